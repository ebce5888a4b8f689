/*
 * Lists the user's mail conversations, one row per conversation, and keeps the local tables in
 * step with the server. loadAllFromDb runs a grouped SQL query on the IO thread and sorts the
 * result by last modify time, newest first. It then replaces the rows on the main thread and sends
 * what 1 to the handler. refresh and loadMore fetch pages of 20, update the list, then store
 * messages and user infos on a DatabaseTask; what 3 is sent after refresh and after a loadMore
 * that returns nothing. Tapping a row marks it read (state 2), reports and saves it, then opens
 * the detail screen after a short delay.
 */
package com.cyroria.tongshi.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.cyroria.tongshi.activities.EmailDetailActivity;
import com.cyroria.tongshi.activities.MessageAndFriendReqActivity;
import com.cyroria.tongshi.entity.FriendsDao;
import com.cyroria.tongshi.entity.Message;
import com.cyroria.tongshi.entity.MessageDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.fragments.EmailListFragment;
import com.cyroria.tongshi.httptask.NewFetchUserMessageHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.MailManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.task.UIThreadTask;
import com.cyroria.tongshi.utils.ReportHelper;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.views.CircleImageView;
import com.milelix.tongshi.R;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 邮件消息列表
 */
public class EmailListAdapter extends BaseDataViewAdapter<Message> {
    /**
     * Receives what 1 after a database load and what 3 after refresh, or after a loadMore that
     * returns nothing; the owner of the handler decides what these codes do.
     */
    Handler mHandler;
    EmailListFragment mFragment;
    Context mContext;
    EmailListBinder mEmailListBinder;
    int mSectionId;
    /**
     * Starts true, unlike the thread adapter, so loadMore is allowed before any fetch has run.
     */
    boolean mHasMore;
    /**
     * Not filled by loadAllFromDb, which builds a new list on the IO thread at each load and
     * hands it to updateList on the main thread.
     */
    List<Message> mMessageList = new ArrayList<Message>();
    /**
     * Taken once at construction for loadAllFromDb's query, so DatabaseManager must be ready
     * before this adapter is built.
     */
    MessageDao messageDao = DatabaseManager.getMessageDao();
    FriendsDao friendsDao = DatabaseManager.getFriendsDao();

    public EmailListAdapter(Context context, int sectionId, EmailListFragment fragment,
                            Handler handler) {
        super(context);
        mFragment = fragment;
        mContext = context;
        mSectionId = sectionId;
        mHasMore = true;
        mHandler = handler;
        setNotifyOnChange(true);
    }

    /**
     * reqOffset is ignored. The writes run on a DatabaseTask, so the list can show messages before
     * they are stored. msgList must not be null, because isEmpty is called on it.
     */
    void updateDatabaseAndList(int reqOffset, final List<Message> msgList,
                               final HashMap<Integer, UserInfo> mUserInfoHashMap) {

        new DatabaseTask() {

            @Override
            public void run() {
                MessageDao messageDao = DatabaseManager.getMessageDao();
                if (!msgList.isEmpty() && messageDao != null) {
                    messageDao.insertOrReplaceInTx(msgList);
                }
                if (mUserInfoHashMap != null && !mUserInfoHashMap.isEmpty()) {
                    UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                    if (userInfoDao != null) {
                        userInfoDao.insertOrReplaceInTx(mUserInfoHashMap.values());
                    }
                }
            }
        }.execute();
    }

    /**
     * An offset of 0 clears the rows first; any other offset appends. The binder is created here
     * on first use.
     */
    void updateList(int reqOffset, Iterable<Message> msgs) {
        if (reqOffset == 0) {
            clearData();
        }
        if (mEmailListBinder == null) {
            mEmailListBinder = new EmailListBinder(mContext);
        }
        add(msgs, mEmailListBinder);
    }

    public void loadAllFromDb() {
        Observable.create(new Observable.OnSubscribe<List<Message>>() {
            @Override
            public void call(Subscriber<? super List<Message>> sub) {
                List<Message> messageList = new ArrayList<Message>();
                QueryBuilder<Message> queryBuilder = messageDao.queryBuilder();
                // The raw SQL keeps the current user's type 1 and type 5 rows with a non-empty
                // PARAM0 and groups them by PARAM0, so each PARAM0 value yields one row. GROUP BY
                // and ORDER BY are placed inside the where string. Which row of a group is
                // returned is left to SQLite.
                List<Message> templist = queryBuilder.where(new WhereCondition.StringCondition("(TYPE =1 OR TYPE =5) AND  USER_ID =" + UserInfoManager.getUid() + " AND PARAM0 !='' GROUP BY PARAM0 ORDER BY MAX(ADD_TIME)")).list();
                messageList.addAll(templist);
                // 对 list排序
                Collections.sort(messageList, new Comparator<Message>() {
                    public int compare(Message m1, Message m2) {
                        return m2.getLastModifyTime() - m1.getLastModifyTime();
                    }
                });
                sub.onNext(messageList);
                sub.onCompleted();
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Message>>() {

            @Override
            public void call(List<Message> retList) {
                updateList(0, retList);
                // Sent only after the rows have been replaced, so the receiver sees the new list.
                mHandler.sendEmptyMessage(1);
            }

        });
    }

    public void refresh(final IPullToRefresh list) {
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

                HashMap<Integer, UserInfo> mUserInfoHashMap = task.getRspUserInfos();
                List<Message> sysMsg = task.getRspMessages();
                if (sysMsg != null && !sysMsg.isEmpty()) {
                    // Runs on its own DatabaseTask and does not hold up the list update that
                    // follows.
                    reqFriendList(sysMsg);
                    // For example, 20 of 20 requested keeps paging on, while 13 of 20 ends it.
                    mHasMore = sysMsg.size() == task.getReqCount();
                    updateList(task.getReqOffset(), sysMsg); // 先更新UI
                    updateDatabaseAndList(task.getReqOffset(), sysMsg, mUserInfoHashMap); // 再更新数据库
                    mHandler.sendEmptyMessage(3);
                } else {
                    mHasMore = false;
                    mHandler.sendEmptyMessage(3);
                }

                if (task.hasUnRead()) {
                    UserInfoManager.setUserMessageTimestamp(task.getRspTimestamp());
                    UserInfoManager.setCheckUserMessageTimestamp(task.getRspTimestamp());
                }
            }
        }.setReqOffset(0).setReqCount(20).setReqType(1).setReqLastFetchTime(0).execute();
    }

    /**
     * Scans the page off the caller's thread and calls MailManager.refreshFriend at most once. It
     * does so when any message has type 5 and is not yet in state 2.
     */
    private void reqFriendList(final List<Message> messages) {
        new DatabaseTask() {
            @Override
            public void run() {

                for (Message message : messages) {
                    if (message.getType() == 5 && message.getState() != 2) {
                        MailManager.refreshFriend();
                        break;
                    }
                }
            }
        }.execute();
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * The offset is the current row count, so the next page starts right after the shown rows:
     * with 20 rows the request asks from offset 20.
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

                HashMap<Integer, UserInfo> mUserInfoHashMap = task.getRspUserInfos();
                List<Message> sysMsg = task.getRspMessages();
                if (sysMsg != null && !sysMsg.isEmpty()) {
                    mHasMore = sysMsg.size() == task.getReqCount();
                    updateList(task.getReqOffset(), sysMsg);
                    // A non-empty loadMore sends no handler message; only refresh and the empty
                    // case below do.
                    updateDatabaseAndList(task.getReqOffset(), sysMsg, mUserInfoHashMap);
                } else {
                    mHasMore = false;
                    mHandler.sendEmptyMessage(3);
                }

                if (task.hasUnRead()) {
                    UserInfoManager.setUserMessageTimestamp(task.getRspTimestamp());
                    UserInfoManager.setCheckUserMessageTimestamp(task.getRspTimestamp());
                }
            }
        }.setReqOffset(getCount()).setReqCount(20).setReqType(1).setReqLastFetchTime(0).execute();
    }

    static class EmailListBinder implements ViewDataBinder<Message> {
        Context mContext;

        public EmailListBinder(Context context) {
            mContext = context;
        }

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_new_email;
        }

        @Override
        public int[] getViewIds() {
            return new int[]{R.id.tv_email_sender, R.id.iv_red_new_email, R.id.tv_receive_time, R.id.email_civ_avatar,
                    R.id.msg_item_container, R.id.tv_subject, R.id.tv_content};
        }

        @Override
        public void prepareView(SparseArray<View> holder) {
        }

        @Override
        public boolean setViewValue(int viewId, SparseArray<View> holder, final Message data) {
            // Only types 1 and 5 are bound; any other type returns false with the row unfilled.
            if (data.getType() == 1
                    || data.getType() == 5) {

                LinearLayout msg_item_container = (LinearLayout) holder.get(R.id.msg_item_container);
                TextView tvEmailSender = (TextView) holder.get(R.id.tv_email_sender);
                TextView tvReceiveTime = (TextView) holder.get(R.id.tv_receive_time);
                TextView tvSubject = (TextView) holder.get(R.id.tv_subject);
                TextView tvContent = (TextView) holder.get(R.id.tv_content);
                CircleImageView civAvatar = (CircleImageView) holder.get(R.id.email_civ_avatar);
                final ImageView ivRedNewEmail = (ImageView) holder.get(R.id.iv_red_new_email);
                int emailSender = data.getSender();
                // The red dot shows while the state is not 2. It is hidden for read messages from
                // someone else. A read message sent by the user leaves the visibility unchanged.
                if (data.getState() != 2) {
                    ivRedNewEmail.setVisibility(View.VISIBLE);
                } else if (data.getState() == 2 && data.getUid() != emailSender) {
                    ivRedNewEmail.setVisibility(View.GONE);
                }

                // 显示对方：自己发出的邮件取收件人
                if (data.getUid() != emailSender) {
                    emailSender = data.getSender();
                } else {
                    emailSender = data.getReceiver();
                }
                UserInfo emailReceiver = UserInfoManager.getUserInfoById(emailSender);

                UIUtils.setAvatarImage(emailReceiver, civAvatar);
                UIUtils.setNickNameAndCompany(emailReceiver, null, tvEmailSender);
                UIUtils.setFormatTime(data.getLastModifyTime(), tvReceiveTime);  //时间
                tvSubject.setText(data.getSubject());                            //邮件主题
                tvContent.setText(data.getMessage());                            //邮件内容



                if (data.getType() == 1) {
                    tvSubject.setText(data.getSubject());
                }
                if (data.getType() == 5) {
                    // Here emailSender is the other party chosen above. For id 10001 line breaks
                    // in the preview become spaces, and getMessage must not be null because
                    // replace is called on it.
                    if (emailSender == 10001) {
                        tvSubject.setText(data.getSubject());
                        tvContent.setText(data.getMessage().replace("\n", "   "));
                    } else {
                        tvSubject.setText(data.getSubject());
                        tvContent.setText(data.getMessage());
                    }

                }
                if (data.getType() == 3) {
                    tvSubject.setText("主题：系统通知");
                    tvContent.setText(data.getParam3());
                }
                if (data.getType() == 4) {
                    tvSubject.setText("");
                    tvContent.setText("来自: " + data.getParam2());
                }

                // The listener captures this row's data and dot view, and is replaced each time
                // the row is bound.
                msg_item_container.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ivRedNewEmail.getVisibility() == View.VISIBLE) {
                            ivRedNewEmail.setVisibility(View.GONE);
                        }

                        // The read report is sent only the first time a message is opened.
                        if (data.getState() != 2) {
                            ReportHelper.reportMessageRead(data);
                        }

                        // The state is set before saving, so the stored row is read and a rebind
                        // of this row hides the dot.
                        data.setState(2);
                        MessageDao messageDao = DatabaseManager.getMessageDao();
                        if (messageDao != null) {
                            messageDao.insertOrReplace(data);
                        }

                        // The detail screen opens 80 ms after the tap. Any Activity context is
                        // cast to MessageAndFriendReqActivity, so the adapter must be hosted by
                        // that Activity. Request code 8011 marks this return in its result
                        // handler.
                        UIThreadTask.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (mContext instanceof Activity) {
                                    MessageAndFriendReqActivity mActivity = (MessageAndFriendReqActivity) mContext;
                                    Intent mIntent = new Intent(mActivity, EmailDetailActivity.class);
                                    mIntent.putExtra("msg", data);
                                    mActivity.startActivityForResult(mIntent, 8011);
                                }
                            }
                        }, 80);

                    }
                });

                return true;
            }
            return false;
        }
    }


}
