/*
 * Builds the nested reply rows under one parent comment, inflating one row per reply into a
 * NestCommentListView. Each row joins the sender's name, an optional reply-to name and the content
 * into one text, with the names as clickable spans. When the post is anonymous, the parent's
 * target sender is shown with a fixed tag instead of a nickname. With exactly seven replies,
 * getCount adds an eighth row unless mCommentTimes is 2 or 7; that row shows how many replies
 * remain and opens the full reply screen. bindListView must come before notifyDataSetChanged,
 * which rebuilds every row.
 */
package com.cyroria.tongshi.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroria.tongshi.activities.ReplyCommentActivity;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.event.spannable.CircleMovementMethod;
import com.cyroria.tongshi.event.spannable.NameClickListener;
import com.cyroria.tongshi.event.spannable.NameClickable;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.cyroria.tongshi.views.NestCommentListView;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.List;

public class CustomNestCommentAdapter {
    /**
     * Total reply count for the parent comment, used by getCount and by the extra row's label.
     */
    private int mCommentTimes;
    private Context mContext;
    private List<Comment> mDatas;
    private NestCommentListView mListview;
    private Comment mParentComment;
    private Activity mPostDetailActivity;

    public CustomNestCommentAdapter(Context context, List<Comment> subCommentList, int commentTimes) {
        mContext = context;
        mDatas = new ArrayList<>();
    }

    public CustomNestCommentAdapter(Context context, List<Comment> subCommentList, int commentTimes, Comment comment, Activity postDetailActivity) {
        mContext = context;
        // Keeps the given list itself, or an empty list for null. It also stores the parent
        // comment and activity, which are read when rows are built and when the extra row is
        // tapped.
        setDatas(subCommentList);
        mCommentTimes = commentTimes;
        mParentComment = comment;
        mPostDetailActivity = postDetailActivity;
    }

    public void bindListView(NestCommentListView listview) {
        if (listview == null) {
            throw new IllegalArgumentException("CommentListView is null....");
        }
        this.mListview = listview;
    }

    public void setDatas(List<Comment> datas) {
        this.mDatas = datas == null ? new ArrayList<Comment>() : datas;
    }

    public List<Comment> getDatas() {
        return this.mDatas;
    }

    public int getCount() {
        if (this.mDatas == null) {
            return 0;
        }
        // Example: 7 replies with mCommentTimes 12 give 8 rows, the last being the extra row; with
        // mCommentTimes 7 or 2 they give 7. Any other size is returned as is.
        if (this.mDatas.size() == 7) {
            if (mCommentTimes - 2 == 0 || mCommentTimes == 7) {
                 return this.mDatas.size();
            } else {
                return this.mDatas.size() + 1;
            }
        }
        return this.mDatas.size();
    }

    public Comment getItem(int position) {
        if (this.mDatas == null) {
            return null;
        }
        // Positions past the data throw here, including the extra row's index 7.
        if (position >= this.mDatas.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return (Comment) mDatas.get(position);
    }

    public View getView(final int i) {
        View contentView = LayoutInflater.from(this.mContext).inflate(R.layout.list_item_nest_comment, null);
        final TextView tvName = (TextView) contentView.findViewById(R.id.tv_name);
        TextView tvComment = (TextView) contentView.findViewById(R.id.tv_comment);
        tvName.setVisibility(View.GONE);
        Comment comment = null;
        int targetSenderUid = 0;
        final CircleMovementMethod circleMovementMethod = new CircleMovementMethod(R.color.nestcomment_selector_color, R.color.nestcomment_selector_color);
        // Real reply rows take this branch; the extra row takes the branch for index 7.
        if (i < this.mDatas.size()) {
            comment = (Comment) this.mDatas.get(i);
            UserInfoDao userinfoDao = DatabaseManager.getUserInfoDao();
            Integer uid = comment.getSender();
            // Both the sender and the target user are loaded from the local user table by uid
            // widened to long.
            UserInfo sendUser = userinfoDao.load(uid.longValue());
            targetSenderUid = comment.getTargetSender();
            UserInfo replayUser = userinfoDao.load((long) targetSenderUid);
            // If either user is missing locally, the row is hidden and returned early, before any
            // movement method or click listener is set.
            if (sendUser == null || replayUser == null) {
                contentView.setVisibility(View.GONE);
                return contentView;
            }
            String replyName = "";
            // A reply-to name is added only when targetId differs from parentid; otherwise the row
            // names just the sender.
            if (!comment.getTargetId().equals(comment.getParentid())) {
                replyName = (isAnonymousLord(Integer.valueOf(replayUser.getUid().intValue())) ? "[楼主]" : replayUser.getNicknameText()) + ": ";
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            boolean isNoFloor = TextUtils.isEmpty(replyName);
            // The colon follows the sender only when there is no reply-to name. This gives either
            // "Sender: text" or "Sender 回复 Target: text".
            String nickName = (isAnonymousLord(Integer.valueOf(sendUser.getUid().intValue())) ? "[楼主]" : sendUser.getNicknameText()) + (isNoFloor ? ": " : "");
            builder.append(setClickableSpan(nickName, 0, sendUser, this.mParentComment.getPostid()));
            if (!TextUtils.isEmpty(replyName)) {
                builder.append(" 回复 ");
                // Passes type 1 for the reply-to name and 0 for the sender; both spans carry the
                // parent's post id.
                builder.append(setClickableSpan(replyName, 1, replayUser, this.mParentComment.getPostid()));
            }
            builder.append(comment.getContent());
            tvComment.setText(builder);
        } else if (i == this.mDatas.size() && i == 7) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvComment.getLayoutParams();
            layoutParams.gravity = 17;
            // A 6 dp margin above and below, converted to pixels for the current screen.
            int topMargin = ScreenUtils.dpToPxInt(TongshiApplication.getContext(), 6.0f);
            layoutParams.setMargins(0, topMargin, 0, topMargin);
            tvComment.setGravity(17);
            tvComment.setLayoutParams(layoutParams);
            tvComment.setTextColor(mContext.getResources().getColor(R.color.post_second_gray));
            tvComment.setTextSize(14.0f);
            // Shows how many replies are not listed: mCommentTimes 12 with 7 shown gives 5.
            tvComment.setText(String.format(mContext.getString(R.string.more_nest_comment), new Object[]{Integer.valueOf(this.mCommentTimes - this.mDatas.size())}));
            tvComment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(mContext, ReplyCommentActivity.class);
                    // Comment must be Serializable or Parcelable for this putExtra call to
                    // compile.
                    i.putExtra("comment", mParentComment);
                    // The result returns to the activity given at construction, under request code
                    // 9913.
                    mPostDetailActivity.startActivityForResult(i, 9913);
                }
            });
        }
        // The movement method lets the name spans take taps. A row click reaches the list's item
        // listener with this index only when isPassToTv is true.
        tvComment.setMovementMethod(circleMovementMethod);
        tvComment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (circleMovementMethod.isPassToTv()) {
                    mListview.getOnItemClickListener().onItemClick(i);
                }
            }
        });
        return contentView;
    }

    @NonNull
    private String getReplyName(int targetSenderUid, UserInfo replayUser) {
        String replyName = "";
        // Returns "nickname: " only for a target other than the parent's sender that has a known
        // nickname, and an empty string otherwise.
        if (targetSenderUid != this.mParentComment.getSender().intValue()) {
            if (replayUser == null || replayUser.getNickname()==null) {
                replyName = replyName;
            } else {
                replyName = replayUser.getNickname() + ": ";
            }
        }
        return replyName + "";
    }

    @NonNull
    private SpannableString setClickableSpan(String textStr, int mType, UserInfo user, String id) {
        SpannableString subjectSpanText = new SpannableString(textStr);
        subjectSpanText.setSpan(new NameClickable(new NameClickListener(this.mContext, subjectSpanText, user, id), mType), 0, subjectSpanText.length(), 33);
        return subjectSpanText;
    }

    public void notifyDataSetChanged() {
        if (this.mListview == null) {
            throw new NullPointerException("listview is null, please bindListView first...");
        }
        this.mListview.removeAllViews();
        if (this.mDatas != null && this.mDatas.size() != 0) {
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Loops up to getCount, so with seven replies the extra row is built and added as
            // well.
            for (int i = 0; i < getCount(); i++) {
                View contentView = getView(i);
                if (contentView == null) {
                    throw new NullPointerException("listview item layout is null, please check getView()...");
                }
                this.mListview.addView(contentView, i, layoutParams);
            }
        }
    }

    /**
     * True only when the parent's post is anonymous and uid equals the parent's target sender;
     * such users are shown with a fixed tag instead of a nickname.
     */
    public boolean isAnonymousLord(Integer uid) {
        return this.mParentComment.isPostAnonymous() && this.mParentComment.getTargetSender().equals(uid);
    }
}
