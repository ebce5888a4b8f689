/*
 * Lists incoming messages of type 2 for the current user, shows each with sender name, avatar,
 * source-post link and an action button, and lets the user act on them. refresh and loadMore
 * request pages of 20 type-2 messages over HTTP; updateDatabase writes the messages and sender
 * profiles on an IO thread and then, on the main thread, passes them to updateList, which replaces
 * or appends rows depending on the offset. loadAllFromDb fills the list from stored rows before
 * any network result. While binding, FriendReqBinder checks that the linked post exists locally
 * and fetches it otherwise through isPostExsit and updateToDb. Its button either sends an accept
 * request and stores the sender as a Friends row, or opens SendEmailActivity for the other party.
 */
package com.cyroria.tongshi.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.cyroria.tongshi.activities.PostDetailActivity;
import com.cyroria.tongshi.activities.SendEmailActivity;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.DomainDao;
import com.cyroria.tongshi.entity.Friends;
import com.cyroria.tongshi.entity.FriendsDao;
import com.cyroria.tongshi.entity.Like;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.MediaDao;
import com.cyroria.tongshi.entity.Message;
import com.cyroria.tongshi.entity.MessageDao;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.fragments.FriendReqListFragment;
import com.cyroria.tongshi.httptask.AcceptFriendRequestHttpTask;
import com.cyroria.tongshi.httptask.FetchPostsInfoHttpTask;
import com.cyroria.tongshi.httptask.NewFetchUserMessageHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.LikeManager;
import com.cyroria.tongshi.manager.MailManager;
import com.cyroria.tongshi.manager.PostManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.utils.NickNameAndAvatarUtil;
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

/**
 * mHasMore is driven by page sizes from refresh and loadMore and read back through hasMore.
 */
public class FriendReqListAdapter extends BaseDataViewAdapter<Message> {
    FriendReqListFragment mFragment;
    Context mContext;
    int mSectionId;
    FriendReqBinder mFriendReqBinder;
    boolean mHasMore;
    /**
     * Looks the post up in PostManager and fetches it only when it is absent; every part of the
     * response goes to updateToDb. With no listener for errors here, a failed fetch just leaves
     * the post missing until the next call.
     */
    public static void isPostExsit(final String postid) {
        Post targetPost = PostManager.getPostById(postid);
        if(targetPost == null) {
            new FetchPostsInfoHttpTask(){
                @Override
                public void onSuccess(FetchPostsInfoHttpTask task) {
                    List<UserInfo> rspSenderUserinfos = task.getRspSenderUserinfos();
                    List<Post> posts = task.getRspPosts();
                    HashMap<String,List<Comment>> commentMap = task.getRspComments();
                    List<Domain> domainList = task.getRspSenderDomains();
                    HashMap<String,List<Media>> mediaMap = task.getRspMedias();
                    HashMap<String, List<Like>> likes = task.getRspLikes();
                    updateToDb(rspSenderUserinfos,posts,commentMap,domainList,mediaMap,likes);
                }
            }.addReqPostIds(postid).execute();
        }
    }

    /**
     * Persists one post-fetch response on a DatabaseTask. Each collection is written in its own
     * transaction through its DAO, comments and media one list per post key, and likes go through
     * LikeManager instead of a DAO. Null or empty collections are skipped except mediaMap, whose
     * values are always iterated.
     */
    private static void updateToDb(final List<UserInfo> rspSenderUserinfos ,final List<Post> posts,final HashMap<String,List<Comment>> commentMap,
                            final List<Domain> domainList,final HashMap<String,List<Media>> mediaMap,
                            final HashMap<String, List<Like>> likes) {
        new DatabaseTask(){
            @Override
            public void run() {
                if(rspSenderUserinfos != null) {
                    UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                    assert userInfoDao != null;
                    userInfoDao.insertOrReplaceInTx(rspSenderUserinfos);
                }
                if(posts != null) {
                    PostDao postDao = DatabaseManager.getPostDao();
                    assert postDao != null;
                    postDao.insertOrReplaceInTx(posts);
                }
                if(commentMap != null && ! commentMap.isEmpty()) {
                    CommentDao commentDao = DatabaseManager.getCommentDao();
                    assert commentDao != null;
                    for (List<Comment> comments : commentMap.values()) {
                        commentDao.insertOrReplaceInTx(comments);
                    }
                }
                if(domainList != null && ! domainList.isEmpty()) {
                    DomainDao domainDao = DatabaseManager.getDomainDao();
                    assert domainDao != null;
                    domainDao.insertOrReplaceInTx(domainList);
                }
                for (List<Media> medias : mediaMap.values()) {
                    MediaDao mediaDao = DatabaseManager.getMediaDao();
                    assert mediaDao != null;
                    mediaDao.insertOrReplaceInTx(medias);
                }
                if(likes != null && ! likes.isEmpty()) {
                    LikeManager.upDateLikes(likes);
                }
            }
        }.execute();
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * Offset 0 marks a first page and clears the current rows before appending; a non-zero offset
     * appends after them. The binder is created once and reused.
     */
    void updateList(int offset, Iterable<Message> messages) {
        if(offset == 0) {
            clearData();
        }
        if(mFriendReqBinder == null) {
            mFriendReqBinder = new FriendReqBinder(mContext);
        }
        add(messages, mFriendReqBinder);
    }
    /**
     * Writes every profile in the map in one transaction; nothing happens when the DAO getter
     * returns null.
     */
    void updateUserDatabase(HashMap<String,UserInfo> userInfoHashMap) {
        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
        if (userInfoDao != null) {
            userInfoDao.insertOrReplaceInTx(userInfoHashMap.values());
        }
    }

    /**
     * Profiles are written before messages, and both before the subscriber is notified, so by the
     * time rows are bound the sender data is in the database. The save runs on the IO scheduler
     * and the Action1 on the main thread, which is where updateList and the fragment's empty-view
     * update must run. An empty list skips the message write but is still emitted, so offset 0
     * with no messages clears the rows.
     */
    void updateDatabase(final int offset, final List<Message> messages, final HashMap<Integer, UserInfo> userInfos) {
        Observable.create(new Observable.OnSubscribe<List<Message>>() {
            @Override
            public void call(Subscriber<? super List<Message>> subscriber) {
                if (userInfos != null && !userInfos.isEmpty()) {
                    UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                    if (userInfoDao != null) {
                        userInfoDao.insertOrReplaceInTx(userInfos.values());
                    }
                }
                if(!messages.isEmpty()) {
                    MessageDao messageDao = DatabaseManager.getMessageDao();
                    if (messageDao != null) {
                        messageDao.insertOrReplaceInTx(messages);
                    }
                }
                subscriber.onNext(messages);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Message>>() {
                    @Override
                    public void call(List<Message> messages) {
                        updateList(offset, messages);
                        mFragment.setTvEmptVisibility();
                    }
                });
    }
    public FriendReqListAdapter(Context context, int plate, FriendReqListFragment fragment){
        super(context);
        mFragment = fragment;
        mContext = context;
        mSectionId = plate;
        mHasMore = true;
        setNotifyOnChange(true);
    }
    /**
     * Reads stored type-2 messages for the current uid, newest AddTime first; the two where calls
     * are combined with AND. A null DAO yields an empty list, and an empty result leaves the
     * existing rows untouched instead of clearing them.
     */
    public void loadAllFromDb() {
        Observable.create(new Observable.OnSubscribe<List<Message>>() {
            @Override
            public void call(Subscriber<? super List<Message>> subscriber) {
                MessageDao messageDao = DatabaseManager.getMessageDao();
                List<Message> messageList = new ArrayList<Message>();
                if (messageDao != null) {
                     messageList = messageDao.queryBuilder().where(MessageDao.Properties.UserId.eq(UserInfoManager.getUid()))
                             .where(MessageDao.Properties.Type.eq(2)).orderDesc(MessageDao.Properties.AddTime).list();
                }
                subscriber.onNext(messageList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Message>>() {
                    @Override
                    public void call(List<Message> messageList) {
                        if(! messageList.isEmpty()) {
                            updateList(0, messageList);
                        }
                    }
                });
    }

    /**
     * Always asks for the first page: offset 0, 20 items, type 2, last fetch time 0. A non-null
     * list of exactly 20 sets mHasMore; 7 items clears it. A non-null but empty list still reaches
     * updateDatabase at offset 0 and so empties the rows. A null list only clears mHasMore. The
     * response timestamp is saved as the friend-request timestamp in both cases.
     */
    public void refresh(final IPullToRefresh list) {
        new NewFetchUserMessageHttpTask() {
            @Override
            public void onSuccess(NewFetchUserMessageHttpTask task) {
                if(list != null) {
                    list.onRefreshComplete();
                }
                HashMap<Integer, UserInfo> userInfos = task.getRspUserInfos();
                List<Message> messages = task.getRspMessages();
                if (messages != null) {
                    if (messages.size() == task.getReqCount()) {
                        mHasMore = true;
                    } else {
                        mHasMore = false;
                    }
                    updateDatabase(task.getReqOffset(), messages, userInfos);
                }
                 else {
                    mHasMore = false;
                }
                UserInfoManager.setUserFriendReqTimestamp(task.getRspTimestamp());
            }
            @Override
            public void onError(NewFetchUserMessageHttpTask task, int errorCode, String errorMessage){
                super.onError(task,errorCode,errorMessage);
                if(list != null) {
                    list.onRefreshComplete();
                }
                // On failure the empty-state view is updated here as well, since updateDatabase
                // will not run.
                mFragment.setTvEmptVisibility();
            }
        }.setReqOffset(0).setReqCount(20).setReqType(2).setReqLastFetchTime(0).execute();
    }

    /**
     * Requests the next page of 20 starting at the current row count, so with 20 rows shown the
     * offset is 20 and the page is appended. Unlike refresh, an empty list is treated like null:
     * nothing is written and mHasMore is cleared.
     */
    public void loadMore(final IPullToRefresh list) {
        new NewFetchUserMessageHttpTask() {
            @Override
            public void onSuccess(NewFetchUserMessageHttpTask task) {
                if(list != null) {
                    list.onRefreshComplete();
                }
                HashMap<Integer, UserInfo> userInfos = task.getRspUserInfos();
                List<Message> messages = task.getRspMessages();
                if (messages != null && ! messages.isEmpty()) {
                    if (messages.size() == task.getReqCount()) {
                        mHasMore = true;
                    } else {
                        mHasMore = false;
                    }
                    updateDatabase(task.getReqOffset(), messages, userInfos);
                }
                else {
                    mHasMore = false;
                }
                UserInfoManager.setUserFriendReqTimestamp(task.getRspTimestamp());
            }
            @Override
            public void onError(NewFetchUserMessageHttpTask task, int errorCode, String errorMessage){
                super.onError(task,errorCode,errorMessage);
                if(list != null) {
                    list.onRefreshComplete();
                }
            }
        }.setReqOffset(getCount()).setReqCount(20).setReqType(2).setReqLastFetchTime(0).execute();
    }
    /**
     * Binds one type-2 message to a list_item_new_friend_request row. The DAO fields are
     * reassigned on each bind and shared by every row this binder fills, so click handlers read
     * whatever instance was fetched most recently.
     */
    static class FriendReqBinder implements ViewDataBinder<Message> {
        Context mContext;
        MessageDao messageDao;
        UserInfoDao userInfoDao;
        UserInfo info= null;
        public FriendReqBinder(Context context) {
            mContext = context;
        }
        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_new_friend_request;
        }
        @Override
        public int[] getViewIds() {
            return new int[]{R.id.tv_nickname,R.id.tv_source_post, R.id.tv_content, R.id.tv_req_time,
                    R.id.friend_req_civ_avatar, R.id.btn_req_confirm, R.id.ll_item_friend_req};
        }

        @Override
        public void prepareView(SparseArray<View> views) {
        }

        @Override
        public boolean setViewValue(int index, SparseArray<View> views, final Message data) {
            // Returning false for any other type tells the caller this binder did not fill the
            // row.
            if(data.getType() != 2) {
                return false;
            }
            LinearLayout layout = (LinearLayout)views.get(R.id.ll_item_friend_req);
            TextView tvNickName = (TextView)views.get(R.id.tv_nickname);
            TextView tvSourcePost = (TextView)views.get(R.id.tv_source_post);
            TextView tvContent = (TextView)views.get(R.id.tv_content);
            TextView tvReqTime = (TextView)views.get(R.id.tv_req_time);
            final TextView btnReqConfirm = (TextView)views.get(R.id.btn_req_confirm);
            CircleImageView civAvatar = (CircleImageView)views.get(R.id.friend_req_civ_avatar);

            tvNickName.setText(NickNameAndAvatarUtil.getNicknameByUid(data.getSender()));
            UIUtils.setAvatarImage(data.getSender(),civAvatar);
            tvSourcePost.setText(data.getParam3());
            tvSourcePost.setClickable(true);
            // Called on every bind, so a row whose post is not stored yet triggers a fetch each
            // time it is bound until the save completes; the click handler below only passes
            // param1 as the post id.
            isPostExsit(data.getParam1());
            tvSourcePost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,PostDetailActivity.class);
                    intent.putExtra("post", data.getParam1());
                    mContext.startActivity(intent);
                }
            });
            tvContent.setText(data.getMessage());
            // The request row shows AddTime, the same field loadAllFromDb sorts by.
            UIUtils.setFormatTime(data.getAddTime(),tvReqTime);
            userInfoDao = DatabaseManager.getUserInfoDao();
            info = userInfoDao.load((long)data.getSender());
            messageDao = DatabaseManager.getMessageDao();
            // State 1 offers the accept action and state 4 offers messaging. Other states clear
            // the button text.
            if(data.getState() == 1) {
                btnReqConfirm.setText("通过");
            } else if(data.getState() == 4) {
                btnReqConfirm.setText("发私信");
            } else {
                btnReqConfirm.setText("");
            }
            // The listener reads data.getState() at click time, not at bind time, so once a
            // successful accept sets state 4, the next click on the same item opens messaging
            // instead.
            btnReqConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data.getState() == 1) {
                        new AcceptFriendRequestHttpTask() {
                            @Override
                            public void onSuccess(AcceptFriendRequestHttpTask task) {
                                // On success the button text, the in-memory state and the stored
                                // message are all moved to state 4 so the row stays consistent
                                // after a rebind or reload.
                                btnReqConfirm.setText("发私信");
                                data.setState(4);
                                messageDao.insertOrReplace(data);
                                Friends friends = new Friends();

                                // Builds the Friends row from the sender's stored profile, which
                                // updateDatabase wrote before these rows were shown.
                                MailManager.parseUserInfoToFriend(userInfoDao.load((long) data.getSender()), friends);

                                FriendsDao friendsDao = DatabaseManager.getFriendsDao();
                                friendsDao.insertOrReplaceInTx(friends);
                            }
                        }.setReqMessageId(data.getMessageId()).execute();
                    } else if(data.getState() == 4) {
                        int targetUid;
                        // The other party is the receiver when the owning uid sent the message and
                        // the sender otherwise; for uid 7, sender 3, receiver 7, targetUid is 3.
                        if(data.getUid() == data.getSender()) {
                            targetUid = data.getReceiver();
                        } else {
                            targetUid = data.getSender();
                        }
                        Intent intent = new Intent(mContext, SendEmailActivity.class);
                        intent.putExtra("targetUid", targetUid);
                        mContext.startActivity(intent);
                    }
                }
            });
            return true;
        }
    }
}
