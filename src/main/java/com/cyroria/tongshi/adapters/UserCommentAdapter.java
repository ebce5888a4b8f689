/*
 * Shows the comments one user has sent as rows of a pull-to-refresh list, each paired with the
 * post or comment it answers. loadAllFromDb fills the list from the local database. refresh
 * fetches the first page of 20 from the server and replaces the rows, and loadMore fetches the
 * next 20 and appends them. Each fetch stores the returned posts and comments both in static maps
 * and in the database. UCommentBinder draws each row, looking up the parent in those maps first
 * and then in the database, and wires clicks that open detail screens. mHasMore and handler
 * message 3 signal when a short or empty page shows there is nothing more to fetch.
 */
package com.cyroria.tongshi.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyroria.tongshi.activities.ImagePagerActivity;
import com.cyroria.tongshi.activities.PersonalDataActivity;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.activities.ReplyCommentActivity;
import com.cyroria.tongshi.activities.UserPostAndCommentActivity;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.FetchUserCommentHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.MediaManager;
import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.views.CircleImageView;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserCommentAdapter extends BaseDataViewAdapter<Comment> {
	/**
	 * Id of the user whose comments are listed; it is both the Sender filter for database queries
	 * and the target uid of each server request.
	 */
	private final int mUid;
	Handler handler;
	/**
	 * Starts true so a first loadMore is allowed before any fetch has run.
	 */
	private boolean mHasMore=true;
	UserPostAndCommentActivity mineActivity;
	UCommentBinder mUCommentBinder;
	public interface OnRefreshCompleteListener{
		void onRefreshComplete(boolean more);
	}
	private OnRefreshCompleteListener mListener;
	
	public OnRefreshCompleteListener getmListener() {
		return mListener;
	}

	public void setmListener(OnRefreshCompleteListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * The context must be a UserPostAndCommentActivity, otherwise the cast below throws
	 * ClassCastException.
	 */
	public UserCommentAdapter(Context context,Handler h,int uid) {
		super(context);
		// Each adapter sends message 3 to its own handler.
		this.handler=h;
		mineActivity=(UserPostAndCommentActivity) context;
		this.mUid=uid;
		setNotifyOnChange(true);
	}
	/**
	 * Static, so every adapter instance shares both maps. Keys are ids: refresh replaces the maps
	 * and loadMore merges into them. The binder reads them before falling back to the database.
	 */
	static HashMap<String,Post> mGetmRspPosts=new HashMap<String,Post>();
	static HashMap<String,Comment> mGetmRspComments=new HashMap<String,Comment>();
	/**
	 * post may be null when neither the cache nor the database held the parent post; it is passed
	 * along as is with the id.
	 */
	static void enterPost(Context mContext,String postId,Post post){
		Intent intent = new Intent(mContext, PostDetailActivity.class);
		intent.putExtra("postData", post);
		intent.setAction("userCommentToPostDetail");
		intent.putExtra("post", postId);
		mContext.startActivity(intent);
	}
	static void enterComment(Context mContext,String commentid,Comment comment) {
		Intent intent = new Intent(mContext, ReplyCommentActivity.class);
		intent.putExtra("comment",comment);
		intent.setAction("userCommentToCommentDetail");
		intent.putExtra("commentid", commentid);
		mContext.startActivity(intent);
	}
	/**
	 * Stateless apart from the context used to start activities, so one instance is created lazily
	 * and reused for every row.
	 */
	static class UCommentBinder implements ViewDataBinder<Comment> {
		Context mContext;
		public UCommentBinder(Context context) {
			this.mContext=context;
		}
		@Override
		public int getViewLayoutId() {
			return R.layout.list_item_user_comment;
		}
		@Override
		public int[] getViewIds() {
			return new int[] { R.id.item_list_mypost_layout,
					R.id.iv_avatar, R.id.tv_name, R.id.tv_time,
					R.id.tv_new_comment, R.id.tv_content ,R.id.iv_comment_pic,};
		}
		@Override
		public void prepareView(SparseArray<View> holdViews) {
			
		}

		@Override
		public boolean setViewValue(int viewId, SparseArray<View> holdViews,
				final Comment data) {
			LinearLayout ll_item= (LinearLayout) holdViews.get(R.id.item_list_mypost_layout);
			CircleImageView iv_avatar = (CircleImageView) holdViews.get(R.id.iv_avatar);
			TextView tv_name = (TextView) holdViews.get(R.id.tv_name);
			TextView tv_time = (TextView) holdViews.get(R.id.tv_time);
			TextView tv_new_comment = (TextView) holdViews.get(R.id.tv_new_comment);
			TextView tv_content = (TextView) holdViews.get(R.id.tv_content);
			ImageView iv_comment_pic=(ImageView) holdViews.get(R.id.iv_comment_pic);
			int sender= data.getSender();
			UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
			PostDao postDao=DatabaseManager.getPostDao();
			CommentDao commentDao=DatabaseManager.getCommentDao();
			final UserInfo userInfo = userInfoDao.load((long) sender);
			UIUtils.setAvatarImage(userInfo, iv_avatar);
			UIUtils.setNickNameAndCompany(userInfo, null, tv_name);
			tv_new_comment.setText(data.getContent());
			UIUtils.setFormatTime(data.getAddTime().intValue(), tv_time);
			// parentid is looked up in both the post and the comment caches, because it holds
			// either a post id or a comment id; each lookup falls back to the database on a cache
			// miss.
			Post temp=mGetmRspPosts.get(data.getParentid());
			if (temp==null) {
				temp=postDao.load(data.getParentid());
			}
			final Post post=temp;
			Comment temp2=mGetmRspComments.get(data.getParentid());
			if(temp2==null){
				temp2=commentDao.load(data.getParentid());
			}
			final Comment comment=temp2;
			// When parentid equals postid the comment replies directly to the post, so the post
			// text is shown. Otherwise it replies to another comment, whose text is shown, or the
			// view is hidden if that comment is unknown.
			if(TextUtils.equals(data.getParentid(), data.getPostid())){
				if (post!=null) {
					tv_content.setText(post.getContent());
				}else
					tv_content.setText("");
			}else{
				if (comment!=null) {
					tv_content.setVisibility(View.VISIBLE);
					tv_content.setText(comment.getContent());
				}else{
					tv_content.setText("");
					tv_content.setVisibility(View.GONE);
				}
			}
			iv_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							PersonalDataActivity.class);
					intent.putExtra("postId", data.getPostid());
					intent.putExtra("userInfo", userInfo);
					mContext.startActivity(intent);
				}
			});
			tv_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The name delegates to the avatar, so both open the same profile screen.
					iv_avatar.performClick();
				}
			});
			tv_new_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same post-or-comment choice as the content text: a direct reply opens the
					// post detail, while a nested reply opens the comment detail with this
					// comment's id.
					if(TextUtils.equals(data.getParentid(), data.getPostid())){
						enterPost(mContext, data.getPostid(), post);
					}
					else
						enterComment(mContext, data.getCommentId(), comment);
				}
			});
			tv_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(TextUtils.equals(data.getParentid(), data.getPostid())){
						enterPost(mContext, data.getPostid(), post);
					}
					else
						enterComment(mContext, data.getCommentId(), comment);
				}
			});
			ll_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The whole row delegates to the content text, so tapping anywhere opens the
					// same target.
					tv_content.performClick();
				}
			});
			// Only the first media item attached to the comment is shown; the image view is hidden
			// when there are none.
			List<Media> medias=MediaManager.getMediasById(data.getCommentId());
			if (medias!=null&&medias.size()>0) {
				LogUtils.d("medias:"+medias.size());
				iv_comment_pic.setVisibility(View.VISIBLE);
				final Media media=medias.get(0);
				String mUrl;
				if(media.getIsNetUrl()) mUrl=TongshiApplication.CDN_BASE_URL+media.getMediaId();
				else mUrl="file://"+media.getMediaId();
				ImageLoader.getInstance().displayImage(mUrl, iv_comment_pic, ImageLoaderCfg.options2);
				iv_comment_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("src","comment");
						if(media!=null) intent.putExtra("targetid",media.getTargetId());
						intent.putExtra("commentid",data.getCommentId());
						intent.setClass(mContext, ImagePagerActivity.class);
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.activity_pic_in,0);
					}
				});
			}
			else
				iv_comment_pic.setVisibility(View.GONE);
			return true;
		}
	}
	
	/**
	 * An offset of 0 means the rows replace the current data; any other offset appends them.
	 */
	void updateList(int offset,List<Comment> list){
		if (offset==0) {
			clearData();
		}
		if (mUCommentBinder == null) {
			mUCommentBinder = new UCommentBinder(getContext());
		}
		add(list, mUCommentBinder);
	}
	
	/**
	 * The user's stored comments come newest-modified first. The list is only replaced when the
	 * query returns rows, so an empty result leaves current rows in place.
	 */
	public void loadAllFromDb() {
		CommentDao commentDao=DatabaseManager.getCommentDao();
		List<Comment> list=commentDao.queryBuilder().where(CommentDao.Properties.Sender.eq(this.mUid))
				.orderDesc(CommentDao.Properties.LastContentModifyTime).list();
		if (list!=null&&list.size()>0) {
			updateList(0, list);
		}
	}
	/**
	 * Always requests offset 0 and count 20. On error the pull indicator is released and mHasMore
	 * becomes false until the next successful fetch.
	 */
	public void refresh(final IPullToRefresh list) {
		new FetchUserCommentHttpTask(){

			@Override
			public void onError(FetchUserCommentHttpTask task, int code,
					String res) {
				super.onError(task, code, res);
				if(list!=null)
					list.onRefreshComplete();
				mHasMore = false;
			}
			@Override
			public void onSuccess(FetchUserCommentHttpTask task) {
				if(list!=null)
					list.onRefreshComplete();
				List<String> rspCommentIds=task.getRspCommentIds();
				List<Comment> commentList = new ArrayList<Comment>();
				if (rspCommentIds!=null&&!rspCommentIds.isEmpty()) {
					// The response maps replace the shared caches outright, dropping parents
					// cached by earlier loadMore pages.
					mGetmRspPosts=task.getmRspPosts();
					if (mGetmRspPosts!=null&(!mGetmRspPosts.isEmpty())) {
						PostDao postDao=DatabaseManager.getPostDao();
						postDao.insertOrReplaceInTx(mGetmRspPosts.values());
					}
					mGetmRspComments=task.getmRspComments();
					if ((mGetmRspComments!=null)&(!mGetmRspComments.isEmpty())) {
						// Every stored comment by this user is deleted before the new page is
						// inserted, so afterwards the database holds only this first page for the
						// user.
						clearUserCommentForDb();
						CommentDao commentDao=DatabaseManager.getCommentDao();
						commentDao.insertOrReplaceInTx(mGetmRspComments.values());
					}
					// Rows follow the server's id order; ids missing from the comment map are
					// skipped.
					for(int i=0;i<rspCommentIds.size();i++){
						Comment curComment = mGetmRspComments.get(rspCommentIds.get(i));
						if (curComment!=null) {
							commentList.add(curComment);
						}
					}
					mHasMore=true;
					// A page shorter than requested marks the end. For example, 20 ids for a count
					// of 20 keeps mHasMore true, while 13 ids sets it false and sends message 3.
					if(rspCommentIds.size() != task.getReqCount()){
						mHasMore=false;
						handler.sendEmptyMessage(3);
					}
					updateList(0, commentList);
				}else{
					// No ids clears the shown list, and an empty id list also clears the user's
					// stored comments.
					updateList(0, commentList);
					if (rspCommentIds.isEmpty()) {
						clearUserCommentForDb();
					}
					handler.sendEmptyMessage(3);
					mHasMore=false;
				}
			}
		}.setReqTargetUid(this.mUid).setReqOffset(0).setReqCount(20).execute();
	}
	
	/**
	 * Removes every stored comment whose sender is this user, whatever its position or age.
	 */
	private void clearUserCommentForDb(){
		CommentDao commentDao=DatabaseManager.getCommentDao();
		List<Comment> clrComments=commentDao.queryBuilder().where(CommentDao.Properties.Sender.eq(this.mUid)).list();
		commentDao.deleteInTx(clrComments);
	}
	
	/**
	 * The offset is the current row count, so with 20 rows shown the request asks for rows 20 to
	 * 39.
	 */
	public void loadMore(final IPullToRefresh list) {
		new FetchUserCommentHttpTask(){

			@Override
			public void onError(FetchUserCommentHttpTask task, int code,
					String res) {
				super.onError(task, code, res);
				if(list!=null)
					list.onRefreshComplete();
				mHasMore = false;
			}
			@Override
			public void onSuccess(FetchUserCommentHttpTask task) {
				if(list!=null)
					list.onRefreshComplete();
				List<String> rspCommentIds=task.getRspCommentIds();
				List<Comment> commentList = new ArrayList<Comment>();
				if (rspCommentIds!=null&&!rspCommentIds.isEmpty()) {
					HashMap<String,Post> getmRspPosts = task.getmRspPosts();
					if (getmRspPosts!=null&(!getmRspPosts.isEmpty())) {
						// New posts and comments are merged into the shared caches rather than
						// replacing them, so rows from earlier pages still find their parents.
						mGetmRspPosts.putAll(getmRspPosts);
						PostDao postDao=DatabaseManager.getPostDao();
						postDao.insertOrReplaceInTx(getmRspPosts.values());
					}
					HashMap<String,Comment> getmRspComments = task.getmRspComments();
					if ((getmRspComments!=null)&(!getmRspComments.isEmpty())) {
						mGetmRspComments.putAll(getmRspComments);
						CommentDao commentDao=DatabaseManager.getCommentDao();
						commentDao.insertOrReplaceInTx(getmRspComments.values());
					}
					if(rspCommentIds.size() != task.getReqCount()){
						mHasMore=false;
						handler.sendEmptyMessage(3);
					}
					for(int i=0;i<rspCommentIds.size();i++){
						Comment curComment = getmRspComments.get(rspCommentIds.get(i));
						if (curComment!=null) {
							commentList.add(curComment);
						}
					}
					// Passing the request offset appends the page; when the list was empty it is
					// 0, which clears first.
					updateList(task.getReqOffset(),commentList);
				}else{
					handler.sendEmptyMessage(3);
					mHasMore=false;
				}
			}
		}.setReqTargetUid(this.mUid).setReqOffset(getCount()).setReqCount(20).execute();
	}
	/**
	 * False after an error, a short page or an empty page; true initially and after a full first
	 * page from refresh.
	 */
	public boolean hasMore(){
		return mHasMore;
	}
}
