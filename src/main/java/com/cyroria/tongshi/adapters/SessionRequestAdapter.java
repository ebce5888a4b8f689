/*
 * Shows friend-request messages as one row per counterpart and lets the user accept a pending
 * request. loadAll (from SessionManager) and loadAllFromDatabase (from the message table) first
 * clear the list. Each then keeps the first message per other user and hands the rows to the
 * adapter with SessionRequestBinder. Binding a row works out whether the request is already
 * handled from the message flag, the stored user's friend field and any saved session, and writes
 * that state back. Accepting sends AcceptFriendRequestHttpTask; on success it marks the message
 * handled, saves a session and marks the user as a friend. startTracking and stopTracking register
 * and unregister this adapter for events.
 */
package com.cyroria.tongshi.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Message;
import com.cyroria.tongshi.entity.MessageDao;
import com.cyroria.tongshi.entity.Session;
import com.cyroria.tongshi.entity.SessionDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.event.AcceptFriendRequestEvent;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NewFriendRequestEvent;
import com.cyroria.tongshi.httptask.AcceptFriendRequestHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.SessionManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.List;

public class SessionRequestAdapter extends BaseDataViewAdapter<Message> implements EventListenerInterface {

    /**
     * Single binder shared by every row; loadAll and loadAllFromDatabase create it if it is null
     * before passing it to add.
     */
    SessionRequestBinder mSessionRequestBinder;

    public SessionRequestAdapter(Context context) {
        super(context);
        if (mSessionRequestBinder == null) {
            mSessionRequestBinder = new SessionRequestBinder();
        }
    }

    /**
     * Reached only while startTracking's registration is active; a new request triggers a complete
     * reload, which clears the rows and rebuilds them.
     */
    public void onEvent(NewFriendRequestEvent msg) {
        // 这里可以接受到刚产生的申请加好友的消息
        loadAll();
    }

    /**
     * Only a failed result shows a toast; nothing on screen changes on success or failure here.
     */
    public void onEvent(AcceptFriendRequestEvent msg) {
        if (!msg.result) {
            Toast.makeText(TongshiApplication.getApplication(), "接受失败", Toast.LENGTH_LONG).show();
        }
    }

    public void startTracking() {
        EventManager.addListener(this);
    }

    public void stopTracking() {
        EventManager.removeListener(this);
    }

    /**
     * Rebuilds the whole list: clearData first, so repeated calls replace rows instead of
     * appending duplicates.
     */
    public void loadAll() {
        clearData();
        List<Message> messageList = SessionManager.getAddFriendReqMessages();
        if (mSessionRequestBinder == null) {
            mSessionRequestBinder = new SessionRequestBinder();
        }

        // add session items in datalist,and then notify data set changed
        ArrayList<Message> messages = new ArrayList<Message>(messageList.size());
        // Keyed by counterpart uid, so only the first message seen for each other user becomes a
        // row, in the order SessionManager returned them.
        SparseArray<Message> uids = new SparseArray<Message>();
        for (Message message : messageList) {
            int targetUid = message.getSender();
            // 我发给别人的，显示的时候为收件人
            int mineUid = UserInfoManager.getUid();
            if (targetUid == mineUid) {
                targetUid = message.getReceiver();
            }
            // A message whose counterpart is still my own uid (sent to myself) is dropped.
            if (targetUid != mineUid) {
                if (uids.get(targetUid) == null) {
                    uids.put(targetUid, message);
                    messages.add(message);
                }
            }
        }

        add(messages, mSessionRequestBinder);
    }

    /**
     * Same grouping as loadAll, but reads the message table directly, selecting rows whose Type is
     * 2.
     */
    public void loadAllFromDatabase() {
        clearData();

        MessageDao messageDao = DatabaseManager.getMessageDao();
        List<Message> messageList = messageDao.queryBuilder().where(MessageDao.Properties.Type.eq(2))
                .list();

        if (mSessionRequestBinder == null) {
            mSessionRequestBinder = new SessionRequestBinder();
        }

        DatabaseManager.getUserInfoDao();

        // add session items in datalist,and then notify data set changed
        ArrayList<Message> messages = new ArrayList<Message>(messageList.size());
        SparseArray<Message> uids = new SparseArray<Message>();
        for (Message message : messageList) {
            int targetUid = message.getSender();
            // 我发给别人的，显示的时候为收件人
            int mineUid = UserInfoManager.getUid();
            if (targetUid == mineUid) {
                targetUid = message.getReceiver();
            }
            if (targetUid != mineUid) {
                if (uids.get(targetUid) == null) {
                    uids.put(targetUid, message);
                    messages.add(message);
                }
            }
        }

        add(messages, mSessionRequestBinder);
    }

    /**
     * Binds one message to the list_item_session_request row; the view ids it returns are the keys
     * setViewValue reads from the views array.
     */
    class SessionRequestBinder implements ViewDataBinder<Message> {

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_session_request;
        }

        @Override
        public int[] getViewIds() {
            return new int[]{R.id.tv_nickname,
                    R.id.tv_source_post,
                    R.id.tv_content,
                    R.id.tv_session_state,
                    R.id.btn_session_confirm};
        }

        @Override
        public void prepareView(SparseArray<View> viewSparseArray) {

        }

        @Override
        public boolean setViewValue(int viewIndex, SparseArray<View> views, final Message data) {

            final TextView tv_nickname = (TextView) views.get(R.id.tv_nickname);
            final TextView tv_source_post = (TextView) views.get(R.id.tv_source_post);
            final TextView tv_content = (TextView) views.get(R.id.tv_content);
            final TextView tv_session_state = (TextView) views.get(R.id.tv_session_state);
            final Button btn_session_confirm = (Button) views.get(R.id.btn_session_confirm);

            // 因为是别人发给自己的
            int targetUid = data.getSender();
            // Here the counterpart is chosen by comparing against the message's own uid field, not
            // UserInfoManager.getUid() as the loaders do.
            if (targetUid == data.getUid()) {
                targetUid = data.getReceiver();
            }

            final UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
            final UserInfo userInfo = userInfoDao.load((long) targetUid);

            if (userInfo != null) {
                tv_nickname.setText(userInfo.getNicknameAndJob());
            } else {
                // With no stored profile the row falls back to a generic label plus the numeric
                // uid.
                tv_nickname.setText("用户" + targetUid);
            }

            final int finalTargetUid = targetUid;
            // Param2 is the source shown when it is non-empty; otherwise param3 is used.
            if (TextUtils.isEmpty(data.getParam2())) {
                tv_source_post.setText("来自" + data.getParam3()); // 若来源主贴为空
            } else {
                tv_source_post.setText("来自" + data.getParam2()); // 来源主贴
            }
            tv_content.setText("" + data.getMessage());


            // Defaults are reset on every bind so a reused row never keeps the previous message's
            // state.
            tv_session_state.setVisibility(View.GONE);
            btn_session_confirm.setVisibility(View.VISIBLE);

            // 设置好友是否存在状态
            SessionDao sessionDao = DatabaseManager.getSessionDao();
            Session session = sessionDao.load(userInfo != null ? userInfo.getUid() : (long) targetUid);

            // Flag 1 marks the request as handled: the button is hidden and the state text shown
            // without touching the database.
            if ((data.getFlag() != null) && (data.getFlag().intValue() == 1)) {
                btn_session_confirm.setVisibility(View.GONE);
                tv_session_state.setVisibility(View.VISIBLE);
            } else {
                // 先通过userInfo中的IsFriend字段判断
                if (userInfo != null && userInfo.getIsFriend() != 0) {
                    btn_session_confirm.setVisibility(View.GONE);
                    tv_session_state.setVisibility(View.VISIBLE);
                    // 同时更新message的状态
                    data.setFlag(1);
                    MessageDao messageDao = DatabaseManager.getMessageDao();
                    messageDao.update(data);
                } else if (session != null) {
                    // 若userInfo中的IsFriend字段没有数据，再通过session对象判断
                    btn_session_confirm.setVisibility(View.GONE);
                    tv_session_state.setVisibility(View.VISIBLE);
                    // 同时更新message的状态与userINfo对象
                    data.setFlag(1);
                    MessageDao messageDao = DatabaseManager.getMessageDao();
                    messageDao.update(data);
                    if (userInfo != null) {
                        userInfo.setIsFriend(1);
                        userInfoDao.update(userInfo);
                    }
                }
            }

            {
                final Message data2 = data;
                // setOnClickListener replaces any listener left from an earlier bind of a reused
                // row, so the click always acts on this message.
                btn_session_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击确认之后，就变成好友
                        btn_session_confirm.setVisibility(View.GONE);
                        tv_session_state.setVisibility(View.VISIBLE);

                        // 更新服务器信息
                        new AcceptFriendRequestHttpTask() {
                            @Override
                            public void onError(AcceptFriendRequestHttpTask task, int errorCode, String errorMessage) {
                                super.onError(task, errorCode, errorMessage);
                                Toast.makeText(TongshiApplication.getApplication(), "接受失败", Toast.LENGTH_LONG).show();

                                // 更新失败，则重置按钮
                                tv_session_state.setVisibility(View.GONE);
                                btn_session_confirm.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onSuccess(AcceptFriendRequestHttpTask task) {
                                Toast.makeText(TongshiApplication.getApplication(), "接受成功", Toast.LENGTH_LONG).show();

                                // 1. 把message的状态设置为已处理
                                data2.setFlag(1);
                                MessageDao messageDao = DatabaseManager.getMessageDao();
                                messageDao.update(data2);

                                // 2. 在session表中保存会话
                                SessionDao sessionDao = DatabaseManager.getSessionDao();
                                Session session = new Session();
                                if (userInfo != null) {
                                    session.setUid(userInfo.getUid());
                                    session.setNickname(userInfo.getNickname());
                                } else {
                                    session.setUid((long) finalTargetUid);
                                    session.setNickname("用户" + finalTargetUid);
                                }
                                session.setMessage("添加好友成功");
                                // The session time comes from the server response timestamp, not
                                // the device clock.
                                session.setTime(task.getRspTimestamp());

                                try {
                                    // insertOrReplace keeps one session per uid, so accepting
                                    // again overwrites it; any exception is only printed, and step
                                    // 3 still runs.
                                    sessionDao.insertOrReplace(session);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // 3. 更新userInfo表的好友关系字段
                                if (userInfo != null) {
                                    userInfo.setIsFriend(1);
                                    userInfoDao.update(userInfo);
                                }
                            }
                        }.setReqMessageId(data2.getMessageId())
                                .execute();
                    }
                });
            }

            return false;
        }

    }

}
