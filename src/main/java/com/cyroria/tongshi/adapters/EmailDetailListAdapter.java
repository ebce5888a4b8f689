/*
 * Shows the mail thread between the current user and one friend and keeps the local message and
 * user tables in step with the server. loadAllFromDb reads the thread from the local Message table
 * on the IO thread and replaces the rows on the main thread. refresh and loadMore fetch pages of
 * 20 over HTTP, add them to the list, store the messages and sender infos, and set mHasMore. One
 * binder is created on first use and fills every row, reading the sender's UserInfo from the local
 * user table at bind time.
 */
package com.cyroria.tongshi.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.cyroria.tongshi.activities.SendEmailActivity;
import com.cyroria.tongshi.entity.Message;
import com.cyroria.tongshi.entity.MessageDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.httptask.NewFetchUserMessageHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.NickNameAndAvatarUtil;
import com.cyroria.tongshi.utils.ReportHelper;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.views.CircleImageView;
import com.cyroria.tongshi.views.ExpendTextView;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EmailDetailListAdapter extends BaseDataViewAdapter<Message> {
    Context mContext;
    EmailDetailListBinder mEmailDetailListBinder;
    /**
     * Starts false and only a fetch sets it. It is true only when the last fetched page held
     * exactly the requested count: 20 of 20 sets it, 7 of 20 clears it. Callers read it through
     * hasMore before calling loadMore.
     */
    boolean mHasMore;
    /**
     * Held as a long, but narrowed to int both for the HTTP request and for the read report.
     */
    private final long mTargetFriendUid;

    public EmailDetailListAdapter(Context context, Long targetFriendUid) {
        super(context);
        mContext = context;
        mHasMore = false;
        setNotifyOnChange(true);
        mTargetFriendUid = targetFriendUid;
    }

    /**
     * An offset of 0 marks a first page, so the shown rows are cleared before appending; any other
     * offset appends after the current rows. The binder is created here on first use because it
     * needs the Context, which must be an Activity since the binder casts it.
     */
    void updateList(int reqOffset, Iterable<Message> messages) {
        if (reqOffset == 0) {
            clearData();
        }
        if (mEmailDetailListBinder == null) {
            mEmailDetailListBinder = new EmailDetailListBinder(mContext);
        }
        add(messages, mEmailDetailListBinder);
    }

    /**
     * Writes every user info in one transaction, replacing rows with the same key; the map's keys
     * are not used, only its values.
     */
    void updateUserDatabase(HashMap<Integer, UserInfo> mUserInfoHashMap) {
        UserInfoDao mUserInfoDao = DatabaseManager.getUserInfoDao();
        mUserInfoDao.insertOrReplaceInTx(mUserInfoHashMap.values());
    }

    /**
     * Position 0 puts the new message at the top, matching the newest-first order that
     * loadAllFromDb produces.
     */
    public void insert(Message message) {
        if (mEmailDetailListBinder == null) {
            mEmailDetailListBinder = new EmailDetailListBinder(mContext);
        }
        super.insert(message, mEmailDetailListBinder, 0);
    }

    public void loadAllFromDb(final int friendUid) {
        Observable.create(new Observable.OnSubscribe<List<Message>>() {

            @Override
            public void call(Subscriber<? super List<Message>> sub) {
                    MessageDao messageDao = DatabaseManager.getMessageDao();
                    // The query keeps rows of the current user whose type is 1 or 5 and where the
                    // friend is either the sender or the receiver. Each whereOr group is ANDed
                    // with the where condition, and the rows come back newest add time first.
                    List<Message> retList = messageDao.queryBuilder().where(MessageDao.Properties.UserId.eq(UserInfoManager.getUid())).whereOr(MessageDao.Properties.Type.eq(1),MessageDao.Properties.Type.eq(5)).whereOr(MessageDao.Properties.Sender.eq(friendUid),MessageDao.Properties.Receiver.eq(friendUid)).orderDesc(MessageDao.Properties.AddTime).list();
                    sub.onNext(retList);
                    sub.onCompleted();
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Message>>() {

            @Override
            public void call(List<Message> retList) {
                    // Offset 0, so the database result replaces whatever rows were on screen.
                    updateList(0, retList);
            }

        });
    }

    /**
     * Fetches the first page for this friend: offset 0, count 20, type 1, and last fetch time 0.
     */
    public void refresh(final IPullToRefresh list) {
        new NewFetchUserMessageHttpTask() {
            @Override
            public void onError(NewFetchUserMessageHttpTask task, int errorCode, String errorMsg) {
                super.onError(task, errorCode, errorMsg);
                // Stops the pull-to-refresh indicator on failure as well, so the spinner is not
                // left running; list may be null.
                if (list != null) {
                    list.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(NewFetchUserMessageHttpTask task) {
                if (list != null) {
                    list.onRefreshComplete();
                }
                List<Message> sysMsg = task.getRspMessages();
                if (sysMsg != null && !sysMsg.isEmpty()) {
                    if (sysMsg.size() != task.getReqCount()) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                    }
                    // The list is updated before the database write. updateDatabase runs
                    // synchronously inside this callback.
                    updateList(task.getReqOffset(), sysMsg);
                    updateDatabase(task.getReqOffset(), sysMsg);
                } else {
                    // On a null or empty response the shown rows are kept. The empty list passed
                    // to updateDatabase writes nothing.
                    List<Message> messages = new ArrayList<Message>();
                    updateDatabase(0, messages);
                    mHasMore = false;
                }

                if (task.getRspUserInfos() != null && !task.getRspUserInfos().isEmpty()) {
                    updateUserDatabase(task.getRspUserInfos());
                }

                // When the server reports unread mail, the friend's messages are reported as read.
                // The response timestamp is then stored as both the message timestamp and the
                // check timestamp.
                if (task.hasUnRead()) {
                    ReportHelper.reportMessageRead((int) mTargetFriendUid);
                    UserInfoManager.setUserMessageTimestamp(task.getRspTimestamp());
                    UserInfoManager.setCheckUserMessageTimestamp(task.getRspTimestamp());
                }
            }
        }.setReqOffset(0).setReqCount(20).setReqTargetUid((int) mTargetFriendUid).setReqType(1).setReqLastFetchTime(0).execute();
    }

    /**
     * reqOffset is ignored. Rows are written in one transaction only when the list is non-empty
     * and the DAO is available.
     */
    private void updateDatabase(int reqOffset, List<Message> sysMsg) {
        MessageDao messageDao = DatabaseManager.getMessageDao();
        if (!sysMsg.isEmpty() && messageDao != null) {
            messageDao.insertOrReplaceInTx(sysMsg);
        }
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * The offset is the current row count, so with 40 rows shown the request asks for rows 40 to
     * 59. Unlike refresh, this path sends no read report.
     */
    public void loadMore(final IPullToRefresh list) {
        new NewFetchUserMessageHttpTask() {
            @Override
            public void onError(NewFetchUserMessageHttpTask task, int errorCode, String errorMsg) {
                super.onError(task, errorCode, errorMsg);
                if (list != null) {
                    list.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(NewFetchUserMessageHttpTask task) {
                if (list != null) {
                    list.onRefreshComplete();
                }
                List<Message> sysMsg = task.getRspMessages();
                if (sysMsg != null && !sysMsg.isEmpty()) {
                    if (sysMsg.size() != task.getReqCount()) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                    }
                    updateList(task.getReqOffset(), sysMsg);
                    updateDatabase(task.getReqOffset(), sysMsg);
                } else {
                    // An empty page leaves the rows as they are and stops further paging.
                    mHasMore = false;
                }
                if (task.getRspUserInfos() != null && !task.getRspUserInfos().isEmpty()) {
                    updateUserDatabase(task.getRspUserInfos());
                }

                if (task.hasUnRead()) {
                    UserInfoManager.setUserMessageTimestamp(task.getRspTimestamp());
                    UserInfoManager.setCheckUserMessageTimestamp(task.getRspTimestamp());
                }
            }
        }.setReqOffset(getCount()).setReqCount(20).setReqTargetUid((int) mTargetFriendUid).setReqType(1).setReqLastFetchTime(0).execute();
    }

    static class EmailDetailListBinder implements ViewDataBinder<Message> {
        Context mContext;
        Activity mActivity;

        public EmailDetailListBinder(Context context) {
            mContext = context;
            // The context must be an Activity, or this cast throws at construction. The Activity
            // is needed to start the reply screen for a result.
            mActivity = (Activity) mContext;
        }

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_new_email_detail;
        }

        @Override
        public int[] getViewIds() {
            // setViewValue looks up each of these ids in the holder.
            return new int[]{R.id.email_item_container, R.id.tv_email_receiver, R.id.tv_subject, R.id.email_detail_tv_receive_time, R.id.btn_reply, R.id.tv_email_content, R.id.email_detail_civ_avatar, R.id.tv_reply};
        }

        @Override
        public void prepareView(SparseArray<View> holder) {

        }

        @Override
        public boolean setViewValue(int viewId, SparseArray<View> holder, final Message data) {
            int mSenderUid = data.getSender();//发邮件或消息的人是谁
            UserInfoDao mUserInfoDao = DatabaseManager.getUserInfoDao();
            // mUserInfo is null when the sender has no record in the local user table.
            UserInfo mUserInfo = mUserInfoDao.load((long) mSenderUid);
            TextView tvSubject = (TextView) holder.get(R.id.tv_subject);
            final TextView tvReply = (TextView) holder.get(R.id.tv_reply);
            TextView tvEmailReceiver = (TextView) holder.get(R.id.tv_email_receiver);
            TextView tv_receive_time = (TextView) holder.get(R.id.email_detail_tv_receive_time);
            ExpendTextView tvContent = (ExpendTextView) holder.get(R.id.tv_email_content);
            CircleImageView civAvatar = (CircleImageView) holder.get(R.id.email_detail_civ_avatar);

            if (!TextUtils.isEmpty(data.getSubject())) {
                tvSubject.setVisibility(View.VISIBLE);
                tvSubject.setText(data.getSubject()); //标题
            } else {
                tvSubject.setVisibility(View.GONE);
            }

            //发件人昵称
            tvEmailReceiver.setText(NickNameAndAvatarUtil.getNickname(data.getSender()));


            //用户头像
            UIUtils.setAvatarImage(mUserInfo, civAvatar);


            // The reply button is hidden on messages the current user sent, since there is no one
            // to reply to.
            if (mSenderUid == UserInfoManager.getUid()) {
                tvReply.setVisibility(View.GONE);
            } else {
                tvReply.setVisibility(View.VISIBLE);
            }


            if (data.getType() == 1) { //type == 1 是邮件消息，无需额外处理
            } else if (data.getType() == 5) {   //type == 5
                // For sender id 10001 a fixed label is prefixed to the subject; other type 5
                // senders show the subject as is.
                if (data.getSender() == 10001) {
                    tvSubject.setText("主题：" + data.getSubject());
                    tvContent.setText(data.getMessage());
                } else {
                    tvSubject.setText(data.getSubject());
                    tvContent.setText(data.getMessage());
                }

            } else if (data.getType() == 3) { //type == 3 是系统邮件消息
                // Type 3 rows override the nickname set above with a fixed app name and a fixed
                // subject.
                tvEmailReceiver.setText("同事APP");
                tvSubject.setText("主题：系统邮件");
                tvContent.setText(data.getMessage());
            } else {
                return false;
            }

            // The reply opens SendEmailActivity with the whole message under "TargetData". Request
            // code 8012 lets the Activity's result handler recognise this return.
            tvReply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(mContext, SendEmailActivity.class);
                    mIntent.putExtra("TargetData", data);
                    mActivity.startActivityForResult(mIntent, 8012);
                }
            });

            UIUtils.setFormatTime(data.getLastModifyTime(), tv_receive_time);  //时间
            if (data.getSender() >= 10000 && data.getSender() <= 10100) {
                tvContent.setMinLineNum(Integer.MAX_VALUE);
            }
            // The content is set only when the message text is non-empty.
            if (!TextUtils.isEmpty(data.getMessage())){
                tvContent.setText(data.getMessage());
            }
            // The minimum line count is raised to the largest int for every row, so content is
            // shown in full. Colour and clickable links are then applied to the message text.
            tvContent.setMinLineNum(Integer.MAX_VALUE);
            tvContent.setContentTvColor(mContext.getResources().getColor(R.color.v150_app_point_textcolor_nickname_gary));
            tvContent.setUrlClickable(data.getMessage(), mContext);
            return true;
        }
    }


}
