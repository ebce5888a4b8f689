/*
 * Caches Domain objects by id in a static map that sits in front of DomainDao. On a cache miss the
 * map is filled from the database, and putDomains fills it in bulk.
 */
package com.cyroria.tongshi.manager;

import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.DomainDao;

import java.util.HashMap;
import java.util.List;

public class DomainManager {
	static HashMap<Long, Domain> sDomains = new HashMap<Long, Domain>();

	public static void deleteMapOldDomainByid(Long domainid) {
		if (sDomains.keySet() != null && sDomains.keySet().contains(domainid)) {
			sDomains.remove(domainid);
		}
	}

	public static Domain getDomainById(long domainId) {
		// An id of 0 returns null.
		if (domainId == 0L) {
			return null;
		}
		// On a miss the domain is loaded from the database and cached only if the row exists, so
		// an unknown id goes to the database on every call.
		Domain domain = sDomains.get(domainId);
		if (domain == null) {
			DomainDao domainDao = DatabaseManager.getDomainDao();
			domain = domainDao.load(domainId);
			if (domain != null) {
				sDomains.put(domain.getDomainId(), domain);
			}
		}
		return domain;
	}

	public static void putDomains(List<Domain> domainList) {
		for (Domain domain : domainList) {
			sDomains.put(domain.getDomainId(), domain);
		}
	}
}
