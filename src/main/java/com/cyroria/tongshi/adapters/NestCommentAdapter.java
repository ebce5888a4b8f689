/*
 * Adapter that renders the nested replies under one parent comment, one row per Comment. getView
 * resolves the sender and receiver UserInfo, either from the comment or from the local database.
 * It then builds a clickable name header through setClickableSpan and isAnonymousLord. The content
 * is shown inline, or in a separate TextView when it contains web links. Taps on a row go to the
 * Handler from the constructor as a Message whose arg1 is the row position and whose what is 2 for
 * the current user's own comment and 1 otherwise.
 */
package com.cyroria.tongshi.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.event.spannable.CircleMovementMethod;
import com.cyroria.tongshi.event.spannable.NameClickListener;
import com.cyroria.tongshi.event.spannable.NameClickable;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.CheckUrlUtil;
import com.milelix.tongshi.R;

import java.util.List;

public class NestCommentAdapter extends BaseAdapter {

	List<Comment> mList;
	Context mContext;
	/**
	 * Parent comment whose id decides whether a reply names its target, and whose anonymity and
	 * targetSender drive isAnonymousLord.
	 */
	private Comment mParentComment;
	/**
	 * Receives the row-tap messages; it is used without a null check, so it must be set before any
	 * row is tapped.
	 */
	private Handler mHandler;


	public NestCommentAdapter(List<Comment> list, Context context, Comment parent, Handler handler) {
		mList = list;
		mContext = context;
		mParentComment = parent;
		mHandler = handler;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		final ViewHolder viewHolder;

		// Reuses the recycled row's ViewHolder, so inflation and findViewById run only when a row
		// is first created.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item_nest_comment, null);
			viewHolder = new ViewHolder();

			viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tvComment = (TextView) view.findViewById(R.id.tv_comment);
			viewHolder.tvCommentSecond = (TextView) view.findViewById(R.id.tv_comment_second);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final Comment comment = mList.get(i);
		UserInfo userInfo = comment.getSenderInfo();
		UserInfoDao userinfoDao = DatabaseManager.getUserInfoDao();
		assert userinfoDao != null;
		// Falls back to a database load by sender uid when the comment carries no sender info;
		// getSender must be non-null for the unboxing.
		if (userInfo == null) {
			// 评论未附带发送者信息时，从本地数据库读取
			Integer uid = comment.getSender();
			userInfo = userinfoDao.load((long) uid.intValue());
		}

		final Integer targetSender = comment.getTargetSender();
		String targetId = comment.getTargetId();

		// tvName is never shown; it is filled only so Linkify.WEB_URLS adds URLSpans to the
		// content, and those spans decide hasLink.
		viewHolder.tvName.setVisibility(View.GONE);
		viewHolder.tvName.setAutoLinkMask(Linkify.WEB_URLS);
		viewHolder.tvName.setText(comment.getContent());

		CharSequence text = viewHolder.tvName.getText();
		SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(text);
		URLSpan[] urls = clickableHtmlBuilder.getSpans(0, text.length(), URLSpan.class);
		boolean hasLink = urls.length > 0;
		// Both colour arguments are the same selector colour; this one instance is shared by
		// tvComment and its click listener below.
		final CircleMovementMethod circleMovementMethod = new CircleMovementMethod(R.color.nestcomment_selector_color, R.color.nestcomment_selector_color);


		UserInfo targetInfo = comment.getReceiverInfo();
		if (targetInfo == null) {
			targetInfo = userinfoDao.load(targetSender.longValue());
		}

		// No reply target is named when the reply addresses the parent comment itself. For
		// example, a targetId equal to the parent's id gives the header "Alice: ", and any other
		// id gives "Alice 回复 Bob: ".
		String replyName = targetId.equals(mParentComment.getCommentId()) ? "" : targetInfo.getNickname() + ": ";


		SpannableStringBuilder spannableString = new SpannableStringBuilder();
		// The trailing ": " is added to the sender name only when no target follows, because the
		// target text already ends with a colon; 0 marks the sender span.
		spannableString.append(setClickableSpan((isAnonymousLord(userInfo.getUid().intValue()) ? "[楼主]" : userInfo.getNickname()) + (replyName.isEmpty() ? ": " : ""), 0, userInfo, comment.getPostid()));

		if (!TextUtils.isEmpty(replyName)) {
			// The anonymous post author is shown as [楼主] with a full-width colon instead of the
			// nickname.
			replyName = isAnonymousLord(targetInfo.getUid().intValue()) ? "[楼主]：" : replyName;
			spannableString.append(" 回复 ");
			spannableString.append(setClickableSpan(replyName, 1, targetInfo, comment.getPostid()));
		}

		final String content = comment.getContent();
		// With links, tvComment keeps only the name header and CheckUrlUtil renders the content in
		// tvCommentSecond; without links, the content is appended to the header in tvComment.
		if (hasLink) {
			viewHolder.tvComment.setText(spannableString);

			viewHolder.tvCommentSecond.setVisibility(View.VISIBLE);
			CheckUrlUtil.checkUrl(viewHolder.tvCommentSecond, content, mContext);
			viewHolder.tvCommentSecond.setLinksClickable(true);
			viewHolder.tvCommentSecond.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// An own comment sends what=2 and anyone else's sends what=1, both with the
					// row position in arg1; the tvComment listener below sends the same messages.
					if (comment.getSender() == UserInfoManager.getUid()) {
						Message message = Message.obtain();
						message.arg1 = i;
						message.what = 2;
						mHandler.sendMessage(message);
					} else {
						Message message = Message.obtain();
						message.arg1 = i;
						message.what = 1;
						mHandler.sendMessage(message);
					}
				}
			});


			// Maps the touch point to a character offset by removing padding and adding scroll,
			// then looks for a ClickableSpan at that offset.
			viewHolder.tvCommentSecond.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					boolean ret = false;
					Object text = ((TextView) v).getText();
					Spannable stext = Spannable.Factory.getInstance().newSpannable((CharSequence) text);

					TextView widget = (TextView) v;
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN ||
							action == MotionEvent.ACTION_UP) {
						int x = (int) event.getX();
						int y = (int) event.getY();

						x -= widget.getTotalPaddingLeft();
						y -= widget.getTotalPaddingTop();

						x += widget.getScrollX();
						y += widget.getScrollY();

						Layout layout = widget.getLayout();
						int line = layout.getLineForVertical(y);
						int off = layout.getOffsetForHorizontal(line, x);

						ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);
						if (link.length != 0) {
							// A span fires only on ACTION_UP, but returning true on both DOWN and
							// UP consumes the touch, so the row click listener does not run for
							// link taps.
							if (action == MotionEvent.ACTION_UP) {
								link[0].onClick(widget);

								BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(TongshiApplication.getContext().getResources().getColor(R.color.nestcomment_selector_color));
								// Highlights the tapped span by setting a fresh Spannable copy
								// back on the widget.
								stext.setSpan(backgroundColorSpan, stext.getSpanStart(link[0]), stext.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								widget.setText(stext);
							}
							ret = true;
						} else {
							// Outside any span the touch is not consumed, so this toggles the
							// pressed background and the TextView's normal click handling still
							// runs.
							if (action == MotionEvent.ACTION_DOWN) {
								widget.setBackgroundResource(R.color.nestcomment_selector_color);
							} else {
								widget.setBackgroundResource(R.color.transparent);
							}
							ret = false;
						}
					} else if (action == MotionEvent.ACTION_MOVE) {

					} else if (action == MotionEvent.ACTION_CANCEL) {
						// A cancelled gesture clears any pressed background left by ACTION_DOWN.
						widget.setBackgroundResource(R.color.transparent);
					}
					return ret;

				}
			});
		} else {
			spannableString.append(content);
			viewHolder.tvComment.setText(spannableString);
			viewHolder.tvCommentSecond.setVisibility(View.GONE);
		}

		viewHolder.tvComment.setMovementMethod(LinkMovementMethod.getInstance());
		// This second setMovementMethod replaces the first, so circleMovementMethod handles
		// touches on the name spans.
		viewHolder.tvComment.setMovementMethod(circleMovementMethod);
		viewHolder.tvComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The row message is sent only while circleMovementMethod reports isPassToTv as
				// true.
				if (circleMovementMethod.isPassToTv()) {
					if (comment.getSender() == UserInfoManager.getUid()) {
						Message message = Message.obtain();
						message.arg1 = i;
						message.what = 2;
						mHandler.sendMessage(message);
					} else {
						Message message = Message.obtain();
						message.arg1 = i;
						message.what = 1;
						mHandler.sendMessage(message);
					}
				}
			}
		});

		return view;
	}

	@NonNull
	private SpannableString setClickableSpan(String replyName, int position, UserInfo userInfo, String postid) {
		SpannableString subjectSpanText = new SpannableString(replyName);
		subjectSpanText.setSpan(new NameClickable(new NameClickListener(mContext, subjectSpanText, userInfo, postid), position), 0, subjectSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return subjectSpanText;
	}

	static class ViewHolder {
		public TextView tvName;
		public TextView tvComment;
		public TextView tvCommentSecond;
	}

	/**
	 * 是否是楼主
	 */
	public boolean isAnonymousLord(int uid) {
		// True only when the parent post is anonymous and uid equals the parent's targetSender.
		// For example, an anonymous post with targetSender 42 makes uid 42 display as [楼主].
		if (mParentComment.isPostAnonymous() && mParentComment.getTargetSender().equals(uid)) {
			return true;
		} else {
			return false;
		}
	}
}
