/*
 * Shows a group's hot comments as list rows, each with the quoted post, a floor label or author,
 * an optional first image and a like toggle. refresh and loadMore each request 20 comments with
 * FetchGroupHotCommentsHttpTask. On success they set mHasMore, store sender user info and call
 * updateDatabase, which writes comments, media and posts on a DatabaseTask and then posts
 * updateList to the UI thread. updateList adds rows through a CommentBinder created on first use,
 * whose setViewValue reads the post, sender and media back through the managers. Of the two
 * fetches, only refresh reports to the OnRefreshCompleteListener.
 */
package com.cyroria.tongshi.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyroria.tongshi.activities.HomeActivity;
import com.cyroria.tongshi.activities.ImagePagerActivity;
import com.cyroria.tongshi.activities.PersonalDataActivity;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.activities.ReplyCommentActivity;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.DeleteCommentHttpTask;
import com.cyroria.tongshi.httptask.FetchGroupHotCommentsHttpTask;
import com.cyroria.tongshi.manager.BatchManager;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.MediaManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.cyroria.tongshi.utils.SmallIconUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.views.CircleImageView;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HotCommentListAdapter extends BaseDataViewAdapter<Comment> {
	
	public OnRefreshCompleteListener getmListener() {
		return mListener;
	}

	public void setmListener(OnRefreshCompleteListener mListener) {
		this.mListener = mListener;
	}

	List<Comment> mCommentList = new ArrayList<>();
	/**
	 * Replaced in setViewValue by the media of whichever row was bound last, so it holds no
	 * list-wide state.
	 */
	List<Media> mMedias = new ArrayList<>();

	private int mGroupId;

	private OnRefreshCompleteListener mListener;

	CommentBinder mBinder;

	/**
	 * Inflated while the instance fields initialize, just after the super constructor returns, so
	 * the inflater from the base class must already work at that point; this adapter only sets its
	 * click listener.
	 */
	View mPublishFirstCommentView = getLayoutInflater().inflate(R.layout.list_item_post_comment_empty, null);

	HomeActivity mHomeActivity;

	/**
	 * Starts true so a first loadMore is allowed. After each successful fetch it is true only for
	 * a full page: 20 returned of 20 requested gives true, 7 of 20 gives false.
	 */
	private boolean mHasMore = true;

	public boolean hasMore() {
		return mHasMore;
	}

	public int getCommentCount() {
		return super.getCount();
	}

	/**
	 * Offset 0 replaces every row; any other offset appends only when it equals the current row
	 * count. With 20 rows, offset 20 appends, while a late page for offset 20 arriving after the
	 * rows grew to 40 is dropped.
	 */
	void updateList(int offset, Iterable<Comment> comments) {
		if (offset == 0) {
			clearData();
		} else if (offset != getCount()) {
			// The rows for this offset were already added by an earlier page.
			return;
		}
		// Created on the first page and reused for every later page, so all rows share one binder.
		if (mBinder == null) {
			mBinder = new CommentBinder(getContext());
		}
		add(comments, mBinder);
	}

	/**
	 * comments and rspPosts must be non-null, since isEmpty is called on them; medias may be null.
	 * Each media list is stored under its id key, the same id setViewValue later uses in
	 * MediaManager.getMediasById.
	 */
	void updateDatabase(final int offset, final List<Comment> comments,
			final HashMap<String, List<Media>> medias, final List<Post> rspPosts) {
		new DatabaseTask() {

			@Override
			public void run() {
				CommentDao commentDao = DatabaseManager.getCommentDao();
				if (!comments.isEmpty()) {
					commentDao.insertOrReplaceInTx(comments);
				}
				if (medias != null && !medias.isEmpty()) {
					Set<String> keys = medias.keySet();
					for (String id : keys) {
						MediaManager.upDateById(id, medias.get(id));
					}
				}
				PostDao postDao = DatabaseManager.getPostDao();
				if (!rspPosts.isEmpty()) {
					postDao.insertOrReplaceInTx(rspPosts);
				}

				// Posted only after all three writes, so rows are added once their posts and media
				// are stored.
				UIThreadTask.postTask(new Runnable() {

					@Override
					public void run() {
						updateList(offset, comments);
					}
				});
			}
		}.execute();
	}

	/**
	 * Always asks for offset 0, so a successful refresh clears the list and reloads the first
	 * page. Both callbacks end the pull-to-refresh indicator; the listener receives false on error
	 * and true on success.
	 */
	public void refresh(final IPullToRefresh list) {
		final int count = 20;
		final int requestOffset = 0;

		new FetchGroupHotCommentsHttpTask() {
			@Override
			public void onError(FetchGroupHotCommentsHttpTask task, int i,
					String s) {
				super.onError(task, i, s);
				if (list != null) {
					list.onRefreshComplete();
				}
				if (mListener != null) {
					mListener.onRefreshComplete(false);
				}
			}

			@Override
			public void onSuccess(FetchGroupHotCommentsHttpTask task) {
				if (list != null) {
					list.onRefreshComplete();
				}
				mHasMore = task.getRspComments().size() == task.getReqCount();
				// getReqOffset echoes the offset sent, here 0, which makes updateList clear the
				// rows.
				updateDatabase(task.getReqOffset(), task.getRspComments(),
						task.getRspMedias(), task.getRspPosts());
				// Sender user info is written here on the callback's own thread, not inside the
				// DatabaseTask used for comments, media and posts.
				if (task.getRspSenderUserinfos() != null) {
					UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
					if (userInfoDao != null) {
						userInfoDao.insertOrReplaceInTx(task
								.getRspSenderUserinfos());
					}
				}
				// Fires before the new rows appear, because updateList runs only after the
				// DatabaseTask finishes and its UI post executes.
				if (mListener != null) {
					mListener.onRefreshComplete(true);
				}
			}
		}.setReqCount(count).setReqGroupId(mGroupId)
				.setReqOffset(requestOffset).execute();
	}

	/**
	 * The offset is the row count at request time. If a refresh changes the row count before this
	 * reply lands, updateList drops the page because the offsets no longer match. The listener is
	 * never called from here.
	 */
	public void loadMore(final IPullToRefresh list) {
		new FetchGroupHotCommentsHttpTask() {
			@Override
			public void onError(FetchGroupHotCommentsHttpTask task, int i,
					String s) {
				super.onError(task, i, s);
				if (list != null) {
					list.onRefreshComplete();
				}
			}

			@Override
			public void onSuccess(FetchGroupHotCommentsHttpTask task) {
				if (list != null) {
					list.onRefreshComplete();
				}
				mHasMore = task.getRspComments().size() == task.getReqCount();
				updateDatabase(task.getReqOffset(), task.getRspComments(),
						task.getRspMedias(), task.getRspPosts());
				if (task.getRspSenderUserinfos() != null) {
					UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
					if (userInfoDao != null) {
						userInfoDao.insertOrReplaceInTx(task
								.getRspSenderUserinfos());
					}
				}
			}
		}.setReqOffset(getCount()).setReqCount(20).setReqGroupId(mGroupId)
				.execute();
	}

	/**
	 * The second context is cast to HomeActivity, so any other type throws ClassCastException;
	 * that activity receives the result of the nested-comment screen.
	 */
	public HotCommentListAdapter(Context context, Context activity, int groupId) {
		super(context);
		mHomeActivity = (HomeActivity) activity;
		mGroupId = groupId;
		setNotifyOnChange(true);
	}

	/**
	 * Binds one comment per row. The ids from getViewIds are the keys prepareView and setViewValue
	 * read from the SparseArray.
	 */
	class CommentBinder implements ViewDataBinder<Comment> {

		Context mContext;

		public CommentBinder(Context context) {
			this.mContext = context;
		}

		@Override
		public int getViewLayoutId() {
			return R.layout.list_item_hot_comment;
		}

		@Override
		public int[] getViewIds() {
			return new int[] { R.id.tv_header, R.id.tv_floor,R.id.ll_avatar, R.id.comment_ll_replay,
					R.id.comment_clv_avatar, R.id.tv_nickname,
					R.id.ll_like_and_message, R.id.tv_like_number, R.id.iv_like,
					R.id.iv_message, R.id.iv_comment_pic,
					R.id.ll_comment_item, R.id.lv_nest_comment,
					R.id.tv_content,R.id.iv_nest_comment,
					R.id.tv_delete_comment,R.id.v_comment_bottom_line,R.id.nest_comment_more,R.id.tv_add_time,R.id.tv_quote,R.id.ll_comment_item_container};
		}

		/**
		 * The like-count text forwards taps to the like icon, whose click handling
		 * SmallIconUtils.setLikeState installs in setViewValue.
		 */
		@Override
		public void prepareView(SparseArray<View> views) {
			TextView tv_like_number = (TextView) views.get(R.id.tv_like_number);
			final ImageView iv_like = (ImageView) views.get(R.id.iv_like);
			// 点击点赞数时等同于点击点赞图标
			tv_like_number.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_like.performClick();
				}
			});
		}

		@Override
		public boolean setViewValue(final int index, SparseArray<View> views,
				final Comment data) {

			// 楼层
			final TextView tv_floor = (TextView) views.get(R.id.tv_floor);

			final View ll_avatar = views.get(R.id.ll_avatar);

			final View view = views.get(R.id.ll_comment_item);
			final TextView tv_nickname = (TextView) views.get(R.id.tv_nickname);
			final TextView tv_like_number = (TextView) views
					.get(R.id.tv_like_number);
			final ImageView iv_like = (ImageView) views.get(R.id.iv_like);
			ImageView iv_comment_pic = (ImageView) views
					.get(R.id.iv_comment_pic);
			final TextView tv_content = (TextView) views.get(R.id.tv_content);
			CircleImageView civ_avatar = (CircleImageView) views
					.get(R.id.comment_clv_avatar);
			TextView tv_add_time = (TextView) views.get(R.id.tv_add_time);
			final TextView tv_quote = (TextView) views.get(R.id.tv_quote);

			final ImageView iv_nest_comment = (ImageView) views.get(R.id.iv_nest_comment);

			LinearLayout ll_comment_item_container = (LinearLayout) views.get(R.id.ll_comment_item_container);
			// The row's post supplies the quoted text and, through bit value 4 of its extra flag,
			// picks which of the two layouts below is used.
			final Post mPost = PostManager.getPostById(data.getPostid());

			int uid = data.getSender();
			final UserInfo userInfo = UserInfoManager.getUserInfoById(uid);
			
			tv_content.setText(data.getContent());
			// A null or empty title falls back to quoting the post content.
			boolean hasTitle = mPost.getTitle() != null
					&& !TextUtils.isEmpty(mPost.getTitle());
			
			tv_quote.setText(hasTitle ? mPost.getTitle() : mPost.getContent());
			//如果不是频道下
			if((mPost.getExtraFlag() & 4) == 0){
				ll_avatar.setVisibility(View.VISIBLE);
				ll_avatar.setOnClickListener(null);
				ll_avatar.setClickable(false);
				tv_add_time.setVisibility(View.GONE);
				tv_floor.setVisibility(View.GONE);
				civ_avatar.setVisibility(View.GONE);
				iv_nest_comment.setVisibility(View.GONE);
				tv_nickname.setVisibility(View.VISIBLE);

				if (data.getFloor() == 0) {
					tv_nickname.setTextColor(mContext.getResources().getColor(R.color.v150_app_point_textcolor));
					tv_nickname.setText("楼主");
				} else {
					tv_nickname.setTextColor(mContext.getResources().getColor(R.color.v150_app_point_textcolor));
					tv_nickname.setText(data.getFloor() + "楼");
				}
			}
			//频道下评论
			else {
				// Anonymity applies only to the floor-0 row. When it holds, the floor label is
				// hidden, a default avatar and 楼主 are shown, and avatar taps do nothing.
				final boolean isPostAnonymous = data.isPostAnonymous() && data.getFloor() == 0;

				if (data.getFloor() == 0) {
					tv_floor.setTextColor(mContext.getResources().getColor(R.color.post_second_gray));
					tv_floor.setText("楼主");
				} else {
					tv_floor.setTextColor(mContext.getResources().getColor(R.color.post_second_gray));
					tv_floor.setText(data.getFloor() + "楼");
				}
				tv_floor.setVisibility(isPostAnonymous ? View.GONE : View.VISIBLE);
				tv_add_time.setVisibility(View.VISIBLE);
				ll_avatar.setVisibility(View.VISIBLE);
				civ_avatar.setVisibility(View.VISIBLE);

				if (isPostAnonymous) {
					civ_avatar.setImageResource(R.drawable.avatar_default_small);
					tv_nickname.setText("楼主");
				} else {
					UIUtils.setAvatarImage(userInfo, civ_avatar);
					UIUtils.setNickName(userInfo, tv_nickname);
				}
				// The add time is narrowed to int before formatting.
				UIUtils.setFormatTime(data.getAddTime().intValue(), tv_add_time);

				iv_nest_comment.setVisibility(View.VISIBLE);

				iv_nest_comment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						enterNestComment(data);
					}
				});

				// Avatar-image taps go through the avatar area's listener, so both share the
				// anonymity and null-user checks.
				civ_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ll_avatar.performClick();
					}
				});

				ll_avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A sender missing from UserInfoManager gives null here, and the tap is
						// ignored.
						if (userInfo != null && !isPostAnonymous) {
							Intent intent = new Intent(mContext,
									PersonalDataActivity.class);
							intent.putExtra("userInfo", userInfo);
							intent.putExtra("postId", data.getPostid());
							mContext.startActivity(intent);
						}
					}
				});
			}

			tv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPostDetail(mPost);
				}
			});

			// The container and the quote both forward to tv_content, so any of the three opens
			// post detail through enterPostDetail.
			ll_comment_item_container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_content.performClick();
				}
			});
			tv_quote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_content.performClick();
				}
			});

			// 判断下list有没有，有就进去取第一张图显示
			mMedias = MediaManager.getMediasById(data.getCommentId());
			if (mMedias != null && mMedias.size() > 0) {
				iv_comment_pic.setVisibility(View.VISIBLE);
				final Media media = mMedias.get(0);
				String mUrl;
				if (media.getIsNetUrl()) {
					mUrl = TongshiApplication.CDN_BASE_URL + media.getMediaId();
				} else {
					mUrl = "file://" + media.getMediaId();
				}
				ImageLoader.getInstance().displayImage(mUrl, iv_comment_pic,
						ImageLoaderCfg.options2);
				// mContext is cast to Activity for the transition, so a tap needs the binder built
				// with an Activity context.
				iv_comment_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("src", "comment");
						if (null != media) {
							intent.putExtra("targetid", media.getTargetId());
						}
						intent.putExtra("commentid", data.getCommentId());
						intent.setClass(mContext, ImagePagerActivity.class);
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(
								R.anim.activity_pic_in, 0);
					}
				});
			} else {
				iv_comment_pic.setVisibility(View.GONE);
			}

			tv_like_number.setText(data.getLikeCountText());
			// SmallIconUtils reports the new state as a drawable id. icon_home_zan_s means now
			// liked: count +1, isLike 1, queued with BatchManager. Any other state undoes those.
			// The comment is then saved with insertOrReplace.
			SmallIconUtils.setLikeState(iv_like, data.getIsLike() == 1,
					new SmallIconUtils.OnStateChangeListener() {
						@Override
						public void onClick(View v, int state) {
							if (state == R.drawable.icon_home_zan_s) {
								data.setLikeCount(data.getLikeCount() + 1);
								data.setIsLike(1);
								BatchManager.addLikeComment(data.getCommentId());
							} else {
								data.setIsLike(0);
								data.setLikeCount(data.getLikeCount() - 1);
								BatchManager.removeLikeComment(data
										.getCommentId());
							}
							tv_like_number.setText(data.getLikeCountText());
							data.insertOrReplace();
						}
					});
			return true;
		}

		private void enterNestComment(final Comment data) {
			// Started from mHomeActivity, so the result is delivered to HomeActivity.
			Intent intent = new Intent(mContext, ReplyCommentActivity.class);
			intent.putExtra("comment", data);
			mHomeActivity.startActivityForResult(intent, 9913);
		}
		// 点击去往帖子详情
		private void enterPostDetail(Post data) {
			// The view count is raised and queued before navigation. The post is written to the
			// database even when mContext is not an Activity and no screen opens.
			data.setViewCount(data.getViewCount() + 1);
			BatchManager.addViewPost(data.getPostId());
			if (mContext instanceof Activity) {
				Activity activity = (Activity) mContext;
				Intent localIntent = new Intent(activity, PostDetailActivity.class);
				localIntent.putExtra("post", data.getPostId());
				activity.startActivityForResult(localIntent, 8802);
			}
			DatabaseManager.getPostDao().update(data);
		}

		private void copyCommentContent(Comment data){
			ClipboardManager copy = (ClipboardManager) this.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			copy.setText(data.getContent());
			ToastUtil.showToast("已复制链接到剪切板");
		}
	}

	/**
	 * Listener for the empty-state view inflated at field setup.
	 */
	public void setOnPublishFirstCommentViewClickListener(
			View.OnClickListener listener) {
		mPublishFirstCommentView.setOnClickListener(listener);
	}

	public interface OnRefreshCompleteListener {
		void onRefreshComplete(boolean success);
	}
	
	/**
	 * Item 0 (删除) sends the delete request; on success the comment is removed from subComments and
	 * both the nested adapter and this one redraw. Item 1 hits no case and only closes the dialog.
	 */
	private void showDelDialog(final Comment data,final List<Comment> subComments,final CustomNestCommentAdapter adapter){
		new AlertDialog.Builder(mContext)
		.setItems(new String[]{"删除","取消"}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which){
					case 0:
						new DeleteCommentHttpTask(){

							@Override
							public void onSuccess(DeleteCommentHttpTask task) {
								Toast.makeText(mContext, "删除评论成功", Toast.LENGTH_LONG).show();
								subComments.remove(data);
								adapter.notifyDataSetChanged();
								HotCommentListAdapter.this.notifyDataSetChanged();
							}
							
						}.setReqCommentId(data.getCommentId()).execute();
						break;
				}
			}
		})
		.show();
	}
}
