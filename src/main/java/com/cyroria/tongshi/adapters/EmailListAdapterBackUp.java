/*
 * Shows one row per friend, holding the newest message exchanged with that friend, ordered newest
 * first. refresh fetches messages over HTTP and hands them to updateDatabaseAndList, which stores
 * them and rebuilds mMessageList on a DatabaseTask. loadAllFromDb rebuilds mMessageList from the
 * database alone. Neither task touches the adapter rows; each only posts a code to the supplied
 * Handler, and updataList1 is what copies mMessageList into the rows through EmailListBinder.
 * mMessageList is shared state filled on the task side and read by updataList1, so updataList1 is
 * only meaningful after one of the tasks has posted its code.
 */
package com.cyroria.tongshi.adapters;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.IPullToRefresh;
import com.cyroria.tongshi.entity.Friends;
import com.cyroria.tongshi.entity.FriendsDao;
import com.cyroria.tongshi.entity.Message;
import com.cyroria.tongshi.entity.MessageDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.fragments.EmailListFragment;
import com.cyroria.tongshi.httptask.FetchUserMessageHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.NickNameAndAvatarUtil;
import com.cyroria.tongshi.utils.UIUtils;
import com.cyroria.tongshi.views.CircleImageView;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter over Message rows that also holds the fragment, the Handler and the DAOs its background
 * tasks use.
 */
public class EmailListAdapterBackUp extends BaseDataViewAdapter<Message> {
    EmailListFragment mFragment;
    Context mContext;
    int mSectionId;
    boolean mHasMore;
    EmailListBinder mEmailListBinder;
    Handler mHandler;
    /**
     * Working result of the last rebuild: at most one message per stored friend, sorted newest
     * first by LastModifyTime.
     */
    List<Message> mMessageList = new ArrayList<Message>();
    MessageDao messageDao = DatabaseManager.getMessageDao();
    FriendsDao friendsDao = DatabaseManager.getFriendsDao();
    /**
     * Offset 0 means a fresh page, so existing rows are dropped before the new ones are appended;
     * any other offset appends. The binder is created on first use and reused afterwards.
     */
    void updateList(int offset, Iterable<Message> messages) {
        if(offset == 0) {
            clearData();
        }
        if(mEmailListBinder == null) {
            mEmailListBinder = new EmailListBinder(mContext);
        }
        add(messages, mEmailListBinder);
    }
    /**
     * Writes the fetched messages first so the per-friend queries that follow already see them,
     * then rebuilds mMessageList the same way loadAllFromDb does and posts code 2 instead of 1.
     */
    void updateDatabaseAndList(int offset, final List<Message> messages) {
        new DatabaseTask(){
            @Override
            public void run() {
                // Cleared up front, so a rebuild replaces the previous result rather than adding
                // to it.
                mMessageList.clear();
                MessageDao messageDao = DatabaseManager.getMessageDao();
                for (Message message : messages) {
                    messageDao.insertOrReplace(message);
                }
                List<Friends> friendsList = friendsDao.loadAll();
                for (Friends friends : friendsList) {
                    // Selects messages whose type is not 2 and where the friend is either receiver
                    // or sender. The OR group is ANDed with the type condition, and the newest
                    // comes first, so element 0 is that friend's latest message.
                    List<Message> messageList = messageDao.queryBuilder().where(MessageDao.Properties.Type.notEq(2)).whereOr(MessageDao.Properties.Receiver.eq(friends.getUid()),MessageDao.Properties.Sender.eq(friends.getUid())).orderDesc(MessageDao.Properties.LastModifyTime).list();
                    // A friend with no matching messages contributes no row.
                    if(messageList.size() > 0) {
                        Message message = messageList.get(0);
                        mMessageList.add(message);
                    }
                }
                // Each friend's latest message is sorted again across friends, so the friend with
                // the most recent activity is at the top; for times 50 and 80 the comparator gives
                // 80 - 50 > 0, placing 80 first.
                Collections.sort(mMessageList, new Comparator<Message>() {
                    @Override
                    public int compare(Message lhs, Message rhs) {
                        return rhs.getLastModifyTime() - lhs.getLastModifyTime();
                    }
                });
                mHandler.sendEmptyMessage(2);
            }
        }.execute();
    }
    /**
     * Publishes the current mMessageList as a fresh first page, replacing all rows.
     */
    public void updataList1() {
        updateList(0, mMessageList);
    }

    /**
     * Returns false in every case.
     */
    public boolean hasMore() {
        return false;
    }

    public EmailListAdapterBackUp(Context context, int plate, EmailListFragment fragment,Handler handler) {
        super(context);
        mFragment = fragment;
        mContext = context;
        mSectionId = plate;
        mHasMore = true;
        mHandler = handler;
        // Structural changes to the adapter data notify the list immediately.
        setNotifyOnChange(true);
    }
    /**
     * Builds the per-friend latest-message list purely from the database, with no network call,
     * then posts code 1 to the Handler.
     */
    public void loadAllFromDb() {
        new DatabaseTask(){
            @Override
            public void run() {
                mMessageList.clear();
                List<Friends> friendsList = friendsDao.loadAll();
                for (Friends friends : friendsList) {
                    List<Message> messageList = messageDao.queryBuilder().where(MessageDao.Properties.Type.notEq(2)).whereOr(MessageDao.Properties.Receiver.eq(friends.getUid()),MessageDao.Properties.Sender.eq(friends.getUid())).orderDesc(MessageDao.Properties.LastModifyTime).list();
                    if(messageList != null && messageList.size() > 0) {
                        Message message = messageList.get(0);
                        mMessageList.add(message);
                    }
                }
                Collections.sort(mMessageList, new Comparator<Message>() {
                    @Override
                    public int compare(Message lhs, Message rhs) {
                        return rhs.getLastModifyTime() - lhs.getLastModifyTime();
                    }
                });
                mHandler.sendEmptyMessage(1);
            }
        }.execute();
        // Called right after the task is started, not from inside run, so it does not wait for the
        // rebuild to finish.
        mFragment.setTvEmptVisibility();
    }

    /**
     * Asks the server for up to 1000 messages newer than the stored message timestamp, starting at
     * offset 0. A full page of exactly 1000 sets mHasMore; a shorter non-empty page clears it and
     * goes to the database rebuild. An empty or null result posts code 3 and skips the rebuild.
     * Sender profiles are saved and the returned timestamp is stored for the next call either way.
     */
    public void refresh(final IPullToRefresh list) {
        new FetchUserMessageHttpTask() {
            @Override
            public void onSuccess(FetchUserMessageHttpTask task) {
                // The pull-to-refresh spinner is stopped whether or not the request carried a
                // list.
                if(list != null) {
                    list.onRefreshComplete();
                }
                HashMap<Integer, UserInfo> userInfos = task.getRspUserInfos();
                List<Message> messages = task.getRspMessages();
                if(messages != null && ! messages.isEmpty()) {
                    if(messages.size() != task.getReqCount()) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                    }
                    updateDatabaseAndList(task.getReqOffset(), messages);
                } else {
                    mHasMore = false;
                    mHandler.sendEmptyMessage(3);
                }
                if(userInfos != null && !userInfos.isEmpty()) {
                    UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                    userInfoDao.insertOrReplaceInTx(userInfos.values());
                }

                UserInfoManager.setUserMessageTimestamp(task.getRspTimestamp());
            }
            @Override
            public void onError(FetchUserMessageHttpTask task, int errorCode, String errorMessage){
                super.onError(task,errorCode,errorMessage);
                if(list != null) {
                    list.onRefreshComplete();
                }
            }
        }.setReqOffset(0).setReqCount(1000).setReqLastFetchTime(UserInfoManager.
                getUserMessageTimestamp()).execute();
    }
    /**
     * Fills a list_item_new_email row; which party's name and avatar are shown depends on which
     * side of the message the row's owner is on.
     */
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
            return new int[] {R.id.tv_email_sender, R.id.iv_red_new_email ,R.id.tv_receive_time, R.id.email_civ_avatar, R.id.tv_subject, R.id.tv_content};
        }

        @Override
        public void prepareView(SparseArray<View> views) {
        }

        @Override
        public boolean setViewValue(int index, SparseArray<View> views, Message data) {
            LogUtils.d(data.toString());
            TextView tvEmailSender = (TextView) views.get(R.id.tv_email_sender);
            TextView tvReceiveTime = (TextView) views.get(R.id.tv_receive_time);
            TextView tvSubject = (TextView) views.get(R.id.tv_subject);
            TextView tvContent = (TextView) views.get(R.id.tv_content);
            // When the owning uid is the sender, the row shows the receiver; otherwise it shows
            // the sender. For uid 7, sender 7, receiver 9, nickname and avatar come from uid 9.
            if (data.getUid() == data.getSender()) {
                tvEmailSender.setText(NickNameAndAvatarUtil.getNicknameByUid(data.getReceiver()));
                NickNameAndAvatarUtil.setAvatarByUid(data.getReceiver(), (CircleImageView) views.get(R.id.email_civ_avatar));
            } else {
                tvEmailSender.setText(NickNameAndAvatarUtil.getNicknameByUid(data.getSender()));
                NickNameAndAvatarUtil.setAvatarByUid(data.getSender(), (CircleImageView) views.get(R.id.email_civ_avatar));
            }
            // Defaults first: the subject gets the "主题：" prefix and newlines in the body become
            // three spaces so it stays one run of text. The type checks below only override these.
            UIUtils.setFormatTime(data.getLastModifyTime(),tvReceiveTime);
            tvSubject.setText("主题：" + data.getSubject());
            tvContent.setText(data.getMessage().replace("\n", "   "));
            if(data.getType() == 1) {
                tvSubject.setText("主题：" + data.getSubject());
                tvContent.setText(data.getMessage().replace("\n", "   "));
            }
            if(data.getType() == 5) {
                // For type 5, sender uid 10001 shows its own subject and body unprefixed; any
                // other sender gets fixed approval text.
                if(data.getSender() == 10001) {
                    tvSubject.setText(data.getSubject());
                    tvContent.setText(data.getMessage().replace("\n", "   "));
                } else {
                    tvSubject.setText("主题：申请已通过");
                    tvContent.setText("私信申请已通过，可以发起私信了。");
                }
            }
            if (data.getType() == 3) {
                tvSubject.setText("主题：系统通知");
                tvContent.setText(data.getParam3());
            }
            // Type 4 shows no subject and puts param2 after a "来自:" prefix.
            if(data.getType() == 4) {
                tvSubject.setText("");
                tvContent.setText("来自:" + data.getParam2());
            }
            return true;
        }
    }
}
