// Stands in for the app's server: one comment on a post, or a reply to a comment.
package standin.server;

import galbeza.client.CsCommon;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A comment as the app reads it: parentid is the post for a comment on the post, else the
 * top-level comment it hangs under; targetId and targetSender are what it answers (the post or a
 * comment). flag carries the post's 0x80 (anonymous post), which hides the author's own comments.
 */
final class StoredComment {

    final String id;
    final long seq;
    final StoredPost post;
    /** Null for a comment on the post. */
    final StoredComment parent;
    final String targetId;
    final int targetSender;
    final int sender;
    final int domainId;
    final String content;
    final int addTime;
    final int floor;
    final List<CsCommon.Media> medias = new ArrayList<>();
    final List<StoredComment> replies = new ArrayList<>();
    /** Likes by liker, in the order they came. */
    final Map<Integer, StoredPost.Like> likers = new LinkedHashMap<>();
    boolean deleted;

    StoredComment(String id, long seq, StoredPost post, StoredComment parent, String targetId, int targetSender,
            int sender, int domainId, String content, int addTime) {
        this.id = id;
        this.seq = seq;
        this.post = post;
        this.parent = parent;
        this.targetId = targetId;
        this.targetSender = targetSender;
        this.sender = sender;
        this.domainId = domainId;
        this.content = content;
        this.addTime = addTime;
        this.floor = post.floor(sender);
    }

    /** The author's own comment on a post that hides its author. */
    boolean anonymous() {
        return sender == post.sender && post.anonymous();
    }

    /** With its replies one level down (withReplies), as FetchComment lists them. */
    CsCommon.Comment toProto(Account reader, boolean withReplies) {
        int replyCount = 0;
        for (StoredComment reply : replies) {
            if (!reply.deleted) {
                replyCount++;
            }
        }
        CsCommon.Comment.Builder comment = CsCommon.Comment.newBuilder()
                .setCommentid(id)
                .setLastAttributeModifyTime(addTime)
                .setLastContentModifyTime(addTime)
                .setAttribute(CsCommon.CommentAttribute.newBuilder()
                        .setParentid(parent == null ? post.id : parent.id)
                        .setSender(sender)
                        .setDomainId(domainId)
                        .setContentType(0)
                        .setMediaCount(medias.size())
                        .setState(StoredPost.STATE_NORMAL)
                        .setFloor(floor)
                        .setLikeCount(likers.size())
                        .setOpposeCount(0)
                        .setPostid(post.id)
                        .setTargetId(targetId)
                        .setTargetSender(targetSender)
                        .setCommentTimes(replyCount)
                        .setIsLike(reader != null && likers.containsKey(reader.uid))
                        .setFlag(post.extraFlag & StoredPost.EXTRA_POST_ANONYMOUS)
                        .setCommentCounts(replyCount))
                .setContent(CsCommon.Content.newBuilder()
                        .setAbstract(content.length() > 50 ? content.substring(0, 50) : content)
                        .setTitle("")
                        .setContent(content)
                        .setAddTime(addTime))
                .addAllMedias(medias);
        if (withReplies) {
            for (StoredComment reply : replies) {
                if (!reply.deleted) {
                    comment.addComments(reply.toProto(reader, false));
                }
            }
        }
        return comment.build();
    }
}
