/*
 * Shows the current user's reminder messages (server type 6): comments and likes on the user's
 * posts and comments, each row linking to the related post or comment. loadAllFromDb fills the
 * list from the local database on an IO thread, then attaches each message's sender, post and
 * comments. refresh asks the server for the first page and loadMore for the next one, 20 messages
 * at a time. Each server result is written to the database in the background and passed straight
 * to updateList. The flags mRefreshComplete and mHasMore are shared across these paths, and
 * tapping a row marks its message read (state 2) and saves it.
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
import com.cyroria.tongshi.activities.NewRemindActivity;
import com.cyroria.tongshi.activities.PersonalDataActivity;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.activities.ReplyCommentActivity;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.Message;
import com.cyroria.tongshi.entity.MessageDao;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.FetchUserMessageHttpTask;
import com.cyroria.tongshi.httptask.ReportRemindReadHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.MediaManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.views.CircleImageView;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyRemaindAdapter extends BaseDataViewAdapter<Message>{

	/**
	 * Set by refresh on success or error; the loadAllFromDb callback checks it so that a database
	 * snapshot arriving after a network refresh does not replace the server list.
	 */
	private boolean mRefreshComplete = false;
	/**
	 * Starts true and turns false once a page comes back short or a fetch fails; read through
	 * hasMore.
	 */
	private boolean mHasMore = true;
	/**
	 * Receives empty message 3 after refresh ends either way and after loadMore succeeds.
	 */
	Handler handler;
	
	public OnRefreshCompleteListener getmListener() {
		return mListener;
	}

	public void setmListener(OnRefreshCompleteListener mListener) {
		this.mListener = mListener;
	}

	private OnRefreshCompleteListener mListener;
	
	NewRemindActivity mineActivity;
	
	public MyRemaindAdapter(Context context, Handler handler){
		super(context);
		this.handler = handler;
		// The context must be a NewRemindActivity, or this cast throws while the adapter is being
		// built.
		this.mineActivity = (NewRemindActivity) context;
		setNotifyOnChange(true);
	}
	
	/**
	 * Binds one Message to a row, choosing text, visibility and tap targets from the message kind
	 * held in param0.
	 */
	static class RemaindBinder implements ViewDataBinder<Message>{
		Context mContext;
		
		public RemaindBinder(Context context) {
			mContext = context;
		}
		@Override
		public int getViewLayoutId() {
			return R.layout.list_item_my_remaind;
		}

		@Override
		public int[] getViewIds() {
			// These ids are the keys setViewValue reads from the views array, so any view used
			// there must be listed here.
			return new int[]{R.id.item_list_mypost_layout,R.id.iv_avatar,R.id.tv_name,R.id.tv_time,
					R.id.iv_like,R.id.tv_new_comment,R.id.tv_content,R.id.iv_comment_pic};
		}

		@Override
		public void prepareView(SparseArray<View> views) {
			
		}

		@Override
		public boolean setViewValue(int choice, SparseArray<View> views, final Message message) {
			final LinearLayout ll_item = (LinearLayout) views.get(R.id.item_list_mypost_layout);
			CircleImageView iv_avatar = (CircleImageView) views.get(R.id.iv_avatar);
			TextView tv_like = (TextView) views.get(R.id.iv_like);
			
			final TextView tv_name = (TextView) views.get(R.id.tv_name);
			TextView tv_time = (TextView) views.get(R.id.tv_time);
			TextView tv_new_comment = (TextView) views.get(R.id.tv_new_comment);
			TextView tv_content = (TextView) views.get(R.id.tv_content);
			
			final ImageView iv_comment_pic = (ImageView) views.get(R.id.iv_comment_pic);
			
			
			UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
			CommentDao commentDao = DatabaseManager.getCommentDao();
			
			
			// loadAllFromDb attaches the sender ahead of time; server messages may not have one,
			// so it is loaded by sender id here and may still be null.
			UserInfo userInfo = message.getMsgSender();
			if (userInfo == null) {
				userInfo = userInfoDao.load((long) message.getSender());
			}
			UIUtils.setFormatTime(message.getLastModifyTime(), tv_time);
			
			// An empty kind is read as 1 and written back onto the message, so the parseInt calls
			// here and further down do not fail; loadAllFromDb uses the same default.
			if (TextUtils.isEmpty(message.getParam0())) {
				message.setParam0("1");
			}
			boolean anonymous = false;
			// Every bind sets all three visibilities, so none left by an earlier message stays on
			// this row.
			tv_new_comment.setVisibility(View.VISIBLE);
			tv_like.setVisibility(View.GONE);
			iv_comment_pic.setVisibility(View.GONE);
			// Kinds, per the case comments: 1 comment on your post, 2 reply to your comment, 3
			// like on your post, 4 like on your comment. Any other value sets no content and no
			// tap handlers.
			switch(Integer.parseInt(message.getParam0())){
			case 1: {
				final Post msgPost = message.getMsgPost();
				if (msgPost != null) {
					//设置帖子为用户主题
					if (msgPost.isPostAnonymous() && message.getSender() == msgPost.getSender()) {
						anonymous = true;
					}else anonymous = false;
					tv_content.setText(msgPost.getContent());
				}
				
				final Comment msgComment = message.getMsgComment();
				if (msgComment != null) {
					//设置用户对帖子的评论为最新评论
					tv_new_comment.setText(msgComment.getContent());
				}
				
				// Kinds 1 and 3 open the post detail with param1 as the post id; kinds 2 and 4
				// open the reply page with the comment object instead.
				setClick(tv_content, 1, mContext, message.getParam1(),null,message);
				setClick(tv_new_comment, 1, mContext, message.getParam1(),null,message);
				setClick(ll_item, 1, mContext, message.getParam1(),null,message);
				break;
			}
			case 2:{
				// 用户的某条评论被别人回复
				final Comment msgComment = message.getMsgComment();
				final Comment msgSubComment = message.getMsgSubComment();
				
				if (msgComment != null) {
					//设置用户发表的评论为用户主题
					if (msgComment.isPostAnonymous() && message.getSender() == msgComment.getTargetSender()) {
						anonymous = true;
					}else anonymous = false;
					tv_content.setText(msgComment.getContent());
				}
				
				if (msgSubComment != null) {
					//设置为他人回复用户的评论为最新评论
					tv_new_comment.setText(msgSubComment.getContent());
				}
				assert(msgComment != null);
				setClick(tv_content, 2, mContext, "",msgComment,message);
				setClick(tv_new_comment, 2, mContext, "",msgComment,message);
				setClick(ll_item, 2, mContext, "",msgComment,message);
				break;
			}
			case 3:{
				//有人赞你的帖子
				tv_new_comment.setVisibility(View.GONE);
				tv_like.setVisibility(View.VISIBLE);
				
				final Post msgPost = message.getMsgPost();
				if (msgPost != null) {
					//设置帖子为用户主题
					
					if (msgPost.isPostAnonymous() && message.getSender() == msgPost.getSender()) {
						anonymous = true;
					}else anonymous = false;
					tv_content.setText(msgPost.getContent());
				}
				
				setClick(tv_content, 1, mContext, message.getParam1(),null,message);
				setClick(tv_like, 1, mContext, message.getParam1(),null,message);
				setClick(ll_item, 1, mContext, message.getParam1(),null,message);
				break;
			}
			case 4: { 
				// like user's comments
				tv_new_comment.setVisibility(View.GONE);
				tv_like.setVisibility(View.VISIBLE);
				
				final Comment msgComment = message.getMsgComment();
				assert(msgComment != null);
				
				if (msgComment.isPostAnonymous() && msgComment.getTargetSender() == message.getSender()) {
					anonymous = true;
				}else anonymous = false;
				tv_content.setText(msgComment.getContent());
				
				setClick(tv_content, 2, mContext, "",msgComment,message);
				setClick(tv_like, 2, mContext, "",msgComment,message);
				setClick(ll_item, 2, mContext, "",msgComment,message);
				break;
			}
			}
			
			// anonymous stays false when the related post or comment is missing, so the sender's
			// real avatar and name are shown.
			if (userInfo != null) {
				if (anonymous) {
					UIUtils.setAnonymousAvatar(iv_avatar);
					UIUtils.setLordNickName(tv_name);
				} else {
					UIUtils.setAvatarImage(userInfo, iv_avatar);
					UIUtils.setNickName(userInfo, tv_name);
				}
			}
			final UserInfo finalUserInfo = userInfo;
			final boolean finalIsPostAnonymous = anonymous;
			//头像的点击事件
			iv_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Anonymous rows ignore taps on the avatar and the name, so the sender's
					// profile page is not opened.
					if(!finalIsPostAnonymous){
						Intent intent = new Intent(mContext,PersonalDataActivity.class);
						intent.putExtra("userInfo",finalUserInfo);
						mContext.startActivity(intent);
					}
				}
			});
			
			//用户名文本的点击事件
			tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(!finalIsPostAnonymous){
						Intent intent = new Intent(mContext,PersonalDataActivity.class);
						intent.putExtra("userInfo",finalUserInfo);
						mContext.startActivity(intent);
					}
				}
			});

			// Only kind 1 shows a picture: it uses the attached comment or loads one by param2,
			// then that comment's media list or the MediaManager lookup, and shows only the first
			// item.
			if (Integer.parseInt(message.getParam0()) == 1) {
				Comment comment = message.getMsgComment();
				if(comment == null){
					comment = commentDao.load(message.getParam2());
				}

				List<Media> medias = comment.getMediaList();
				if(medias == null){
					medias = MediaManager.getMediasById(comment.getCommentId());
				}

				if(medias != null && medias.size()>0){
					iv_comment_pic.setVisibility(View.VISIBLE);
					final Media media = medias.get(0);
					String mUrl;
					if (media.getIsNetUrl()) {
						mUrl = TongshiApplication.CDN_BASE_URL + media.getMediaId();
					}else mUrl = "file://"+media.getMediaId();

					ImageLoader.getInstance().displayImage(mUrl, iv_comment_pic, ImageLoaderCfg.options2);
					final Comment finalComment = comment;
					iv_comment_pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("src", "comment");
							intent.putExtra("targetid", media.getTargetId());
							intent.putExtra("commentid", finalComment.getCommentId());
							intent.setClass(mContext, ImagePagerActivity.class);
							mContext.startActivity(intent);
							((Activity) mContext).overridePendingTransition(R.anim.activity_pic_in, 0);
						}
					});

				}else iv_comment_pic.setVisibility(View.GONE);

			}

			// The read style is applied last, after both texts have been set for this message.
			UIUtils.setMsgReadStyle(tv_new_comment, message);
			UIUtils.setMsgReadStyle(tv_content, message);
			return true;
		}
	}
	
	/**
	 * Picks the target by type: 1 opens PostDetailActivity with the post id, anything else opens
	 * ReplyCommentActivity with the comment. After starting it, the message is set to state 2 in
	 * place, so the listed object shows as read too. It is then saved on the main thread if the
	 * DAO exists.
	 */
	static void setClick(View v, final int type, final Context context, final String postId, final Comment comment, final Message message){
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent;
				if (type == 1) {
					intent = new Intent(context,PostDetailActivity.class);
					intent.putExtra("post", postId);
				}else {
					intent = new Intent(context,ReplyCommentActivity.class);
					intent.putExtra("comment", comment);
				}
				context.startActivity(intent);
				//设置消息为已读状态，并在数据库中更新
				message.setState(2);
				MessageDao messageDao = DatabaseManager.getMessageDao();
				if (messageDao!= null) {
					messageDao.insertOrReplace(message);
				}
				
			}
		});
	}
	
	/**
	 * Offset 0 means a first page, so the old rows are cleared and replaced; any other offset
	 * appends. The binder is made once and reused for every later batch.
	 */
	void updateList(int offset, List<Message> messageList){
		
		if (offset == 0) {
			clearData();
		}
		if (mRemaindBinder == null) {
			mRemaindBinder = new RemaindBinder(getContext());
		}
		add(messageList,mRemaindBinder);
	}
	
	public void loadAllFromDb(){
		
		// Runs on an IO thread and reads type-6 messages for the current uid, newest AddTime
		// first. Each message gets its sender and the post or comments for its kind loaded here,
		// so the binder can mostly use attached objects.
		Observable.create(new Observable.OnSubscribe<List<Message>>() {
			@Override
			public void call(Subscriber<? super List<Message>> subscriber) {
				MessageDao messageDao = DatabaseManager.getMessageDao();
				List<Message> resultMessages = new ArrayList<>();	
				
				if(messageDao != null){
					resultMessages = messageDao.queryBuilder().where(MessageDao.Properties.Type.eq(6))
							.where(MessageDao.Properties.UserId.eq(UserInfoManager.getUid()))
							.orderDesc(MessageDao.Properties.AddTime).list();
				}
				// With no rows, onNext is never called, so the list is left untouched.
				if(!resultMessages.isEmpty()){
					PostDao postDao = DatabaseManager.getPostDao();
					CommentDao commentDao = DatabaseManager.getCommentDao();
					UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
					
					assert(postDao != null);
					assert(commentDao != null);
					assert(userInfoDao != null);
					
					for (Message m :resultMessages) {
						Post p;
						Comment c;
						
						m.setMsgSender(userInfoDao.load((long) m.getSender()));
						// The same default as the binder: an empty kind is handled as kind 1.
						switch(TextUtils.isEmpty(m.getParam0()) ? 1 : Integer.parseInt(m.getParam0())){
						case 1: // 评论你的帖子
							p = postDao.load(m.getParam1());
							m.setMsgPost(p);
							c = commentDao.load(m.getParam2());
							m.setMsgComment(c);
							break;
						case 2: // 用户的某条评论被别人回复
							c = commentDao.load(m.getParam1());
							m.setMsgComment(c); //用户发表过的评论
							
							c = commentDao.load(m.getParam2());
							m.setMsgSubComment(c); //评论用户某条评论的评论
							break;
						case 3: // 赞你的帖子
							p = postDao.load(m.getParam1());
							m.setMsgPost(p);
							break;
						case 4: // 有人赞了你的评论
							c = commentDao.load(m.getParam1());
							m.setMsgComment(c);
							break;
						}
					}
					
					subscriber.onNext(resultMessages);
					subscriber.onCompleted();
					
				}	
			}
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<List<Message>>() {
			@Override
			public void call(List<Message> t) {
				// Once a network refresh has finished, this database result is dropped; otherwise
				// updateList with offset 0 would clear the newer server rows.
				if (!t.isEmpty() && !mRefreshComplete) {
					updateList(0, t);
				}	
			}
		});
		
	}
	
	public interface OnRefreshCompleteListener{
		void onRefreshComplete(boolean result);
	}
	
	RemaindBinder mRemaindBinder;
	
	/**
	 * Writes on the caller's thread, unlike updateUserToDb, which uses a DatabaseTask.
	 */
	void updateUserDatabase(HashMap<String, UserInfo> map){
		UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
		if (userInfoDao != null) {
			userInfoDao.insertOrReplaceInTx(map.values());
		}
	}
	
	/**
	 * In one background task, writes the messages, then the related posts, then the comments. Each
	 * write is skipped when its DAO or data is null, and the post and comment writes also when
	 * empty.
	 */
	void updateDatabase(int offset, final List<Message> messages, final HashMap<String, Post> map, final HashMap<String, Comment> comments){
		new DatabaseTask() {	
			@Override
			public void run() {
				PostDao postDao = DatabaseManager.getPostDao();
				CommentDao commentDao = DatabaseManager.getCommentDao();
				MessageDao messageDao = DatabaseManager.getMessageDao();
				
				if (messageDao != null && messages != null) {
					messageDao.insertOrReplaceInTx(messages);
				}
				
				if (map != null&&!map.isEmpty() && postDao != null) {
					postDao.insertOrReplaceInTx(map.values()); //消息查找的关联信息放到数据库中
				}
				
				if (comments != null&&!comments.isEmpty() && commentDao != null) {
					commentDao.insertOrReplaceInTx(comments.values());
				}
			}
		}.execute();
	}
	
	/**
	 * Requests offset 0, count 20, type 6 and last fetch time 0, so each refresh reloads the
	 * newest page.
	 */
	public void refresh(final IPullToRefresh listView){
		new FetchUserMessageHttpTask(){
			@Override
			public void onError(FetchUserMessageHttpTask task, int errorCode, String msg) {
				super.onError(task, errorCode, msg);
				if(listView != null){
					listView.onRefreshComplete();
				}
				// Failure sets hasMore to false, so callers that check it stop paging.
				mHasMore = false;
				mRefreshComplete = true;
				handler.sendEmptyMessage(3);
			}
			
			@Override
			public void onSuccess(FetchUserMessageHttpTask task) {
				mRefreshComplete = true;
				if (listView != null) {
					listView.onRefreshComplete();
				}
				
				HashMap<Integer, UserInfo> userInfoHashMap = task.getRspUserInfos();
				List<Message> messages = task.getRspMessages();
				// With a requested count of 20, a page of 20 keeps paging on; 13, empty or null
				// ends it.
				mHasMore = (messages != null && !messages.isEmpty() && messages.size() == task.getReqCount());

				if (userInfoHashMap != null && !userInfoHashMap.isEmpty()){
					updateUserToDb(userInfoHashMap);
				}
				
				// The database write runs in the background while the same list fills the adapter
				// at once, so the display does not wait for it.
				updateDatabase(task.getReqOffset(),
						messages,
						task.getRspPosts(),task.getRspComments());
				
				updateList(task.getReqOffset(),
						messages);
				handler.sendEmptyMessage(3);
				// After a successful refresh, reading the reminders is reported to the server;
				// loadMore does not report it.
				new ReportRemindReadHttpTask() {}.execute();
			}
		}.setReqOffset(0).setReqCount(20).setReqType(6).setReqLastFetchTime(0).execute();
	}

	private void updateUserToDb(final HashMap<Integer, UserInfo> userInfoHashMap){

		new DatabaseTask(){
			@Override
			public void run() {
				UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
				if (userInfoDao != null){
					userInfoDao.insertOrReplaceInTx(userInfoHashMap.values());
				}
			}
		}.execute();
	}
	
	/**
	 * The offset is the current row count, so with 20 rows shown it asks from 20, and updateList
	 * appends. Errors here leave mRefreshComplete alone and send nothing to the handler.
	 */
	public void loadMore(final IPullToRefresh listView){
		new FetchUserMessageHttpTask(){

			@Override
			public void onError(FetchUserMessageHttpTask task, int errorCode, String msg) {
				super.onError(task, errorCode, msg);
				if(listView != null){
					listView.onRefreshComplete();
				}
				mHasMore = false;
			}

			@Override
			public void onSuccess(FetchUserMessageHttpTask task) {
				if (listView != null) {
					listView.onRefreshComplete();
				}
				HashMap<Integer, UserInfo> userInfoHashMap = task.getRspUserInfos();
				List<Message> messages = task.getRspMessages();
				mHasMore = (messages != null && !messages.isEmpty() && messages.size() == task.getReqCount());

				if (userInfoHashMap != null && !userInfoHashMap.isEmpty()){
					updateUserToDb(userInfoHashMap);
				}

				updateDatabase(task.getReqOffset(),
						messages,
						task.getRspPosts(),task.getRspComments());

				updateList(task.getReqOffset(),
						messages);
				handler.sendEmptyMessage(3);
			}
		}.setReqOffset(getCount()).setReqCount(20).setReqType(6).setReqLastFetchTime(0).execute();
	}
	
	public boolean hasMore(){
		return mHasMore;
	}
}
