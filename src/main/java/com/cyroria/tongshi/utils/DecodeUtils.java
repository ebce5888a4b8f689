/*
 * Converts CsCommon protocol response objects into the app's entity classes by copying fields from
 * getters to setters. decodePosts is the main path. For each response post it fills the base
 * fields, then decodes content and attribute (only when present), comments, likes and media
 * through the helper decoders. Last, it attaches sender info looked up in a caller-supplied map
 * keyed by the sender id as a string. The comment decoders follow the same pattern and use the
 * same map. Every method is static and keeps no state: methods that take an entity write into it,
 * and the others build and return new entities.
 */
package com.cyroria.tongshi.utils;

import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.Section;
import com.cyroria.tongshi.entity.SectionArea;
import com.cyroria.tongshi.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import galbeza.client.CsCommon;

public class DecodeUtils {

    /**
     * 将用户资料通信类和实体类对应，并解析
     *
     * @param rspInfo
     * @return
     */
    public static UserInfo decodeUserInfo(CsCommon.UserInfo rspInfo, UserInfo entityInfo) {
        // A null target makes the method decode into a fresh UserInfo, so callers can refresh an
        // existing entity in place or get a new one; either way the returned object is the one
        // that was written to.
        if (null == entityInfo) {
            entityInfo = new UserInfo();
        }

        // Each field listed below is overwritten from the response, so earlier values of these
        // fields on a reused entity do not survive.
        entityInfo.setState(rspInfo.getState());
        entityInfo.setNickname(rspInfo.getNickname());
        entityInfo.setTitleId(rspInfo.getTitleId());
        entityInfo.setIsFriend(rspInfo.getIsFriend());
        entityInfo.setModifyLeftTimes(rspInfo.getModifyLefttimes());
        entityInfo.setMessagePushState(rspInfo.getMessagePushState());
        entityInfo.setTitleName(rspInfo.getTitleName());
        entityInfo.setJobTitle(rspInfo.getTitleName());
        // The explicit cast widens the uid to the long the entity setter takes.
        entityInfo.setUid((long) rspInfo.getUid());
        entityInfo.setOpenId(rspInfo.getOpenid());
        entityInfo.setPushFlag(rspInfo.getPushFlag());
        entityInfo.setAccessToken(rspInfo.getAccessToken());
        entityInfo.setDomainId(rspInfo.getDomainId());
        entityInfo.setGroupName(rspInfo.getGroupName());
        entityInfo.setAvatar(rspInfo.getAvatar());
        entityInfo.setIsSlave(rspInfo.getIsSlave());
        entityInfo.setVerified(rspInfo.getVerified());
        entityInfo.setVerifyInfo(rspInfo.getVerifyInfo());
        return entityInfo;
    }

    /**
     * 将用户资料通信类和实体类对应，并解析
     *
     * @param rspInfo
     * @return
     */
    public static UserInfo decodeUserInfo(CsCommon.UserInfo rspInfo) {
        // Delegates with a new instance, so the null branch of the two-argument overload is never
        // taken from here.
        return decodeUserInfo(rspInfo, new UserInfo());
    }

    /**
     * 从回包对象中解析数据并组成帖子对象
     *
     * @param rspPostsList       从回包对象中取到的所有帖子列表
     * @param rspSenderUserinfos 发帖人对象
     * @return
     */
    public static List<Post> decodePosts(List<CsCommon.Post> rspPostsList, HashMap<String, UserInfo> rspSenderUserinfos) {
        // Output order follows the response list, one Post per response entry; an empty input
        // yields an empty list.
        List<Post> postList = new ArrayList<>();
        for (CsCommon.Post rspPost : rspPostsList) {
            Post post = new Post();
            post.setPostId(rspPost.getPostid());
            post.setLastAttributeModifyTime(rspPost.getLastAttributeModifyTime());
            post.setLastContentModifyTime(rspPost.getLastContentModifyTime());
            // Type is fixed at 1 for every decoded post rather than read from the response.
            post.setType(1);

            // 解析帖子内容
            if (rspPost.hasContent()) {
                // Content and attribute are optional in the response; when one is absent its
                // decoder is not called and those Post fields are not set.
                CsCommon.Content rspContent = rspPost.getContent();
                decodePostContent(post, rspContent);
            }

            //解析帖子属性
            if (rspPost.hasAttribute()) {
                CsCommon.PostAttribute rspAttribute = rspPost.getAttribute();
                // Attribute decoding sets the sender id that the sender-info lookup at the end of
                // this iteration depends on, so it must run before that lookup.
                decodePostAttribute(post, rspAttribute);
            }

            // 解析评论列表
            decodeCommentList(post, rspPost.getCommentsList(), rspSenderUserinfos);

            //解析赞同列表
            decodeLikeList(post, rspPost.getLikesList());

            //解析图片列表
            if (rspPost.getMediasList().size() > 0) {
                // Media are decoded only for a non-empty list, so setMediaList is not called at
                // all for a post without media, unlike comments and likes, which are always set.
                decodeMediasList(post, rspPost.getMediasList());
            }

            // The map is keyed by the sender id as text, e.g. sender 1024 is looked up under
            // "1024"; HashMap.get returns null for a missing key, so senderInfo can be null.
            post.setSenderInfo(rspSenderUserinfos.get("" + post.getSender()));
            postList.add(post);
        }
        return postList;
    }

    /**
     * 从回包对象中解析数据并组成帖子属性对象放入帖子中
     *
     * @param post
     * @param rspAttribute
     */
    public static void decodePostAttribute(Post post, CsCommon.PostAttribute rspAttribute) {
        post.setGroupId(rspAttribute.getGroupId());
        post.setPlate(rspAttribute.getPlate());
        post.setSender(rspAttribute.getSender());
        post.setDomainId(rspAttribute.getDomainId());
        post.setContentType(rspAttribute.getContentType());
        post.setMediaCount(rspAttribute.getMediaCount());
        post.setFlag(rspAttribute.getFlag());
        post.setExtraFlag(rspAttribute.getExtraFlag());
        post.setState(rspAttribute.getState());
        post.setScore(rspAttribute.getScore());
        post.setViewCount(rspAttribute.getViewCount());
        post.setCommentCount(rspAttribute.getCommentCount());
        post.setCommentTimes(rspAttribute.getCommentTimes());
        post.setLikeCount(rspAttribute.getLikeCount());
        post.setOpposeCount(rspAttribute.getOpposeCount());
        post.setIsLike(rspAttribute.getIsLike());
        post.setSessionid(rspAttribute.getSessionid());
        post.setLastCommentTime(rspAttribute.getLastCommentTime());
        post.setAuthorId(Long.valueOf(rspAttribute.getSender()));
        post.setDispStrategy(rspAttribute.getDispStrategy());
        post.setIsFollow(rspAttribute.getIsFollow());
        post.setShareCount(rspAttribute.getShareCount());
        post.setFollowCount(rspAttribute.getFollowCount());
        post.setLikerCount(rspAttribute.getLikerCount());
    }

    /**
     * 从回包对象中解析数据并组成评论列表放入帖子类中
     *
     * @param post
     * @param rspCommentList     从回包对象中取到的所有评论列表
     * @param rspSenderUserinfos 评论人对象
     */
    private static void decodeCommentList(Post post, List<CsCommon.Comment> rspCommentList, HashMap<String, UserInfo>
            rspSenderUserinfos) {
        // A list is built even for an empty response list, so the post always receives a non-null,
        // possibly empty, comment list.
        List<Comment> commentList = new ArrayList<>();
        for (CsCommon.Comment rspComment : rspCommentList) {
            Comment comment = new Comment();
            comment.setCommentId(rspComment.getCommentid());
            comment.setLastAttributeModifyTime(rspComment.getLastAttributeModifyTime());
            comment.setLastContentModifyTime(rspComment.getLastContentModifyTime());

            // Attribute decoding supplies the sender used by the lookup at the end of this
            // iteration.
            if (rspComment.hasAttribute()) {
                CsCommon.CommentAttribute rspAttribute = rspComment.getAttribute();
                decodeCommentAttribute(comment, rspAttribute);
            }

            if (rspComment.hasContent()) {
                CsCommon.Content rspContent = rspComment.getContent();
                decodeCommentContent(comment, rspContent);
            }

            if (rspComment.getMediasList().size() > 0) {
                // As with posts, the comment's media list is left unset when the response has no
                // media.
                decodeMediasList(comment, rspComment.getMediasList());
            }
            // Same string-keyed lookup as for posts; a comment whose sender is missing from the
            // map gets null sender info.
            comment.setSenderInfo(rspSenderUserinfos.get("" + comment.getSender()));
            commentList.add(comment);
        }
        post.setPostCommentList(commentList);
    }

    /**
     * 从回包对象中解析数据并组成赞同列表放入帖子类中
     *
     * @param post
     * @param likes 从回包对象中取到的所有赞同列表
     */
    protected static void decodeLikeList(Post post, List<CsCommon.Like> likes) {
        // Same conversion as the list-returning decodeLikeList overload, but the result is stored
        // on the post, and it is stored even when empty.
        List<Like> likeList = new ArrayList<>();
        for (CsCommon.Like like : likes) {
            Like like1 = new Like();
            like1.setPostId(like.getPostid());
            like1.setTargetId(like.getTargetId());
            like1.setLiker(like.getLiker());
            like1.setLikeTime((long) like.getLikeTime());
            like1.setTargetType(like.getType().getNumber());
            // Comment-target likes carry extra details in the target parameters: index 1 is the
            // content, 2 the comment sender, 3 the floor, and index 0 is not read. For example, a
            // type-2 like with parameters [p0, p1, p2, p3] gets content p1, commentSender p2 and
            // floor p3; with only three parameters none of these fields is set.
            List<String> params = like.getTargetParametersList();
            // type=2为评论点赞
            if (like.getType().getNumber() == 2 && params.size() >= 4) {
                like1.setContent(params.get(1));
                like1.setCommentSender(params.get(2));
                like1.setFloor(params.get(3));
            }
            likeList.add(like1);
        }
        post.setLikeList(likeList);
    }

    /**
     * 从回包对象中解析数据并组成图片列表放入帖子类中
     *
     * @param post
     * @param rspMediasList 从回包对象中取到的所有图片列表
     */
    protected static void decodeMediasList(Post post, List<CsCommon.Media> rspMediasList) {
        // The list is presized to the response length because exactly one Media is produced per
        // entry.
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
            // Upload state and the net-URL flag are constants, not read from the response, so
            // every decoded media entry carries state 1 and isNetUrl true.
            media.setUpLoadState(1);
            media.setIsNetUrl(true);
            mediaList.add(media);
        }
        post.setMediaList(mediaList);
    }

    /**
     * 从回包对象中解析数据并组成图片列表放入评论类中
     *
     * @param commen
     * @param rspMediasList 从回包对象中取到的所有图片列表
     */
    protected static void decodeMediasList(Comment commen, List<CsCommon.Media> rspMediasList) {
        // Identical to the Post overload, except the list is stored on a comment.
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
        commen.setMediaList(mediaList);
    }

    /**
     * 从回包对象中解析数据并组成评论属性对象放入评论中
     *
     * @param commen
     * @param rspAttribute
     */
    public static void decodeCommentAttribute(Comment commen, CsCommon.CommentAttribute rspAttribute) {
        commen.setParentid(rspAttribute.getParentid());
        commen.setSender(rspAttribute.getSender());
        commen.setDomainId(rspAttribute.getDomainId());
        commen.setContentType(rspAttribute.getContentType());
        commen.setMediaCount(rspAttribute.getMediaCount());
        commen.setState(rspAttribute.getState());
        commen.setFloor(rspAttribute.getFloor());
        commen.setLikeCount(rspAttribute.getLikeCount());
        commen.setOpposeCount(rspAttribute.getOpposeCount());
        commen.setPostid(rspAttribute.getPostid());
        commen.setTargetId(rspAttribute.getTargetId());
        commen.setTargetSender(rspAttribute.getTargetSender());
        commen.setCommentTimes(rspAttribute.getCommentTimes());
        // The response's boolean like flag is stored as an int: true becomes 1, false 0.
        if (rspAttribute.getIsLike()) {
            commen.setIsLike(1);
        } else {
            commen.setIsLike(0);
        }
        // authorId repeats the sender id as a Long.
        commen.setAuthorId(Long.valueOf(rspAttribute.getSender()));
        // Without a flag in the response, the flag is reset to 0 rather than left as it was, so
        // re-decoding into an existing Comment clears an old flag.
        if (rspAttribute.hasFlag()) {
            commen.setFlag(rspAttribute.getFlag());
        } else {
            commen.setFlag(0);
        }
    }

    /**
     * 从回包对象中解析数据并组成评论内容，并存入评论中
     *
     * @param commen
     * @param rspContent 从回包对象中取到的评论内容
     */
    public static void decodeCommentContent(Comment commen, CsCommon.Content rspContent) {
        // Comment content takes the abstract, title, body and add time; unlike decodePostContent,
        // no content URL is copied.
        commen.setAbstractContent(rspContent.getAbstract());
        commen.setTitle(rspContent.getTitle());
        commen.setContent(rspContent.getContent());
        commen.setAddTime(rspContent.getAddTime());
    }

    /**
     * 从回包对象中解析数据并组成发帖人所属公司对象列表
     *
     * @param rspDomains 从回包对象中获取的公司对象列表
     * @return
     */
    public static List<Domain> decodeSenderDomains(List<CsCommon.Domain> rspDomains) {
        // One Domain per response entry, in the same order.
        List<Domain> domainList = new ArrayList<>();
        for (CsCommon.Domain rspDomain : rspDomains) {
            Domain domain = new Domain();
            domain.setDomainId((long) rspDomain.getDomainId());
            domain.setGroupId(rspDomain.getGroupId());
            domain.setDomain(rspDomain.getDomain());
            domain.setCompanyName(rspDomain.getCompanyName());
            domain.setDescription(rspDomain.getDescription());
            // State arrives as an enum and is stored as its protocol number.
            domain.setState(rspDomain.getState().getNumber());
            domain.setAddTime(rspDomain.getAddTime());
            domain.setLastModifyTime(rspDomain.getLastModifyTime());
            domain.setGroupName(rspDomain.getGroupName());
            // The response getters are spelled Methord; they map onto the entity's verifyMethod
            // fields.
            domain.setVerifyMethod(rspDomain.getVerifyMethord());
            domain.setDefaultVerifyMethod(rspDomain.getDefaultVerifyMethord());
            domainList.add(domain);
        }
        return domainList;
    }

    /**
     * 从回包对象中解析数据并组成传入帖子的基本数据
     *
     * @param post
     * @param rspPost
     */
    public static void decodePostBaseInfo(Post post, CsCommon.Post rspPost) {
        // Same base decoding as the loop body in decodePosts, but comments, likes, media and
        // sender info on the post are left untouched.
        post.setPostId(rspPost.getPostid());
        post.setLastAttributeModifyTime(rspPost.getLastAttributeModifyTime());
        post.setLastContentModifyTime(rspPost.getLastContentModifyTime());
        post.setType(1);

        // 解析帖子内容
        if (rspPost.hasContent()) {
            CsCommon.Content rspContent = rspPost.getContent();
            decodePostContent(post, rspContent);
        }

        //解析帖子属性
        if (rspPost.hasAttribute()) {
            CsCommon.PostAttribute rspAttribute = rspPost.getAttribute();
            decodePostAttribute(post, rspAttribute);
        }
    }

    /**
     * 从回包对象中解析数据并组成传入评论的基本数据
     *
     * @param comment
     * @param rspComment
     */
    public static void decodeCommentBaseInfo(Comment comment, CsCommon.Comment rspComment) {
        // Mirrors decodePostBaseInfo for comments: the attribute is decoded before the content,
        // and media and sender info are not touched.
        comment.setCommentId(rspComment.getCommentid());
        comment.setLastAttributeModifyTime(rspComment.getLastAttributeModifyTime());
        comment.setLastContentModifyTime(rspComment.getLastContentModifyTime());
        if (rspComment.hasAttribute()) {
            CsCommon.CommentAttribute rspAttribute = rspComment.getAttribute();
            decodeCommentAttribute(comment, rspAttribute);
        }
        if (rspComment.hasContent()) {
            CsCommon.Content rspContent = rspComment.getContent();
            decodeCommentContent(comment, rspContent);
        }
    }

    /**
     * 从回包对象中解析媒体文件列表
     *
     * @param rspMediasList
     * @return
     */
    public static List<Media> decodeMediasList(List<CsCommon.Media> rspMediasList) {
        // Returns the media as a standalone list instead of storing them on a post or comment; the
        // field mapping and the fixed upload state and net-URL flag match the other overloads.
        List<Media> mediaList = new ArrayList<>();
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
        return mediaList;
    }

    /**
     * 从回包对象中解析赞同列表
     *
     * @param likes
     * @return
     */
    public static List<Like> decodeLikeList(List<CsCommon.Like> likes) {
        // Standalone variant of the post-bound like decoder, with the same type-2 parameter
        // handling.
        List<Like> likeList = new ArrayList<>();
        for (CsCommon.Like like : likes) {
            Like like1 = new Like();
            like1.setPostId(like.getPostid());
            like1.setTargetId(like.getTargetId());
            like1.setLiker(like.getLiker());
            like1.setLikeTime((long) like.getLikeTime());
            like1.setTargetType(like.getType().getNumber());

            List<String> params = like.getTargetParametersList();
            // type=2为评论点赞
            if (like.getType().getNumber() == 2 && params.size() >= 4) {
                like1.setContent(params.get(1));
                like1.setCommentSender(params.get(2));
                like1.setFloor(params.get(3));
            }
            likeList.add(like1);
        }
        return likeList;
    }

    /**
     * 从回包对象中解析版块
     *
     * @param section 版块
     * @return
     */
    public static Section decodeSection(CsCommon.Section section) {
        Section sectionEntity = new Section();
        // The section id is boxed into a Long for the entity.
        sectionEntity.setSectionId(Long.valueOf(section.getSectionId()));
        sectionEntity.setAreaId(section.getAreaId());
        sectionEntity.setOrder(section.getOrder());
        sectionEntity.setName(section.getName());
        sectionEntity.setDescription(section.getDescription());
        sectionEntity.setTitleHint(section.getTitleHint());
        sectionEntity.setContentHint(section.getContentHint());
        sectionEntity.setFlag(section.getFlag());
        sectionEntity.setImageHint(section.getImageHint());
        sectionEntity.setIconUrl(section.getIconUrl());
        sectionEntity.setGroupId(section.getGroupId());
        sectionEntity.setDefaultCursorPos(section.getDefaultCursorPos());
        sectionEntity.setHeaderIconUrl(section.getHeaderIconUrl());
        sectionEntity.setPhoneNumber(section.getPhoneNumber());
        sectionEntity.setBookPageUrl(section.getBookPageUrl());
        sectionEntity.setBookPageTip(section.getBookPageTip());
        sectionEntity.setNoCommentTip(section.getNoCommentTip());
        return sectionEntity;
    }

    /**
     * 从回包对象中解析数据并组成帖子内容，并存入帖子中
     *
     * @param post
     * @param rspContent 从回包对象中取到的帖子内容
     */
    public static void decodePostContent(Post post, CsCommon.Content rspContent) {
        // Besides the fields shared with comment content, posts also take the content URL.
        post.setAbstractContent(rspContent.getAbstract());
        post.setTitle(rspContent.getTitle());
        post.setContent(rspContent.getContent());
        post.setAddTime(rspContent.getAddTime());
        post.setContentUrl(rspContent.getContentUrl());
    }

    /**
     * Builds a SectionArea from a response area and keeps only the id (cast to long), the name and
     * the description.
     */
    public static SectionArea decodeSectionArea(CsCommon.SectionArea rspSectionArea) {
        SectionArea sectionArea = new SectionArea();
        sectionArea.setAreaId((long) rspSectionArea.getAreaId());
        sectionArea.setDescription(rspSectionArea.getDescription());
        sectionArea.setName(rspSectionArea.getName());
        return sectionArea;
    }
}
