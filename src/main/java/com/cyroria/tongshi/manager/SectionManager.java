package com.cyroria.tongshi.manager;

import com.cyroria.tongshi.entity.Section;
import com.cyroria.tongshi.entity.SectionArea;
import com.cyroria.tongshi.entity.SectionAreaDao;
import com.cyroria.tongshi.entity.SectionDao;
import com.cyroria.tongshi.entity.SectionIntro;
import com.cyroria.tongshi.entity.SectionIntroDao;
import com.cyroria.tongshi.event.SectionIntroUpdateEvent;
import com.cyroria.tongshi.event.SectionUpdateEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sections, their areas and intros kept in memory from the database, and the flow of area
 * headers and sections built from them.
 */
public class SectionManager {

	private static HashMap<Long, Section> sSections = new HashMap<Long, Section>();
	private static List<Section> sSectionList = new ArrayList<Section>();
	private static List<SectionArea> sSectionAreas = new ArrayList<SectionArea>();
	private static HashMap<Long, SectionIntro> sSectionIntros = new HashMap<Long, SectionIntro>();

	/**
	 * One row of the section flow: type 1 is an area header (sectionArea), type 0 a section with
	 * its intro (may be null).
	 */
	public static class SectionItem {
		public int type;
		public Section section;
		public SectionIntro sectionIntro;
		public SectionArea sectionArea;
	}

	/**
	 * Reloads everything from the database and tells the listeners.
	 */
	public static void init() {
		sSections.clear();
		sSectionList.clear();
		sSectionAreas.clear();
		sSectionIntros.clear();

		SectionDao sectionDao = DatabaseManager.getSectionDao();
		if (sectionDao != null) {
			sSectionList.addAll(sectionDao.queryBuilder().orderAsc(SectionDao.Properties.Order).list());
			for (Section section : sSectionList) {
				sSections.put(section.getSectionId(), section);
			}
		}
		SectionAreaDao areaDao = DatabaseManager.getSectionAreaDao();
		if (areaDao != null) {
			sSectionAreas.addAll(areaDao.queryBuilder().orderAsc(SectionAreaDao.Properties.AreaId).list());
		}
		SectionIntroDao introDao = DatabaseManager.getSectionIntroDao();
		if (introDao != null) {
			for (SectionIntro intro : introDao.loadAll()) {
				sSectionIntros.put(intro.getSectionId(), intro);
			}
		}
		EventManager.fire(new SectionUpdateEvent());
		EventManager.fire(new SectionIntroUpdateEvent());
	}

	/**
	 * Sections by section id.
	 */
	public static Map<Long, Section> getsSections() {
		return sSections;
	}

	/**
	 * Sections in display order.
	 */
	public static List<Section> getsSectionList() {
		return sSectionList;
	}

	/**
	 * Each area header followed by the sections of that area in display order.
	 */
	public static ArrayList<SectionItem> makeSectionFlow() {
		ArrayList<SectionItem> items = new ArrayList<SectionItem>();
		for (SectionArea area : sSectionAreas) {
			SectionItem header = new SectionItem();
			header.type = 1;
			header.sectionArea = area;
			items.add(header);
			for (Section section : sSectionList) {
				if (section.getAreaId() != null && section.getAreaId().longValue() == area.getAreaId()) {
					SectionItem item = new SectionItem();
					item.type = 0;
					item.section = section;
					item.sectionIntro = sSectionIntros.get(section.getSectionId());
					items.add(item);
				}
			}
		}
		return items;
	}
}
