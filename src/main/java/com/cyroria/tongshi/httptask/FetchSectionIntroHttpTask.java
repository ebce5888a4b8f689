/*
 * Sends a fetch-section-intro request built from group ids and a last fetch time. It decodes each
 * returned intro into a SectionIntro entity, stored in a map keyed by section id. Two setters are
 * offered for group ids, one taking ints and one taking longs narrowed to int.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.SectionIntro;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class FetchSectionIntroHttpTask extends
			BaseHttpTask<FetchSectionIntroHttpTask> {

	/**
	 * Both setters build a new list, so a caller's iterable is copied rather than kept.
	 */
	private ArrayList<Integer> reqGroupIds;
	private int reqLastFetchTime;
	private HashMap<Long, SectionIntro> rspIntros;

	@Override
	protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder builder) {
		GalbezaCs.CSFetchSectionIntroReq.Builder reqBuilder = GalbezaCs.CSFetchSectionIntroReq.newBuilder();
		reqBuilder.addAllGroupIds(getReqGroupIds());
		reqBuilder.setLastFetchTime(getReqLastFetchTime());
		builder.setFetchSectionIntro(reqBuilder);
		return GalbezaCs.CSCmd.CS_CMD_FETCH_SECTION_INTRO;
	}

	@Override
	protected void decodeResponseBody(GalbezaCs.CSCmd cmdId, GalbezaCs.CSRsp rsp) {
		if (!rsp.hasFetchSectionIntro()) {
			// No early return follows. Protobuf returns a default instance for an absent field, so
			// the loop sees an empty intros list and rspIntros becomes an empty map.
			setRspErrorCode(-10000);
		}

		GalbezaCs.CSFetchSectionIntroRsp fsirsp = rsp.getFetchSectionIntro();
		List<CsCommon.SectionIntro> intros = fsirsp.getIntrosList();
		// Keys are section ids widened to long. If two intros share a section id, the later one
		// wins.
		setRspIntros(new HashMap<Long, SectionIntro>(fsirsp.getIntrosCount()) );
		for (CsCommon.SectionIntro intro : intros) {
			com.cyroria.tongshi.entity.SectionIntro sectionIntro = new com.cyroria.tongshi.entity.SectionIntro();
			sectionIntro.setSectionId((long) intro.getSectionId());
			sectionIntro.setGroupId( intro.getGroupId() );
			sectionIntro.setLastPostContent(intro.getLastPostContent());
			sectionIntro.setTotalPostCount(intro.getTotalPostCount());
			sectionIntro.setTotalCommentCount(intro.getTotalCommentCount());
			getRspIntros().put( sectionIntro.getSectionId(), sectionIntro);
		}
	
	}

	public ArrayList<Integer> getReqGroupIds() {
		return reqGroupIds;
	}

	/**
	 * Copies the ids by unboxing each one, so a null element throws a NullPointerException.
	 */
	public FetchSectionIntroHttpTask setReqGroupIds(Iterable<Integer> reqGroupIds) {
		this.reqGroupIds = new ArrayList<Integer>();
		for( int id : reqGroupIds ){
			this.reqGroupIds.add( id );
		}
		return this;
	}
	
	/**
	 * Each long is narrowed with a cast that keeps the low 32 bits. For example, 4294967297L
	 * becomes 1.
	 */
	public FetchSectionIntroHttpTask setReqGroupIdsLong(Iterable<Long> reqGroupIds) {
		this.reqGroupIds = new ArrayList<Integer>();
		for( long id : reqGroupIds ){
			this.reqGroupIds.add( (int)id );
		}
		return this;
	}
	
	public int getReqLastFetchTime() {
		return reqLastFetchTime;
	}

	public FetchSectionIntroHttpTask setReqLastFetchTime(int reqLastFetchTime) {
		this.reqLastFetchTime = reqLastFetchTime;
		return this;
	}

	public HashMap<Long, SectionIntro> getRspIntros() {
		return rspIntros;
	}

	public FetchSectionIntroHttpTask setRspIntros(HashMap<Long, SectionIntro> rspIntros) {
		this.rspIntros = rspIntros;
		return this;
	}
}
