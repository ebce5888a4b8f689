/*
 * Fetches a page of comments for a post and decodes the reply into entity lists and lookup maps.
 * decodeResponseBody first resets the result containers, then decodes the sender user infos into a
 * uid-keyed map, because the comment decoders look up each comment's sender and target sender
 * there. Top-level and hot comments go into separate lists, replies are grouped by parent comment
 * id in rspNestComment, and media lists are keyed by comment id in rspMedias. Group hot comments
 * are decoded group by group, and domains are decoded into rspSenderDomains only when the reply
 * contains them.
 */
package com.cyroria.tongshi.httptask;

import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.OpenGroup;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.utils.DecodeUtils;
import com.milelix.tongshi.entity.GroupHotComments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class FetchCommentHttpTask extends BaseHttpTask<FetchCommentHttpTask> {
    private String reqPostId;
    private int reqOffset;
    private int reqCount;
    private int reqLastFetchTime;
    /**
     * Sent unchanged as the request's targetType.
     */
    private int reqTargetType;

    /**
     * Top-level comments in reply order, each marked isGroupHot 0.
     */
    private List<Comment> rspComments;
    /**
     * Hot comments in reply order, each marked isGroupHot 1.
     */
    private List<Comment> hotComments;
    private List<UserInfo> rspSenderUserinfos;
    private List<Domain> rspSenderDomains;
    private List<GroupHotComments> rspGroupHotCommentses;
    /**
     * Maps a uid to its sender info. It must exist before decodeCommentList or
     * decodeNestCommentList runs, because both call isEmpty on it without a null check.
     */
    private HashMap<Integer, UserInfo> rspSenderMap;
    /**
     * Maps a comment id to its media. decodeMedias creates it on first use, and decodeResponseBody
     * does not reset it, so it stays null when no comment has media.
     */
    private HashMap<String, List<Media>> rspMedias;
    /**
     * Maps a parent comment id to its replies; a parent with no replies gets no entry.
     */
    private HashMap<String, List<Comment>> rspNestComment;
    /**
     * Number of top-level comments in the reply; it stays 0 when there are none.
     */
    private int rspCommentsConut;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder builder) {
        GalbezaCs.CSFetchCommentReq.Builder comment = GalbezaCs.CSFetchCommentReq.newBuilder();

        // All five request fields are copied as they are; reqPostId must be non-null, because
        // protobuf setters reject null.
        comment.setPostid(this.getReqPostId());
        comment.setOffset(this.getReqOffset());
        comment.setCount(this.getReqCount());
        comment.setLastFetchTime(this.getReqLastFetchTime());
        comment.setTargetType(this.getReqTargetType());

        builder.setFetchCommentList(comment);
        return GalbezaCs.CSCmd.CS_CMD_FETCH_COMMENT_LIST;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {
        // A reply without the comment-list payload is marked with -10000 and returns before any
        // result field is replaced.
        if (!rsp.hasFetchCommentList()) {
            this.setRspErrorCode(-10000);
            return;
        }

        // Containers are replaced on every decode, so these getters return empty collections
        // rather than null when the reply has no comments; domains and media are not reset here.
        setRspComments(new ArrayList<Comment>());
        setHotComments(new ArrayList<Comment>());
        setRspGroupHotCommentses(new ArrayList<GroupHotComments>());
        setRspNestComment(new HashMap<String, List<Comment>>());
        setRspSenderUserinfos(new ArrayList<UserInfo>());
        rspSenderMap = new HashMap<>();

        GalbezaCs.CSFetchCommentRsp rspBody = rsp.getFetchCommentList();

        //把解析的UserInfo放到一块
        if (rspBody.getSenderInfosCount() > 0) {
            // Users are decoded into rspSenderUserinfos first and indexed by uid afterwards; if a
            // uid appears twice, the later entry replaces the earlier one in the map.
            for (CsCommon.UserInfo rspUserInfo : rspBody.getSenderInfosList()) {
                decodeUserInfo(rspUserInfo);
            }
            for (UserInfo userinfo : rspSenderUserinfos) {
                // The uid is narrowed to int to form the Integer key that the comment decoders
                // look up by sender.
                rspSenderMap.put(userinfo.getUid().intValue(), userinfo);
            }
        }

        // The count is the number of top-level comments received, e.g. 15 listed comments give
        // rspCommentsConut 15.
        if (rspBody.getListsCount() != 0) {
            //解析获得评论
            this.setRspCommentsConut(rspBody.getListsCount());
            // Users are already in rspSenderMap at this point, so each comment can be linked to
            // its sender and receiver info.
            decodeCommentList(getRspComments(), rspBody.getListsList(), 0);
        }

        if (rspBody.getHotCommentsCount() != 0) {
            // The third argument 1 marks these as hot; top-level comments above use 0.
            decodeCommentList(getHotComments(), rspBody.getHotCommentsList(), 1);
        }

        //解析获得domain
        if (rspBody.getSenderDomainsCount() > 0) {
            // Created only when domains are present, so getRspSenderDomains returns null
            // otherwise; decodeSenderDomains needs this list to exist before it appends.
            setRspSenderDomains(new ArrayList<Domain>());
            for (CsCommon.Domain rspDomain : rspBody.getSenderDomainsList()) {
                decodeSenderDomains(rspDomain);
            }
        }

        if (rspBody.getGroupHotCommentsCount() > 0) {
            for (CsCommon.GroupHotComments rspGroupHotComment : rspBody.getGroupHotCommentsList()) {
                decodeGroupHotComment(rspGroupHotComment);
            }
        }
    }

    /**
     * Copies one protobuf domain into rspSenderDomains, widening the id to long and storing the
     * state as its enum number.
     */
    protected void decodeSenderDomains(CsCommon.Domain rspDomain) {
        Domain domain = new Domain();
        domain.setDomainId((long) rspDomain.getDomainId());
        domain.setGroupId(rspDomain.getGroupId());
        domain.setDomain(rspDomain.getDomain());
        domain.setCompanyName(rspDomain.getCompanyName());
        domain.setDescription(rspDomain.getDescription());
        domain.setState(rspDomain.getState().getNumber());
        domain.setAddTime(rspDomain.getAddTime());
        domain.setLastModifyTime(rspDomain.getLastModifyTime());
        domain.setGroupName(rspDomain.getGroupName());
        domain.setVerifyMethod(rspDomain.getVerifyMethord());
        domain.setDefaultVerifyMethod(rspDomain.getDefaultVerifyMethord());
        rspSenderDomains.add(domain);
    }

    /**
     * Field mapping is left to DecodeUtils; the uid map is built from this list later, in
     * decodeResponseBody.
     */
    protected void decodeUserInfo(CsCommon.UserInfo userInfo) {
        rspSenderUserinfos.add(DecodeUtils.decodeUserInfo(userInfo));
    }

    /**
     * The sender is stored twice, once as sender and once widened to long as authorId, and the
     * boolean like flag becomes 1 when true and 0 otherwise.
     */
    @Override
    protected void decodeCommentAttribute(Comment comment, CsCommon.CommentAttribute rspAttribute) {
        comment.setParentid(rspAttribute.getParentid());
        comment.setSender(rspAttribute.getSender());
        comment.setDomainId(rspAttribute.getDomainId());

        comment.setContentType(rspAttribute.getContentType());
        comment.setMediaCount(rspAttribute.getMediaCount());
        comment.setState(rspAttribute.getState());
        comment.setFloor(rspAttribute.getFloor());
        comment.setLikeCount(rspAttribute.getLikeCount());
        comment.setOpposeCount(rspAttribute.getOpposeCount());
        comment.setPostid(rspAttribute.getPostid());
        comment.setTargetId(rspAttribute.getTargetId());
        comment.setCommentTimes(rspAttribute.getCommentTimes());
        comment.setTargetSender(rspAttribute.getTargetSender());
        comment.setCommentCounts(rspAttribute.getCommentCounts());

        if (rspAttribute.getIsLike()) {
            comment.setIsLike(1);
        } else {
            comment.setIsLike(0);
        }

        comment.setAuthorId((long) rspAttribute.getSender());
        comment.setFlag(rspAttribute.getFlag());
    }

    /**
     * Copies the abstract, title, body text and add time from the content message.
     */
    @Override
    protected void decodeCommentContent(Comment comment, CsCommon.Content rspContent) {
        comment.setAbstractContent(rspContent.getAbstract());
        comment.setTitle(rspContent.getTitle());
        comment.setContent(rspContent.getContent());
        comment.setAddTime(rspContent.getAddTime());
    }


    /**
     * Converts each protobuf comment into a Comment of type 1 with the given isGroupHot value and
     * appends it to listTarget in input order. Attributes and content are copied only when
     * present, so absent ones leave the Comment defaults in place. Media are stored in rspMedias
     * and attached to the comment, replies are stored in rspNestComment, and sender and receiver
     * info come from rspSenderMap.
     */
    protected void decodeCommentList(List<Comment> listTarget, List<CsCommon.Comment> rspCommentList, int isGroupHot) {
        for (CsCommon.Comment rspComment : rspCommentList) {
            Comment comment = new Comment();
            comment.setCommentId(rspComment.getCommentid());
            comment.setLastAttributeModifyTime(rspComment.getLastAttributeModifyTime());
            comment.setLastContentModifyTime(rspComment.getLastContentModifyTime());
            comment.setType(1);
            comment.setIsGroupHot(isGroupHot);

            if (rspComment.hasAttribute()) {
                CsCommon.CommentAttribute rspAttribute = rspComment.getAttribute();
                decodeCommentAttribute(comment, rspAttribute);
            }

            if (rspComment.hasContent()) {
                CsCommon.Content rspContent = rspComment.getContent();
                decodeCommentContent(comment, rspContent);
            }

            //相应多媒体中的内容
            if (rspComment.getMediasList().size() > 0) {
                decodeMedias(rspComment.getCommentid(), rspComment.getMediasList());
                // Attaches the list that decodeMedias has just stored under this comment id.
                comment.setMediaList(getRspMedias().get(comment.getCommentId()));
            }

            //解析回复
            if (rspComment.getCommentsCount() > 0) {
                // Replies are not added to listTarget; they are kept apart, keyed by this
                // comment's id.
                decodeNestCommentList(comment.getCommentId(), rspComment.getCommentsList());
            }
            // Sender and target sender are looked up separately; a uid missing from the map leaves
            // that info unset.
            if (!rspSenderMap.isEmpty()) {
                UserInfo senderInfo = rspSenderMap.get(comment.getSender());
                if (senderInfo != null) {
                    comment.setSenderInfo(senderInfo);
                }
                UserInfo receiverInfo = rspSenderMap.get(comment.getTargetSender());
                if (receiverInfo != null) {
                    comment.setReceiverInfo(receiverInfo);
                }
            }
            listTarget.add(comment);
        }
    }

    /**
     * Decodes replies the way decodeCommentList decodes comments, but reads no media and no deeper
     * replies, and always uses isGroupHot 0. An existing entry for the same parent id is replaced.
     */
    protected void decodeNestCommentList(String parentId, List<CsCommon.Comment> rspCommentList) {
        List<Comment> nestComments = new ArrayList<>();
        for (CsCommon.Comment rspComment : rspCommentList) {
            Comment comment = new Comment();
            comment.setCommentId(rspComment.getCommentid());
            comment.setLastAttributeModifyTime(rspComment.getLastAttributeModifyTime());
            comment.setLastContentModifyTime(rspComment.getLastContentModifyTime());
            comment.setType(1);
            comment.setIsGroupHot(0);

            if (rspComment.hasAttribute()) {
                CsCommon.CommentAttribute rspAttribute = rspComment.getAttribute();
                decodeCommentAttribute(comment, rspAttribute);
            }

            if (rspComment.hasContent()) {
                CsCommon.Content rspContent = rspComment.getContent();
                decodeCommentContent(comment, rspContent);
            }

            //解析回复的userinfo
            if (!rspSenderMap.isEmpty()) {
                UserInfo senderInfo = rspSenderMap.get(comment.getSender());
                if (senderInfo != null) {
                    comment.setSenderInfo(senderInfo);
                }
                UserInfo receiverInfo = rspSenderMap.get(comment.getTargetSender());
                if (receiverInfo != null) {
                    comment.setReceiverInfo(receiverInfo);
                }
            }
            nestComments.add(comment);
        }
        // Keeps parents without replies out of the map.
        if (nestComments.size() > 0) {
            rspNestComment.put(parentId, nestComments);
        }
    }

    /**
     * Builds one GroupHotComments with its group decoded to an OpenGroup and senderGroup copied
     * over. Its comments are decoded into the entity's own comments list, with the group id passed
     * as the isGroupHot value.
     */
    protected void decodeGroupHotComment(CsCommon.GroupHotComments rspGroupHotComment) {
        GroupHotComments groupHotComments = new GroupHotComments();
        groupHotComments.group = this.decodeGroup(rspGroupHotComment.getGroup());
        groupHotComments.senderGroup = rspGroupHotComment.getSenderGroup();

        if (rspGroupHotComment.getCommentsCount() > 0) {
            decodeCommentList(groupHotComments.comments, rspGroupHotComment.getCommentsList(), rspGroupHotComment.getGroup().getGroupId());
        }
        rspGroupHotCommentses.add(groupHotComments);
    }

    /**
     * Copies only the id, widened to long, and the name.
     */
    protected OpenGroup decodeGroup(CsCommon.Group group) {
        OpenGroup openGroup = new OpenGroup();
        openGroup.setGroupId((long) group.getGroupId());
        openGroup.setGroupName(group.getGroupName());
        return openGroup;
    }

    /**
     * Maps each protobuf media to a Media marked with upload state 1 and as a net URL, then stores
     * the list under id, replacing any earlier list for the same id.
     */
    protected void decodeMedias(String id, List<CsCommon.Media> rspMediasList) {
        if (getRspMedias() == null) {
            setRspMedias(new HashMap<String, List<Media>>());
        }

        List<Media> mediaList = new ArrayList<>(rspMediasList.size());
        for (CsCommon.Media rspMedia : rspMediasList) {
            Media media = new Media();
            media.setAddTime(rspMedia.getAddTime());
            media.setLastModifyTime(rspMedia.getLastModifyTime());
            media.setMediaId(rspMedia.getMediaId());
            media.setMediaType(rspMedia.getMediaType());
            media.setTargetId(rspMedia.getTargetId());
            media.setMediaWidth(rspMedia.getMediaWidth());
            media.setMediaHeight(rspMedia.getMediaHeight());
            media.setMediaSize(rspMedia.getMediaSize());
            media.setUpLoadState(1);
            media.setIsNetUrl(true);
            mediaList.add(media);
        }
        getRspMedias().put(id, mediaList);
    }

    public String getReqPostId() {
        return this.reqPostId;
    }

    public FetchCommentHttpTask setReqPostId(String reqPostId) {
        this.reqPostId = reqPostId;
        return this;
    }

    public int getReqOffset() {
        return this.reqOffset;
    }

    public FetchCommentHttpTask setReqOffset(int reqOffset) {
        this.reqOffset = reqOffset;
        return this;
    }

    public int getReqCount() {
        return this.reqCount;
    }

    public FetchCommentHttpTask setReqCount(int reqCount) {
        this.reqCount = reqCount;
        return this;
    }

    public int getReqLastFetchTime() {
        return this.reqLastFetchTime;
    }

    public FetchCommentHttpTask setReqLastFetchTime(int reqLastFetchTime) {
        this.reqLastFetchTime = reqLastFetchTime;
        return this;
    }

    public List<Comment> getRspComments() {
        return this.rspComments;
    }

    public FetchCommentHttpTask setRspComments(List<Comment> rspComments) {
        this.rspComments = rspComments;
        return this;
    }

    public List<Comment> getHotComments() {
        return hotComments;
    }

    public FetchCommentHttpTask setHotComments(List<Comment> hotComments) {
        this.hotComments = hotComments;
        return this;
    }

    public List<UserInfo> getRspSenderUserinfos() {
        return this.rspSenderUserinfos;
    }

    public FetchCommentHttpTask setRspSenderUserinfos(List<UserInfo> rspSenderUserinfos) {
        this.rspSenderUserinfos = rspSenderUserinfos;
        return this;
    }

    public HashMap<String, List<Media>> getRspMedias() {
        return this.rspMedias;
    }

    public FetchCommentHttpTask setRspMedias(HashMap<String, List<Media>> rspMedias) {
        this.rspMedias = rspMedias;
        return this;
    }

    public List<Domain> getRspSenderDomains() {
        return rspSenderDomains;
    }

    /**
     * Returns nothing, unlike most setters in this class, so it cannot be chained.
     */
    public void setRspSenderDomains(List<Domain> rspSenderDomains) {
        this.rspSenderDomains = rspSenderDomains;
    }

    public List<GroupHotComments> getRspGroupHotCommentses() {
        return this.rspGroupHotCommentses;
    }

    public void setRspGroupHotCommentses(List<GroupHotComments> rspGroupHotCommentses) {
        this.rspGroupHotCommentses = rspGroupHotCommentses;
    }

    public HashMap<String, List<Comment>> getRspNestComment() {
        return this.rspNestComment;
    }

    public void setRspNestComment(HashMap<String, List<Comment>> rspNestComment) {
        this.rspNestComment = rspNestComment;
    }

    public int getReqTargetType() {
        return this.reqTargetType;
    }

    public FetchCommentHttpTask setReqTargetType(int reqTargetType) {
        this.reqTargetType = reqTargetType;
        return this;
    }

    public int getRspCommentsConut() {
        return this.rspCommentsConut;
    }

    public FetchCommentHttpTask setRspCommentsConut(int rspCommentsConut) {
        this.rspCommentsConut = rspCommentsConut;
        return this;
    }

}
