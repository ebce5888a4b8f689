/*
 * Requests a page of one user's posts by target uid, offset and count, and decodes the reply into
 * Post objects plus per-post like and media lists. decodeResponseBody copies the post id list,
 * resets the rsp collections and runs the inherited decodePosts. It then maps each post from the
 * response's own post list, passing content to DecodeUtils and attributes to the inherited
 * decodePostAttribute. decodeLikeList and decodeMediasList write into rspLikes and rspMedias keyed
 * by post id, so both maps must exist before the post loop starts.
 */
package com.cyroria.tongshi.httptask;

import com.google.protobuf.ProtocolStringList;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.utils.DecodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

public abstract class FetchUserPostHttpTask extends BaseHttpTask<FetchUserPostHttpTask> {
    //请求信息
    private int reqCount;
    private int reqOffset;
    /**
     * Sent as the request's uid field; it is 0 when never set.
     */
    private int reqTargetUid;

    //返回信息
    private List<String> rspPostIds;
    private List<Post> rspPosts;
    private List<UserInfo> rspSenderUserinfos;
    private List<Domain> rspSenderDomains;
    /**
     * Keyed by post id; a post with no media has no entry, so get returns null for it.
     */
    private HashMap<String, List<Media>> rspMedias;
    /**
     * Keyed by post id; a post with no likes has no entry.
     */
    private HashMap<String, List<Like>> rspLikes;
    private HashMap<String, List<Comment>> rspHotComments;
    private HashMap<String, List<Comment>> rspComments;

    @Override
    protected GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder reqBody) {
        galbeza.client.GalbezaCs.CSFetchUserPostReq.Builder builder =
                galbeza.client.GalbezaCs.CSFetchUserPostReq.newBuilder();

        builder.setUid(getReqTargetUid());
        builder.setOffset(getReqOffset());
        builder.setCount(getReqCount());

        reqBody.setFetchUserpost(builder);
        return GalbezaCs.CSCmd.CS_CMD_FETCH_USER_POST;
    }

    @Override
    protected void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp msg) {
        // A reply without the fetch-user-post section is marked with -10000, and every rsp field
        // keeps its earlier value.
        if (!msg.hasFetchUserpost()) {
            setRspErrorCode(-10000);
            return;
        }

        GalbezaCs.CSFetchUserPostRsp rsp = msg.getFetchUserpost();
        setRspPostIds(new ArrayList<String>());
        // The count check only skips the loop; the list is already empty when no ids arrive.
        if (rsp.getPostidsCount() != 0) {
            ProtocolStringList list = rsp.getPostidsList();
            for (String id : list) {
                getRspPostIds().add(id);
            }
        }
        setRspPosts(new ArrayList<Post>());
        setRspSenderUserinfos(new ArrayList<UserInfo>());
        setRspSenderDomains(new ArrayList<Domain>());
        setRspMedias(new HashMap<String, List<Media>>());
        setRspLikes(new HashMap<String, List<Like>>());
        setRspComments(new HashMap<String, List<Comment>>());
        decodePosts(msg);
        // Posts are read through getRspPostsList on the whole response, not from the
        // fetch-user-post section.
        if (msg.getRspPostsCount() != 0) {
            List<CsCommon.Post> rsplists = msg.getRspPostsList();
            for (CsCommon.Post rspPost : rsplists) {
                Post post = new Post();
                post.setPostId(rspPost.getPostid());
                post.setLastAttributeModifyTime(rspPost.getLastAttributeModifyTime());
                post.setLastContentModifyTime(rspPost.getLastContentModifyTime());
                // Type 1 is set before the content and attributes are decoded.
                post.setType(1);

                // Content and attribute are decoded only when present, so a post without them
                // keeps the values of a new Post.
                if (rspPost.hasContent()) {
                    CsCommon.Content rspContent = rspPost.getContent();
                    DecodeUtils.decodePostContent(post, rspContent);
                }
                if (rspPost.hasAttribute()) {
                    CsCommon.PostAttribute rspAttribute = rspPost.getAttribute();
                    decodePostAttribute(post, rspAttribute);
                }
                decodeLikeList(post, rspPost.getLikesList());

                // A media list is stored only when the post has at least one media.
                if (rspPost.getMediasList().size() > 0) {
                    decodeMediasList(post.getPostId(), rspPost.getMediasList());
                }
                getRspPosts().add(post);
            }
        }

    }


    /**
     * Builds one Like per entry in reply order and stores the list under the post id only when it
     * is non-empty, so rspLikes must already exist. Target type 2 with at least four target
     * parameters fills content, comment sender and floor from indices 1, 2 and 3, skipping index
     * 0. For example, ["x","nice","42","5"] gives content nice, sender 42 and floor 5. With three
     * or fewer parameters these stay unset.
     */
    protected void decodeLikeList(Post post, List<CsCommon.Like> likes) {
        List<Like> likelist = new ArrayList<>();
        for (CsCommon.Like like : likes) {
            Like likeT = new Like();
            likeT.setPostId(like.getPostid());
            likeT.setTargetId(like.getTargetId());
            likeT.setLiker(like.getLiker());
            likeT.setLikeTime((long) like.getLikeTime());
            likeT.setTargetType(like.getType().getNumber());

            List<String> targetPameters = like.getTargetParametersList();
            if (like.getType().getNumber() == 2 && targetPameters.size() >= 4) {
                likeT.setContent(targetPameters.get(1));
                likeT.setCommentSender(targetPameters.get(2));
                likeT.setFloor(targetPameters.get(3));
            }
            likelist.add(likeT);
        }
        if (likelist.size() > 0) {
            getRspLikes().put(post.getPostId(), likelist);
        }
    }


    /**
     * Marks every media with upload state 1 and isNetUrl true, because its path points at the
     * server. The list replaces any earlier one stored under the same post id, and rspMedias must
     * already exist.
     */
    protected void decodeMediasList(String postid, List<CsCommon.Media> rspMedias) {
        // Presized to the reply's media count.
        List<Media> mediaList = new ArrayList<>(rspMedias.size());
        for (CsCommon.Media rspMedia : rspMedias) {
            Media media = new Media();
            media.setAddTime(rspMedia.getAddTime());//   设置添加时间
            media.setLastModifyTime(rspMedia.getLastModifyTime());//   设置最后修改时间
            media.setMediaId(rspMedia.getMediaId());//   设置图片Id
            media.setMediaType(rspMedia.getMediaType());//   设置图片的类型
            media.setTargetId(rspMedia.getTargetId());//   目标id(图片的postid)
            media.setMediaWidth(rspMedia.getMediaWidth());//   设置图片的宽度
            media.setMediaHeight(rspMedia.getMediaHeight());//   设置图片的高度
            media.setMediaSize(rspMedia.getMediaSize());//   设置图片大小
            media.setUpLoadState(1);//   设置上传状态
            media.setIsNetUrl(true);//    设置路径url为服务器路径
            mediaList.add(media);
        }
        getRspMedias().put(postid, mediaList);
    }

    public List<String> getRspPostIds() {
        return rspPostIds;
    }

    /**
     * Setters for the post id list and the request fields return this for chaining; the other
     * setters return nothing.
     */
    public FetchUserPostHttpTask setRspPostIds(List<String> rspPostIds) {
        this.rspPostIds = rspPostIds;
        return this;
    }

    public int getReqCount() {
        return reqCount;
    }

    public FetchUserPostHttpTask setReqCount(int reqCount) {
        this.reqCount = reqCount;
        return this;
    }

    public int getReqOffset() {
        return reqOffset;
    }

    public FetchUserPostHttpTask setReqOffset(int reqOffset) {
        this.reqOffset = reqOffset;
        return this;
    }

    public List<Post> getRspPosts() {
        return rspPosts;
    }

    public void setRspPosts(List<Post> rspPosts) {
        this.rspPosts = rspPosts;
    }

    public List<UserInfo> getRspSenderUserinfos() {
        return rspSenderUserinfos;
    }

    public void setRspSenderUserinfos(List<UserInfo> rspSenderUserinfos) {
        this.rspSenderUserinfos = rspSenderUserinfos;
    }

    public List<Domain> getRspSenderDomains() {
        return rspSenderDomains;
    }

    public void setRspSenderDomains(List<Domain> rspSenderDomains) {
        this.rspSenderDomains = rspSenderDomains;
    }

    public HashMap<String, List<Media>> getRspMedias() {
        return rspMedias;
    }

    public void setRspMedias(HashMap<String, List<Media>> rspMedias) {
        this.rspMedias = rspMedias;
    }

    public HashMap<String, List<Like>> getRspLikes() {
        return rspLikes;
    }

    public void setRspLikes(HashMap<String, List<Like>> rspLikes) {
        this.rspLikes = rspLikes;
    }

    public HashMap<String, List<Comment>> getRspHotComments() {
        return rspHotComments;
    }

    public void setRspHotComments(HashMap<String, List<Comment>> rspHotComments) {
        this.rspHotComments = rspHotComments;
    }

    public HashMap<String, List<Comment>> getRspComments() {
        return rspComments;
    }

    public void setRspComments(HashMap<String, List<Comment>> rspComments) {
        this.rspComments = rspComments;
    }

    public int getReqTargetUid() {
        return reqTargetUid;
    }

    public FetchUserPostHttpTask setReqTargetUid(int reqTargetUid) {
        this.reqTargetUid = reqTargetUid;
        return this;
    }

}
