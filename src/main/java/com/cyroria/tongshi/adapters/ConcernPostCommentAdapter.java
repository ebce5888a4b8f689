/*
 * Fills a NestCommentListView by hand with at most three comments, taken from a list of
 * new-comment records, inflating one row per comment. Each row shows the sender's name as a
 * clickable span, followed by the comment text. The name is looked up first in the supplied map
 * and then in the local user table. bindListView must be called before notifyDataSetChanged, which
 * empties the bound view and re-adds every row built by getView.
 */
package com.cyroria.tongshi.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.MyPostNewComment;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.event.spannable.CircleMovementMethod;
import com.cyroria.tongshi.event.spannable.NameClickListener;
import com.cyroria.tongshi.event.spannable.NameClickable;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.views.NestCommentListView;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConcernPostCommentAdapter {
    private Context mContext;
    private List<Comment> mDatas;
    private NestCommentListView mListview;
    private HashMap<Long, UserInfo> mUserInfoHashMap;

    public ConcernPostCommentAdapter(Context context, List<MyPostNewComment> typeMyNewComment, HashMap<Long, UserInfo> userInfo) {
        mContext = context;
        mDatas = new ArrayList<>();
        // Only the Comment inside each record is kept; the list passed in is not stored.
        for (MyPostNewComment myPostNewComment : typeMyNewComment) {
            this.mDatas.add(myPostNewComment.getComment());
        }
        mUserInfoHashMap = userInfo;
    }

    public void bindListView(NestCommentListView listview) {
        if (listview == null) {
            throw new IllegalArgumentException("CommentListView is null....");
        }
        this.mListview = listview;
    }

    public void setDatas(List<Comment> datas) {
        // A null list becomes an empty one, so later calls do not have to check for it.
        this.mDatas = datas == null ? new ArrayList<Comment>() : datas;
    }

    public List<Comment> getDatas() {
        return this.mDatas;
    }

    public int getCount() {
        if (this.mDatas == null) {
            return 0;
        }
        // Caps the row count at three: eight comments give 3 rows, while two comments give 2.
        return this.mDatas.size() > 3 ? 3 : this.mDatas.size();
    }

    public Comment getItem(int position) {
        if (this.mDatas == null) {
            return null;
        }
        // Only the upper bound is checked, so positions past the first three still return
        // comments.
        if (position >= this.mDatas.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return (Comment) this.mDatas.get(position);
    }

    public View getView(final int i) {
        View contentView = LayoutInflater.from(this.mContext).inflate(R.layout.list_item_connern_nest_comment, null);
        TextView tvName = (TextView) contentView.findViewById(R.id.tv_name);
        TextView tvComment = (TextView) contentView.findViewById(R.id.tv_comment);
        tvName.setVisibility(View.GONE);
        final CircleMovementMethod circleMovementMethod = new CircleMovementMethod(R.color.nestcomment_selector_color, R.color.nestcomment_selector_color);
        Comment subComment = (Comment) this.mDatas.get(i);
        UserInfoDao userinfoDao = DatabaseManager.getUserInfoDao();
        // A comment without a sender yields null, which notifyDataSetChanged turns into an
        // exception.
        if (subComment.getSender() == null) {
            contentView = null;
        } else {
            Integer uid = subComment.getSender();
            // The map is keyed by Long, so the Integer uid is widened first; an Integer key would
            // never equal a Long key.
            UserInfo tempUserInfo = mUserInfoHashMap.get(uid.longValue());
            if (tempUserInfo == null && userinfoDao != null) {
                tempUserInfo = (UserInfo) userinfoDao.load(uid.longValue());
            }
            // If no user is found in either place, a fixed fallback name is shown and the span
            // gets a null user.
            String username = tempUserInfo == null ? "\u540c\u4e8bAPP\u7528\u6237" : tempUserInfo.getNickname();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            username = username + ": ";
            // Only the name and its ": " separator are clickable; the content is appended after it
            // as plain text.
            builder.append(setClickableSpan(username, 0, tempUserInfo, subComment.getPostid()));
            builder.append(subComment.getContent());
            tvComment.setText(builder);
            tvComment.setMovementMethod(circleMovementMethod);
            tvComment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The row index reaches the list's item listener only when isPassToTv is true,
                    // and that listener must already be set on mListview.
                    if (circleMovementMethod.isPassToTv()) {
                        ConcernPostCommentAdapter.this.mListview.getOnItemClickListener().onItemClick(i);
                    }
                }
            });
        }
        return contentView;
    }

    @NonNull
    private SpannableString setClickableSpan(String textStr, int mType, UserInfo userInfo, String id) {
        SpannableString subjectSpanText = new SpannableString(textStr);
        // The span covers the whole string and gives the click listener the user and the post id.
        subjectSpanText.setSpan(new NameClickable(new NameClickListener(this.mContext, subjectSpanText, userInfo, id), mType), 0, subjectSpanText.length(), 33);
        return subjectSpanText;
    }

    public void notifyDataSetChanged() {
        if (this.mListview == null) {
            throw new NullPointerException("listview is null, please bindListView first...");
        }
        // Old rows are removed first, so each call rebuilds the list from scratch.
        this.mListview.removeAllViews();
        if (this.mDatas != null && this.mDatas.size() != 0) {
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < getCount(); i++) {
                View contentView = getView(i);
                if (contentView == null) {
                    throw new NullPointerException("listview item layout is null, please check getView()...");
                }
                // Each row is inserted at its own index, at full width and content height.
                this.mListview.addView(contentView, i, layoutParams);
            }
        }
    }
}
