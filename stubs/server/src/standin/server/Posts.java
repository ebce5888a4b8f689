// Stands in for the app's server: the feeds, posts and comments, sections, pinned posts and ads.
package standin.server;

import galbeza.client.AdvProto;
import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;
import galbeza.client.GalbezaCs.CSCmd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * An account reads the group of its company and the open groups. A feed is a group's posts (in a
 * company group all plates: plate 999; in an open group one section), ordered by strategy: 1 the
 * latest reply first, 2 the latest published first, 3 the most discussed first (posts with
 * comments only). Pages are offset/count over that order. Hot comments are a group's comments
 * with likes, the most liked first. Pinned posts, ads, sections and tags come from the seed.
 */
final class Posts {

    /** The plate a company feed asks for: every plate of the group. */
    static final int ALL_PLATES = 999;
    private static final int DEFAULT_COUNT = 20;
    private static final int MAX_COUNT = 200;
    /** Section flag bit: posting allowed. */
    private static final int SECTION_CAN_SEND = 0x20;
    private static final int COMMENT_ON_POST = 1;
    private static final int COMMENT_ON_COMMENT = 2;
    private static final int MEDIA_TYPE_IMAGE = 1;
    /** FetchMinePostList type: the posts the account follows (else its own). */
    private static final int MINE_FOLLOWED = 2;

    private final State state;

    Posts(State state) {
        this.state = state;
    }

    void register(Dispatcher dispatcher) {
        dispatcher.signedIn(CSCmd.CS_CMD_FETCH_POST_LIST, this::fetchPostList);
        dispatcher.signedIn(CSCmd.CS_CMD_FETCH_POST_INFO, this::fetchPostsInfo);
        dispatcher.signedIn(CSCmd.CS_CMD_FETCH_TAG_POST, this::fetchTagPost);
        dispatcher.signedIn(CSCmd.CS_CMD_FETCH_TOP_POST, this::fetchTopPost);
        dispatcher.signedIn(CSCmd.CS_CMD_FETCH_ADV_LIST, this::fetchAdvList);
        dispatcher.signedIn(CSCmd.CS_CMD_FETCH_SECTION, this::fetchSection);
        dispatcher.signedIn(CSCmd.CS_CMD_FETCH_SECTION_INTRO, this::fetchSectionIntro);
        dispatcher.signedIn(CSCmd.CS_CMD_FETCH_COMMENT_LIST, this::fetchComment);
        dispatcher.signedIn(CSCmd.CS_CMD_FETCH_GROUP_HOT_COMMENTS, this::fetchGroupHotComments);
        dispatcher.signedIn(CSCmd.CS_CMD_POST, this::post);
        dispatcher.signedIn(CSCmd.CS_CMD_DELETE_POST, this::deletePost);
        dispatcher.signedIn(CSCmd.CS_CMD_COMMENT, this::comment);
        dispatcher.signedIn(CSCmd.CS_CMD_LIKE_COMMENTS, this::likeComments);
        dispatcher.signedIn(CSCmd.CS_CMD_REPORT_VIEW_POST, this::reportViewPost);
        dispatcher.signedIn(CSCmd.CS_CMD_REPORT_ADV_CLICK, this::reportAdvClick);
        dispatcher.signedIn(CSCmd.CS_CMD_REPORT_TOPPOST_CLICK, this::reportTopPostClick);
        dispatcher.signedIn(CSCmd.CS_CMD_BOOK_CALL_BACK, this::bookCallBack);
        dispatcher.signedIn(CSCmd.CS_CMD_REPORT_SHARE, this::reportShare);
        dispatcher.signedIn(CSCmd.CS_CMD_REPORT_EXT, this::reportExt);
        // Post actions
        dispatcher.signedIn(CSCmd.CS_CMD_LIKE_POSTS, this::likePosts);
        dispatcher.signedIn(CSCmd.CS_CMD_FETCH_POST_LIKES, this::fetchPostLikes);
        dispatcher.signedIn(CSCmd.CS_CMD_FETCH_COMMENT_INFO, this::fetchCommentInfo);
        dispatcher.signedIn(CSCmd.CS_CMD_DELETE_COMMENT, this::deleteComment);
        dispatcher.signedIn(CSCmd.CS_CMD_FOLLOW_POST, this::followPost);
        dispatcher.signedIn(CSCmd.CS_CMD_UNFOLLOW_POST, this::unfollowPosts);
        dispatcher.signedIn(CSCmd.CS_CMD_COMPENSATE_IMAGE, this::compensateImage);
        // What is new for the account: the home screen's minute checks, its own and followed posts
        dispatcher.signedIn(CSCmd.CS_CMD_CHECK_GROUP_NEW_POST, this::checkGroupNewPost);
        dispatcher.signedIn(CSCmd.CS_CMD_CHECK_USER_NEW_POST, this::checkUserNewPost);
        dispatcher.signedIn(CSCmd.CS_CMD_FETCH_MINE_POST_LIST, this::fetchMinePostList);
        dispatcher.signedIn(CSCmd.CS_CMD_REPORT_NOTIFICATION_CLICK, this::reportNotificationClick);
    }

    void fetchPostList(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasFetchPostList());
        GalbezaCs.CSFetchPostReq req = call.req.getFetchPostList();
        int group = readable(call.user, req.getGroupId());
        List<StoredPost> feed = new ArrayList<>();
        for (StoredPost post : state.posts.values()) {
            if (!post.deleted() && post.group == group && (req.getPlate() == ALL_PLATES || post.plate == req.getPlate())) {
                feed.add(post);
            }
        }
        List<StoredPost> page = page(order(feed, req.getStrategy()), req.getOffset(), req.getCount());
        GalbezaCs.CSFetchPostRsp.Builder body = GalbezaCs.CSFetchPostRsp.newBuilder();
        Senders senders = new Senders();
        for (StoredPost post : page) {
            body.addLists(post.toProto(call.user));
            senders.add(post);
        }
        body.addAllSenderInfos(senders.infos.values()).addAllSenderDomains(senders.domains.values());
        for (Seed.Tag tag : state.seed.tags) {
            if (tag.group == group) {
                body.addTags(CsCommon.Tag.newBuilder().setTagId(tag.id).setDescription(tag.description));
            }
        }
        rsp.setFetchPostList(body);
    }

    /** Posts that are gone are left out. */
    void fetchPostsInfo(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasFetchPostsinfo());
        GalbezaCs.CSFetchPostsInfoRsp.Builder body = GalbezaCs.CSFetchPostsInfoRsp.newBuilder();
        Senders senders = new Senders();
        for (String id : call.req.getFetchPostsinfo().getPostidsList()) {
            StoredPost post = state.posts.get(id);
            if (post != null && !post.deleted() && canRead(call.user, post.group)) {
                body.addPosts(post.toProto(call.user));
                senders.add(post);
            }
        }
        rsp.setFetchPostsinfo(body.addAllSenderInfos(senders.infos.values()).addAllSenderDomains(senders.domains.values()));
    }

    void fetchTagPost(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasFetchTagpost());
        GalbezaCs.CSFetchTagPostReq req = call.req.getFetchTagpost();
        int group = readable(call.user, req.getGroupId());
        Seed.Tag tag = null;
        for (Seed.Tag each : state.seed.tags) {
            if (each.id == req.getTagId() && each.group == group) {
                tag = each;
            }
        }
        if (tag == null) {
            throw new ServerError(ServerError.BAD_REQUEST, "话题不存在");
        }
        String mark = "#" + tag.description + "#";
        List<StoredPost> tagged = new ArrayList<>();
        for (StoredPost post : state.posts.values()) {
            if (!post.deleted() && post.group == group && (post.title.contains(mark) || post.content.contains(mark))) {
                tagged.add(post);
            }
        }
        GalbezaCs.CSFetchTagPostRsp.Builder body = GalbezaCs.CSFetchTagPostRsp.newBuilder();
        Senders senders = new Senders();
        for (StoredPost post : page(order(tagged, req.getStrategy()), req.getOffset(), req.getCount())) {
            body.addPostids(post.id);
            rsp.addRspPosts(post.toProto(call.user));
            senders.add(post);
        }
        rsp.addAllRspUserinfos(senders.infos.values()).addAllRspDomains(senders.domains.values());
        rsp.setFetchTagpost(body);
    }

    /** Every pinned post of the groups, withdrawn ones too: the app keeps the whole list it is given. */
    void fetchTopPost(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasFetchToppost());
        GalbezaCs.CSFetchTopPostRsp.Builder body = GalbezaCs.CSFetchTopPostRsp.newBuilder();
        for (Seed.TopPost top : state.seed.topPosts) {
            if (call.req.getFetchToppost().getGroupIdsList().contains(top.group) && canRead(call.user, top.group)) {
                body.addTopPosts(CsCommon.TopPost.newBuilder()
                        .setId(top.id)
                        .setDesc(top.desc)
                        .setState(top.state)
                        .setActionType(top.actionType)
                        .setActionParam1(param(state.url(top.param1)))
                        .setActionParam2(param(state.url(top.param2)))
                        .setFlag(top.flag)
                        .setTagUrl("")
                        .setSection(top.section)
                        .setGroupId(top.group));
            }
        }
        rsp.setFetchToppost(body);
    }

    /** As FetchTopPost: every ad of the groups. */
    void fetchAdvList(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasFetchAdvList());
        AdvProto.CSFetchAdvListRsp.Builder body = AdvProto.CSFetchAdvListRsp.newBuilder();
        for (Seed.Adv adv : state.seed.advs) {
            if (call.req.getFetchAdvList().getGroupIdsList().contains(adv.group) && canRead(call.user, adv.group)) {
                body.addAdvs(AdvProto.Adv.newBuilder()
                        .setAdvId(adv.id)
                        .setAdvType(adv.type)
                        .setDesc(adv.desc)
                        .setBtnText(param(adv.btnText))
                        .setMediaUrl(param(state.url(adv.mediaUrl)))
                        .setPosition(adv.position)
                        .setState(adv.state)
                        .setSection(adv.section)
                        .setActionType(adv.actionType)
                        .setActionParam1(param(state.url(adv.param1)))
                        .setActionParam2(param(state.url(adv.param2)))
                        .setFlag(adv.flag)
                        .setGroupId(adv.group)
                        .setOrder(adv.order));
            }
        }
        rsp.setFetchAdvList(body);
    }

    /** The sections of the asked groups the account reads, in the seed's order, and every area. */
    void fetchSection(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasFetchSection());
        List<Integer> groups = call.req.getFetchSection().getGroupIdsList();
        for (Seed.Section section : state.seed.sections) {
            if (groups.contains(section.group) && canRead(call.user, section.group)) {
                rsp.addRspSections(CsCommon.Section.newBuilder()
                        .setSectionId(section.id)
                        .setAreaId(section.area)
                        .setOrder(section.order)
                        .setName(section.name)
                        .setDescription(param(section.description))
                        .setTitleHint(param(section.titleHint))
                        .setContentHint(param(section.contentHint))
                        .setFlag(section.flag)
                        .setImageHint("")
                        .setIconUrl(param(state.url(section.iconUrl)))
                        .setGroupId(section.group)
                        .setDefaultCursorPos(0)
                        .setHeaderIconUrl("")
                        .setPhoneNumber(param(section.phoneNumber))
                        .setBookPageUrl(param(state.url(section.bookPageUrl)))
                        .setBookPageTip(param(section.bookPageTip))
                        .setNoCommentTip(param(section.noCommentTip)));
            }
        }
        for (Seed.SectionArea area : state.seed.sectionAreas) {
            rsp.addRspSectionAreas(CsCommon.SectionArea.newBuilder()
                    .setAreaId(area.id).setName(area.name).setDescription(param(area.description)));
        }
        rsp.setFetchSection(GalbezaCs.CSFetchSectionRsp.newBuilder());
    }

    /** Per section: its posts and their comments so far, and the text of its latest post. */
    void fetchSectionIntro(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasFetchSectionIntro());
        GalbezaCs.CSFetchSectionIntroRsp.Builder body = GalbezaCs.CSFetchSectionIntroRsp.newBuilder();
        for (Seed.Section section : state.seed.sections) {
            if (!call.req.getFetchSectionIntro().getGroupIdsList().contains(section.group)
                    || !canRead(call.user, section.group)) {
                continue;
            }
            int postCount = 0;
            int commentCount = 0;
            String last = "";
            for (StoredPost post : state.posts.values()) {
                if (!post.deleted() && post.group == section.group && post.plate == section.id) {
                    postCount++;
                    commentCount += post.commentCount;
                    last = post.title.isEmpty() ? post.content : post.title;
                }
            }
            body.addIntros(CsCommon.SectionIntro.newBuilder()
                    .setSectionId(section.id)
                    .setGroupId(section.group)
                    .setLastPostContent(last)
                    .setTotalPostCount(postCount)
                    .setTotalCommentCount(commentCount));
        }
        rsp.setFetchSectionIntro(body);
    }

    /**
     * Target type 1: the comments on a post, oldest first, each with its replies; 2: the replies
     * to a comment (postid is then the comment's id).
     */
    void fetchComment(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasFetchCommentList());
        GalbezaCs.CSFetchCommentReq req = call.req.getFetchCommentList();
        List<StoredComment> all;
        if (req.getTargetType() == COMMENT_ON_COMMENT) {
            StoredComment comment = liveComment(call.user, req.getPostid());
            all = comment.replies;
        } else {
            StoredPost post = livePost(call.user, req.getPostid());
            all = post.comments;
            // What was new on it for its follower is read now.
            List<StoredComment> news = state.followedComments.get(call.user.uid);
            if (news != null) {
                news.removeIf(comment -> comment.post == post);
            }
        }
        List<StoredComment> live = new ArrayList<>();
        for (StoredComment comment : all) {
            if (!comment.deleted) {
                live.add(comment);
            }
        }
        GalbezaCs.CSFetchCommentRsp.Builder body = GalbezaCs.CSFetchCommentRsp.newBuilder();
        Senders senders = new Senders();
        for (StoredComment comment : page(live, req.getOffset(), req.getCount())) {
            body.addLists(comment.toProto(call.user, req.getTargetType() != COMMENT_ON_COMMENT));
            senders.add(comment);
            for (StoredComment reply : comment.replies) {
                senders.add(reply);
            }
        }
        rsp.setFetchCommentList(body.addAllSenderInfos(senders.infos.values())
                .addAllSenderDomains(senders.domains.values()));
    }

    void fetchGroupHotComments(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasFetchGrouphotcomments());
        GalbezaCs.CSFetchGroupHotCommentsReq req = call.req.getFetchGrouphotcomments();
        int group = readable(call.user, req.getGroupId());
        List<StoredComment> hot = new ArrayList<>();
        for (StoredComment comment : state.comments.values()) {
            if (!comment.deleted && !comment.post.deleted() && comment.post.group == group && !comment.likers.isEmpty()) {
                hot.add(comment);
            }
        }
        Collections.sort(hot, new Comparator<StoredComment>() {
            @Override
            public int compare(StoredComment a, StoredComment b) {
                int likes = Integer.compare(b.likers.size(), a.likers.size());
                return likes != 0 ? likes : Long.compare(b.seq, a.seq);
            }
        });
        GalbezaCs.CSFetchGroupHotCommentsRsp.Builder body = GalbezaCs.CSFetchGroupHotCommentsRsp.newBuilder();
        Map<String, StoredPost> posts = new LinkedHashMap<>();
        Senders senders = new Senders();
        for (StoredComment comment : page(hot, req.getOffset(), req.getCount())) {
            body.addCommentids(comment.id);
            rsp.addRspComments(comment.toProto(call.user, false));
            senders.add(comment);
            posts.put(comment.post.id, comment.post);
        }
        for (StoredPost post : posts.values()) {
            rsp.addRspPosts(post.toProto(call.user));
        }
        rsp.addAllRspUserinfos(senders.infos.values());
        rsp.setFetchGrouphotcomments(body);
    }

    /**
     * In a company group any plate; in an open group a section that takes posts. The images are
     * the uploads named in image_infos.
     */
    void post(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasPost());
        GalbezaCs.CSPostReq req = call.req.getPost();
        int group = readable(call.user, req.getGroupId());
        if (group != companyGroup(call.user)) {
            Seed.Section section = section(group, req.getPlate());
            if (section == null || (section.flag & SECTION_CAN_SEND) == 0) {
                throw new ServerError(ServerError.NOT_ALLOWED, "该版块不能发帖");
            }
        }
        if (req.getContent().trim().isEmpty() && req.getImageInfosCount() == 0) {
            throw new ServerError(ServerError.BAD_REQUEST, "内容不能为空");
        }
        int extraFlag = req.getAnonymous() ? 0 : StoredPost.EXTRA_ONYMOUS;
        if (req.getPostAnonymous()) {
            extraFlag |= StoredPost.EXTRA_POST_ANONYMOUS;
        }
        if (req.getImageInfosCount() > 0 || req.getLackImage()) {
            extraFlag |= StoredPost.EXTRA_WITH_IMAGE;
        }
        StoredPost post = new StoredPost(nextId(), ++state.feedSeq, group, req.getPlate(), call.user.uid,
                call.user.domainId, req.getTitle(), req.getContent(), req.getContentType(), extraFlag, call.now);
        post.medias.addAll(medias(req.getImageInfosList(), post.id, call.now));
        state.posts.put(post.id, post);
        rsp.setPost(GalbezaCs.CSPostRsp.newBuilder().setPostid(post.id));
    }

    /** Only the author deletes; the post is then gone for every reader (-5027). */
    void deletePost(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasDeletePost());
        StoredPost post = livePost(call.user, call.req.getDeletePost().getPostid());
        if (post.sender != call.user.uid) {
            throw new ServerError(ServerError.NOT_ALLOWED, "只能删除自己的帖子");
        }
        post.state = StoredPost.STATE_DELETED;
        post.lastModifyTime = call.now;
    }

    /** Target type 1: on the post postid; 2: a reply to the comment postid. */
    void comment(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasComment());
        GalbezaCs.CSCommentReq req = call.req.getComment();
        if (req.getContent().trim().isEmpty() && req.getImageInfosCount() == 0) {
            throw new ServerError(ServerError.BAD_REQUEST, "回复内容不能为空");
        }
        StoredComment comment;
        if (req.getTargetType() == COMMENT_ON_COMMENT) {
            StoredComment target = liveComment(call.user, req.getPostid());
            StoredComment parent = target.parent == null ? target : target.parent;
            comment = new StoredComment(nextId(), ++state.feedSeq, target.post, parent, target.id, target.sender,
                    call.user.uid, call.user.domainId, req.getContent(), call.now);
            parent.replies.add(comment);
            Messages.remind(state, Messages.REMIND_REPLY, call.user.uid, target.sender, target.id, comment.id,
                    req.getContent(), call.now);
        } else {
            StoredPost post = livePost(call.user, req.getPostid());
            comment = new StoredComment(nextId(), ++state.feedSeq, post, null, post.id, post.sender,
                    call.user.uid, call.user.domainId, req.getContent(), call.now);
            post.comments.add(comment);
            Messages.remind(state, Messages.REMIND_COMMENT, call.user.uid, post.sender, post.id, comment.id,
                    req.getContent(), call.now);
        }
        comment.medias.addAll(medias(req.getImageInfosList(), comment.id, call.now));
        state.comments.put(comment.id, comment);
        StoredPost post = comment.post;
        post.commentCount++;
        post.lastCommentTime = call.now;
        post.lastActivity = comment.seq;
        post.lastModifyTime = call.now;
        for (int follower : post.followers.keySet()) {
            if (follower != call.user.uid) {
                state.followedComments.computeIfAbsent(follower, uid -> new ArrayList<>()).add(comment);
            }
        }
        rsp.setComment(GalbezaCs.CSCommentRsp.newBuilder().setCommentid(comment.id));
    }

    /**
     * Each id flips the caller's like on that comment (the app sends the same command to unlike),
     * once however often the request names it.
     */
    void likeComments(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasLikeComments());
        for (String id : new LinkedHashSet<>(call.req.getLikeComments().getCommentidsList())) {
            StoredComment comment = liveComment(call.user, id);
            if (comment.likers.remove(call.user.uid) == null) {
                comment.likers.put(call.user.uid, new StoredPost.Like(call.user.uid, call.now, ++state.feedSeq));
                Messages.remind(state, Messages.REMIND_COMMENT_LIKE, call.user.uid, comment.sender, comment.id, "",
                        "", call.now);
            }
        }
    }

    void reportViewPost(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasReportViewpost());
        for (CsCommon.ViewPost view : call.req.getReportViewpost().getViewPostsList()) {
            StoredPost post = state.posts.get(view.getPostid());
            if (post != null && !post.deleted() && canRead(call.user, post.group)) {
                post.viewCount += Math.max(view.getTimes(), 1);
            }
        }
    }

    void reportAdvClick(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasReportAdvClick());
        String id = call.req.getReportAdvClick().getAdvId();
        for (Seed.Adv adv : state.seed.advs) {
            if (adv.id.equals(id)) {
                state.advClicks.merge(id, 1, Integer::sum);
                return;
            }
        }
        throw new ServerError(ServerError.BAD_REQUEST, "广告不存在");
    }

    void reportTopPostClick(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasReportToppostclick());
        int id = call.req.getReportToppostclick().getId();
        for (Seed.TopPost top : state.seed.topPosts) {
            if (top.id == id) {
                state.topPostClicks.merge(id, 1, Integer::sum);
                return;
            }
        }
        throw new ServerError(ServerError.BAD_REQUEST, "置顶帖不存在");
    }

    /** A call back about a post: kept for the section's consultants. */
    void bookCallBack(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasBookCallback());
        GalbezaCs.CSBookCallback req = call.req.getBookCallback();
        livePost(call.user, req.getRelatedPostid());
        if (req.getName().trim().isEmpty() || !req.getPhoneNumber().matches("[0-9+\\- ]{3,20}")) {
            throw new ServerError(ServerError.BAD_REQUEST, "请填写姓名和联系电话");
        }
        state.callBacks.add(req);
    }

    /** A share of a post counts on the post; other shares (pages, invitations) are only kept. */
    void reportShare(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasReportShare());
        GalbezaCs.CSReportShareReq req = call.req.getReportShare();
        if (req.getTarget() == CsCommon.ShareTarget.SHARE_TARGET_POST) {
            livePost(call.user, req.getPostid()).shareCount++;
        }
        state.shares.add(req);
        rsp.setReportShare(GalbezaCs.CSReportShareRsp.newBuilder().setShareid(state.randomHex(8)));
    }

    /** A report of a post, comment, image or user, kept for the moderators. */
    void reportExt(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasReportExt() && !call.req.getReportExt().getTargetId().isEmpty());
        state.reports.add(call.req.getReportExt());
    }

    // Post actions: likes, the list of likes, a comment's own answer, deleting a comment, following,
    // images sent after their post or comment.

    /** As LikeComments, for posts. */
    void likePosts(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasLikePosts());
        for (String id : new LinkedHashSet<>(call.req.getLikePosts().getPostidsList())) {
            StoredPost post = livePost(call.user, id);
            if (post.likes.remove(call.user.uid) == null) {
                post.likes.put(call.user.uid, new StoredPost.Like(call.user.uid, call.now, ++state.feedSeq));
                Messages.remind(state, Messages.REMIND_POST_LIKE, call.user.uid, post.sender, post.id, "", "", call.now);
            }
        }
    }

    /**
     * The likes on a post and on its comments, newest first, paged, with every liker's profile (the
     * app itself hides an anonymous author among them).
     */
    void fetchPostLikes(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasFetchPostlikes());
        GalbezaCs.CSFetchPostLikesReq req = call.req.getFetchPostlikes();
        StoredPost post = livePost(call.user, req.getPostid());
        Map<StoredPost.Like, StoredComment> targets = new HashMap<>();
        List<StoredPost.Like> likes = new ArrayList<>(post.likes.values());
        for (StoredComment comment : state.comments.values()) {
            if (comment.post == post && !comment.deleted && (comment.parent == null || !comment.parent.deleted)) {
                for (StoredPost.Like like : comment.likers.values()) {
                    likes.add(like);
                    targets.put(like, comment);
                }
            }
        }
        Collections.sort(likes, new Comparator<StoredPost.Like>() {
            @Override
            public int compare(StoredPost.Like a, StoredPost.Like b) {
                return Long.compare(b.seq, a.seq);
            }
        });
        GalbezaCs.CSFetchPostLikesRsp.Builder body = GalbezaCs.CSFetchPostLikesRsp.newBuilder();
        Map<Integer, CsCommon.UserInfo> likers = new LinkedHashMap<>();
        for (StoredPost.Like like : page(likes, req.getOffset(), req.getCount())) {
            body.addLikes(like.toProto(post, targets.get(like)));
            Account liker = state.account(like.liker);
            if (liker != null) {
                likers.put(liker.uid, liker.toProto(state.seed, false));
            }
        }
        rsp.setFetchPostlikes(body.addAllSenderInfos(likers.values()));
    }

    void fetchCommentInfo(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasFetchCommentinfo());
        StoredComment comment = liveComment(call.user, call.req.getFetchCommentinfo().getCommentid());
        rsp.setFetchCommentinfo(GalbezaCs.CSFetchCommentInfoRsp.newBuilder().setInfo(comment.toProto(call.user, false)));
    }

    /** Only its author deletes a comment; the replies to a comment go with it (-5038 from then on). */
    void deleteComment(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasDeleteComment());
        StoredComment comment = liveComment(call.user, call.req.getDeleteComment().getCommentid());
        if (comment.sender != call.user.uid) {
            throw new ServerError(ServerError.NOT_ALLOWED, "只能删除自己的评论");
        }
        int gone = 1;
        for (StoredComment reply : comment.replies) {
            if (!reply.deleted) {
                gone++;
            }
        }
        comment.deleted = true;
        comment.post.commentCount -= gone;
        comment.post.lastModifyTime = call.now;
    }

    /** From then on the follower is told of the comments others write on the post (state.followedComments). */
    void followPost(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasFollowPost());
        livePost(call.user, call.req.getFollowPost().getPostid()).followers.putIfAbsent(call.user.uid, call.now);
    }

    /** Posts that are gone can be unfollowed too. */
    void unfollowPosts(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasUnfollowPost());
        for (String id : call.req.getUnfollowPost().getPostidsList()) {
            StoredPost post = state.posts.get(id);
            if (post != null) {
                post.followers.remove(call.user.uid);
            }
        }
    }

    /** Images uploaded after their post or comment went out without them: added by its author. */
    void compensateImage(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasCompensateImage());
        GalbezaCs.CSCompensateImageReq req = call.req.getCompensateImage();
        if (req.getTargetType() == CsCommon.CompensateImageTargetType.COMPENSATEIMAGE_TARGET_TYPE_COMMENT) {
            StoredComment comment = liveComment(call.user, req.getTargetId());
            if (comment.sender != call.user.uid) {
                throw new ServerError(ServerError.NOT_ALLOWED, "只能给自己的评论配图");
            }
            comment.medias.addAll(medias(req.getImageInfosList(), comment.id, call.now));
        } else {
            StoredPost post = livePost(call.user, req.getTargetId());
            if (post.sender != call.user.uid) {
                throw new ServerError(ServerError.NOT_ALLOWED, "只能给自己的帖子配图");
            }
            post.medias.addAll(medias(req.getImageInfosList(), post.id, call.now));
            post.lastModifyTime = call.now;
        }
    }

    // What is new for the account.

    /**
     * Per group asked for and plate: the posts others published after last_check_time, with the
     * latest one's title (its text if untitled).
     */
    void checkGroupNewPost(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasCheckGroupnewpost());
        GalbezaCs.CSCheckGroupNewPostReq req = call.req.getCheckGroupnewpost();
        Map<String, CsCommon.HasNewPostGroupInfo.Builder> found = new LinkedHashMap<>();
        for (StoredPost post : state.posts.values()) {
            if (post.deleted() || post.sender == call.user.uid || post.addTime <= req.getLastCheckTime()
                    || !req.getGroupIdsList().contains(post.group) || !canRead(call.user, post.group)) {
                continue;
            }
            CsCommon.HasNewPostGroupInfo.Builder info = found.computeIfAbsent(post.group + ":" + post.plate,
                    key -> CsCommon.HasNewPostGroupInfo.newBuilder().setGroupId(post.group).setPlate(post.plate));
            info.setPostCount(info.getPostCount() + 1).setLastPostContent(post.title.isEmpty() ? post.content : post.title);
        }
        GalbezaCs.CSCheckGroupNewPostRsp.Builder body = GalbezaCs.CSCheckGroupNewPostRsp.newBuilder();
        for (CsCommon.HasNewPostGroupInfo.Builder info : found.values()) {
            body.addGroupInfos(info);
        }
        rsp.setCheckGroupnewpost(body);
    }

    /**
     * The followed posts with comments others wrote after last_fetch_time that the follower has
     * not read yet (state.followedComments), each with those comments.
     */
    void checkUserNewPost(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasCheckUsernewpost());
        int since = call.req.getCheckUsernewpost().getLastFetchTime();
        GalbezaCs.CSCheckUserNewPostRsp.Builder body = GalbezaCs.CSCheckUserNewPostRsp.newBuilder();
        for (Map.Entry<StoredPost, List<StoredComment>> news : unread(call.user, since).entrySet()) {
            body.addLists(withComments(news.getKey(), news.getValue(), call.user));
        }
        rsp.setCheckUsernewpost(body);
    }

    /**
     * Type 1: the account's own posts, the latest first; 2: the posts it follows, the latest
     * followed first, each with the comments it has not read yet. Posts that are gone are left out.
     */
    void fetchMinePostList(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasFetchMinePostList());
        GalbezaCs.CSFetchMinePostReq req = call.req.getFetchMinePostList();
        int me = call.user.uid;
        boolean followed = req.getType() == MINE_FOLLOWED;
        List<StoredPost> found = new ArrayList<>();
        for (StoredPost post : state.posts.values()) {
            if (!post.deleted() && canRead(call.user, post.group) && post.lastModifyTime >= req.getLastFetchTime()
                    && (followed ? post.followers.containsKey(me) : post.sender == me)) {
                found.add(post);
            }
        }
        Collections.sort(found, new Comparator<StoredPost>() {
            @Override
            public int compare(StoredPost a, StoredPost b) {
                int since = followed ? Integer.compare(b.followers.get(me), a.followers.get(me)) : 0;
                return since != 0 ? since : Long.compare(b.seq, a.seq);
            }
        });
        Map<StoredPost, List<StoredComment>> unread = unread(call.user, -1);
        GalbezaCs.CSFetchMinePostRsp.Builder body = GalbezaCs.CSFetchMinePostRsp.newBuilder();
        Senders senders = new Senders();
        for (StoredPost post : page(found, req.getOffset(), req.getCount())) {
            List<StoredComment> comments = unread.get(post);
            body.addLists(withComments(post, comments == null ? new ArrayList<StoredComment>() : comments, call.user));
            senders.add(post);
            if (comments != null) {
                for (StoredComment comment : comments) {
                    senders.add(comment);
                }
            }
        }
        rsp.setFetchMinePostList(body.addAllSenderInfos(senders.infos.values()).addAllSenderDomains(senders.domains.values()));
    }

    /** A tap on a push notification about a post, kept for whoever sends the pushes. */
    void reportNotificationClick(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasReportNotificationclick());
        state.notificationClicks.add(call.req.getReportNotificationclick());
    }

    /** By followed post, the comments on it the reader has not read, written after since (-1: all). */
    private Map<StoredPost, List<StoredComment>> unread(Account reader, int since) {
        Map<StoredPost, List<StoredComment>> found = new LinkedHashMap<>();
        for (StoredComment comment : state.followedComments.getOrDefault(reader.uid, new ArrayList<StoredComment>())) {
            if (comment.addTime > since && !comment.deleted && (comment.parent == null || !comment.parent.deleted)
                    && !comment.post.deleted() && comment.post.followers.containsKey(reader.uid)) {
                found.computeIfAbsent(comment.post, post -> new ArrayList<>()).add(comment);
            }
        }
        return found;
    }

    private static CsCommon.Post withComments(StoredPost post, List<StoredComment> comments, Account reader) {
        CsCommon.Post.Builder proto = post.toProto(reader).toBuilder();
        for (StoredComment comment : comments) {
            proto.addComments(comment.toProto(reader, false));
        }
        return proto.build();
    }

    private String nextId() {
        return state.randomHex(8);
    }

    private List<CsCommon.Media> medias(List<CsCommon.ImageInfo> images, String target, int now) {
        List<CsCommon.Media> medias = new ArrayList<>();
        for (CsCommon.ImageInfo image : images) {
            medias.add(CsCommon.Media.newBuilder()
                    .setAddTime(now)
                    .setLastModifyTime(now)
                    .setMediaId(image.getImageId())
                    .setMediaType(MEDIA_TYPE_IMAGE)
                    .setTargetId(target)
                    .setMediaWidth(image.getWidth())
                    .setMediaHeight(image.getHeight())
                    .setMediaSize(image.getSize())
                    .build());
        }
        return medias;
    }

    private static List<StoredPost> order(List<StoredPost> posts, int strategy) {
        List<StoredPost> ordered = new ArrayList<>();
        for (StoredPost post : posts) {
            if (strategy != 3 || post.commentCount > 0) {
                ordered.add(post);
            }
        }
        Collections.sort(ordered, new Comparator<StoredPost>() {
            @Override
            public int compare(StoredPost a, StoredPost b) {
                if (strategy == 2) {
                    return Long.compare(b.seq, a.seq);
                }
                if (strategy == 3 && a.commentCount != b.commentCount) {
                    return Integer.compare(b.commentCount, a.commentCount);
                }
                return Long.compare(b.lastActivity, a.lastActivity);
            }
        });
        return ordered;
    }

    private static <T> List<T> page(List<T> all, int offset, int count) {
        int size = count <= 0 ? DEFAULT_COUNT : Math.min(count, MAX_COUNT);
        if (offset >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + size)));
    }

    private int companyGroup(Account account) {
        Seed.Domain domain = state.seed.domain(account.domainId);
        return domain == null ? -1 : domain.company.group;
    }

    private boolean canRead(Account account, int group) {
        if (group == companyGroup(account)) {
            return true;
        }
        for (Seed.Group open : state.seed.openGroups) {
            if (open.id == group) {
                return true;
            }
        }
        return false;
    }

    private int readable(Account account, int group) throws ServerError {
        if (!canRead(account, group)) {
            throw new ServerError(ServerError.NOT_ALLOWED, "没有权限查看该社区");
        }
        return group;
    }

    private Seed.Section section(int group, int id) {
        for (Seed.Section section : state.seed.sections) {
            if (section.group == group && section.id == id) {
                return section;
            }
        }
        return null;
    }

    private StoredPost livePost(Account account, String id) throws ServerError {
        StoredPost post = state.posts.get(id);
        if (post == null || post.deleted() || !canRead(account, post.group)) {
            throw new ServerError(ServerError.POST_GONE, "该帖子已被删除");
        }
        return post;
    }

    private StoredComment liveComment(Account account, String id) throws ServerError {
        StoredComment comment = state.comments.get(id);
        if (comment == null || comment.deleted || (comment.parent != null && comment.parent.deleted)) {
            throw new ServerError(ServerError.COMMENT_GONE, "该评论已被删除");
        }
        livePost(account, comment.post.id);
        return comment;
    }

    private static String param(String value) {
        return value == null ? "" : value;
    }

    /** The senders of what an answer lists, with their domains; an author hidden by anonymity is left out. */
    private final class Senders {
        final Map<Integer, CsCommon.UserInfo> infos = new LinkedHashMap<>();
        final Map<Integer, CsCommon.Domain> domains = new LinkedHashMap<>();

        /** With the likers whose likes the post's answer carries (an anonymous author stays hidden). */
        void add(StoredPost post) {
            add(post.anonymous() ? null : state.account(post.sender), post.domainId);
            for (StoredPost.Like like : post.latestLikes()) {
                Account liker = state.account(like.liker);
                if (liker != null && !(liker.uid == post.sender && post.anonymous())) {
                    add(liker, liker.domainId);
                }
            }
        }

        void add(StoredComment comment) {
            boolean hidden = comment.anonymous() || (comment.post.extraFlag & StoredPost.EXTRA_ONYMOUS) == 0;
            add(hidden ? null : state.account(comment.sender), comment.domainId);
        }

        private void add(Account account, int domainId) {
            if (account != null) {
                infos.put(account.uid, account.toProto(state.seed, false));
            }
            Seed.Domain domain = state.seed.domain(domainId);
            if (domain != null) {
                domains.put(domain.id, state.domainProto(domain));
            }
        }
    }
}
