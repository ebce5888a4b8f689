/*
 * Sends a fetch-section request built from a domain id, a last fetch time and group ids. It
 * decodes the sections and section areas in the reply into two lists, using DecodeUtils. The
 * sections and areas are read from the top level of the reply, while only the presence of the
 * fetch-section body is checked. When that body is missing, only the error code is set.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Section;
import com.cyroria.tongshi.entity.SectionArea;
import com.cyroria.tongshi.utils.DecodeUtils;

import java.util.ArrayList;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class FetchSectionHttpTask extends BaseHttpTask<FetchSectionHttpTask> {

	private int reqDomainId;
	private List<Section> rspSectionList;
	private int reqLastFetchTime;
	private List<SectionArea> rspSectionAreas;
	/**
	 * Must be set before encodeRequestBody, which hands it to addAllGroupIds.
	 */
	private List<Integer> reqGroupIds;

	@Override
	protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder builder) {
		GalbezaCs.CSFetchSectionReq.Builder reqBuilder = GalbezaCs.CSFetchSectionReq.newBuilder();
		reqBuilder.setDomainId(getReqDomainId());
		reqBuilder.setLastFetchTime(getReqLastFetchTime());
		reqBuilder.addAllGroupIds(getReqGroupIds());
		builder.setFetchSection(reqBuilder);
		return GalbezaCs.CSCmd.CS_CMD_FETCH_SECTION;
	}

	@Override
	protected void decodeResponseBody(GalbezaCs.CSCmd cmdId, GalbezaCs.CSRsp rsp) {
		if (!rsp.hasFetchSection()) {
			// On a missing body both result lists keep their previous values.
			setRspErrorCode(-10000);
		} else {

			// A fresh list is created on every successful decode, even with zero sections, so the
			// getter returns an empty list rather than a stale one.
			setRspSectionList( new ArrayList<Section>() );
			List<CsCommon.Section> sectionsList = rsp.getRspSectionsList();
			if (rsp.getRspSectionsCount() != 0) {
				for (CsCommon.Section crspsection : sectionsList) {
					Section section = DecodeUtils.decodeSection(crspsection);
					rspSectionList.add(section);
				}
			}

			// Section areas follow the same rule: a new list is created, then filled only when the
			// reply holds areas.
			setRspSectionAreas(new ArrayList<SectionArea>());
			if (rsp.getRspSectionAreasCount() != 0) {
				List<CsCommon.SectionArea> secareaslist = rsp.getRspSectionAreasList();
				for (CsCommon.SectionArea crspsection : secareaslist) {
					SectionArea sectionarea = DecodeUtils.decodeSectionArea(crspsection);
					getRspSectionAreas().add(sectionarea);
				}
			}
		}
	}

	public int getReqDomainId() {
		return reqDomainId;
	}

	public FetchSectionHttpTask setReqDomainId(int reqDomainId) {
		this.reqDomainId = reqDomainId;
		return this;
	}

	public int getReqLastFetchTime() {
		return reqLastFetchTime;
	}

	public FetchSectionHttpTask setReqLastFetchTime(int reqLastFetchTime) {
		this.reqLastFetchTime = reqLastFetchTime;
		return this;
	}

	public List<SectionArea> getRspSectionAreas() {
		return rspSectionAreas;
	}

	public FetchSectionHttpTask setRspSectionAreas(List<SectionArea> rspSectionAreas) {
		this.rspSectionAreas = rspSectionAreas;
		return this;
	}

	public List<Integer> getReqGroupIds() {
		return reqGroupIds;
	}

	public FetchSectionHttpTask setReqGroupIds(List<Integer> reqGroupIds) {
		this.reqGroupIds = reqGroupIds;
		return this;
	}

	public List<Section> getRspSectionList() {
		return rspSectionList;
	}

	/**
	 * Unlike the request setters, this one returns void and cannot be chained.
	 */
	public void setRspSectionList(List<Section> rspSectionList) {
		this.rspSectionList = rspSectionList;
	}

}
