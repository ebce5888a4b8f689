// Stands in for the app's server: one post an account published, with its comments.
package standin.server;

import galbeza.client.CsCommon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A post of a group (plate: its section; in a company group 0 or 1). extraFlag uses the app's
 * bits: 0x04 signed with the name, 0x10 with images, 0x80 anonymous to readers. Floors number
 * the commenters: 0 is the author, each other account keeps the floor of its first comment.
 * Readers like it and follow it; a post answer tells its reader whether it does.
 */
final class StoredPost {

    /** A like on a post or on a comment: who, when, and its place among everything that happened. */
    static final class Like {
        final int liker;
        final int time;
        final long seq;

        Like(int liker, int time, long seq) {
            this.liker = liker;
            this.time = time;
            this.seq = seq;
        }

        /** As FetchPostLikes lists it; on a comment with the comment's id, text, author and floor. */
        CsCommon.Like toProto(StoredPost post, StoredComment comment) {
            CsCommon.Like.Builder like = CsCommon.Like.newBuilder()
                    .setPostid(post.id)
                    .setLiker(liker)
                    .setLikeTime(time);
            if (comment == null) {
                return like.setTargetId(post.id).setType(CsCommon.LikeTargetType.LIKE_TARGET_POST).build();
            }
            return like.setTargetId(comment.id)
                    .setType(CsCommon.LikeTargetType.LIKE_TARGET_COMMENT)
                    .addTargetParameters(comment.id)
                    .addTargetParameters(comment.content)
                    .addTargetParameters("" + comment.sender)
                    .addTargetParameters("" + comment.floor)
                    .build();
        }
    }

    /** A post answer carries this many of its latest likes (the detail screen shows their avatars). */
    static final int LIKES_SHOWN = 10;

    static final int STATE_NORMAL = 1;
    static final int STATE_DELETED = 3;

    static final int EXTRA_ONYMOUS = 0x04;
    static final int EXTRA_WITH_IMAGE = 0x10;
    static final int EXTRA_POST_ANONYMOUS = 0x80;

    final String id;
    final long seq;
    final int group;
    final int plate;
    final int sender;
    final int domainId;
    final String title;
    final String content;
    final int contentType;
    final int extraFlag;
    final int addTime;
    final List<CsCommon.Media> medias = new ArrayList<>();
    /** Top-level comments, in order. */
    final List<StoredComment> comments = new ArrayList<>();
    final Map<Integer, Integer> floors = new HashMap<>();
    /** Likes by liker, and followers (uid to the time they followed), in the order they came. */
    final Map<Integer, Like> likes = new LinkedHashMap<>();
    final Map<Integer, Integer> followers = new LinkedHashMap<>();
    int state = STATE_NORMAL;
    int viewCount;
    int shareCount;
    int commentCount;
    int lastCommentTime;
    /** The sequence number of the last thing that happened to it (published, commented). */
    long lastActivity;
    int lastModifyTime;

    StoredPost(String id, long seq, int group, int plate, int sender, int domainId, String title, String content,
            int contentType, int extraFlag, int addTime) {
        this.id = id;
        this.seq = seq;
        this.group = group;
        this.plate = plate;
        this.sender = sender;
        this.domainId = domainId;
        this.title = title;
        this.content = content;
        this.contentType = contentType;
        this.extraFlag = extraFlag;
        this.addTime = addTime;
        this.lastActivity = seq;
        this.lastModifyTime = addTime;
    }

    boolean deleted() {
        return state == STATE_DELETED;
    }

    boolean anonymous() {
        return (extraFlag & EXTRA_ONYMOUS) == 0 || (extraFlag & EXTRA_POST_ANONYMOUS) != 0;
    }

    /** The commenter's floor, given on the first comment. */
    int floor(int uid) {
        if (uid == sender) {
            return 0;
        }
        Integer floor = floors.get(uid);
        if (floor == null) {
            floor = floors.size() + 1;
            floors.put(uid, floor);
        }
        return floor;
    }

    /** The latest likes on the post itself, newest first. */
    List<Like> latestLikes() {
        List<Like> latest = new ArrayList<>(likes.values());
        Collections.reverse(latest);
        return latest.subList(0, Math.min(latest.size(), LIKES_SHOWN));
    }

    /** As the reader sees it: whether the reader likes and follows it. */
    CsCommon.Post toProto(Account reader) {
        boolean liked = reader != null && likes.containsKey(reader.uid);
        boolean following = reader != null && followers.containsKey(reader.uid);
        CsCommon.PostAttribute.Builder attribute = CsCommon.PostAttribute.newBuilder()
                .setGroupId(group)
                .setPlate(plate)
                .setSender(sender)
                .setDomainId(domainId)
                .setContentType(contentType)
                .setMediaCount(medias.size())
                .setFlag(0)
                .setExtraFlag(extraFlag)
                .setState(state)
                .setScore(commentCount)
                .setViewCount(viewCount)
                .setCommentCount(commentCount)
                .setCommentTimes(commentCount)
                .setLikeCount(likes.size())
                .setOpposeCount(0)
                .setIsLike(liked)
                .setSessionid("")
                .setLastCommentTime(lastCommentTime)
                .setDispStrategy(0)
                .setIsFollow(following)
                .setShareCount(shareCount)
                .setFollowCount(followers.size())
                .setLikerCount(likes.size());
        CsCommon.Post.Builder post = CsCommon.Post.newBuilder();
        for (Like like : latestLikes()) {
            post.addLikes(like.toProto(this, null));
        }
        return post
                .setPostid(id)
                .setLastAttributeModifyTime(lastModifyTime)
                .setLastContentModifyTime(addTime)
                .setAttribute(attribute)
                .setContent(CsCommon.Content.newBuilder()
                        .setAbstract(content.length() > 50 ? content.substring(0, 50) : content)
                        .setTitle(title)
                        .setContent(content)
                        .setAddTime(addTime)
                        .setContentUrl(""))
                .addAllMedias(medias)
                .build();
    }
}
