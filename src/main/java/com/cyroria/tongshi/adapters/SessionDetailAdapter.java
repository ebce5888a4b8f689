/*
 * Builds the message list for a chat with one other user, mixing the user's own messages, the
 * partner's messages and system notices. loadAll reads messages from SessionManager by target uid.
 * loadAllFromDatabase queries MessageDao for messages sent to or from that uid. Both methods sort
 * the same way and route each message type to one of three binders. loadAll records the uid in
 * mTargetUid, so while tracking is on, a NewMessagesEvent containing that uid reloads the list.
 */
package com.cyroria.tongshi.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Message;
import com.cyroria.tongshi.entity.MessageDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NewMessagesEvent;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.SessionManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SessionDetailAdapter extends BaseDataViewAdapter<Message> implements EventListenerInterface {
    public SessionMineBinder getmSessionMineBinder() {
        return mSessionMineBinder;
    }

    public void setmSessionMineBinder(SessionMineBinder mSessionMineBinder) {
        this.mSessionMineBinder = mSessionMineBinder;
    }

    /**
     * Binder for messages sent by the current user; created in the constructor and again by the
     * load methods if a setter cleared it.
     */
    private SessionMineBinder mSessionMineBinder;

    public SessionDetailAdapter(Context context) {
        super(context);
        setNotifyOnChange(true);

        if(getmSessionMineBinder() == null) {
            setmSessionMineBinder(new SessionMineBinder());
        }

        if(getmSessionOtherBinder() == null) {
            setmSessionOtherBinder(new SessionOtherBinder());
        }

        if(getmSessionSystemBinder() == null) {
            setmSessionSystemBinder(new SessionSystemBinder());
        }


        // Registers three layouts as view types, one per binder, so mine, other and system rows
        // can share one list.
        addType(getmSessionMineBinder().getViewLayoutId());
        addType(getmSessionOtherBinder().getViewLayoutId());
        addType(getmSessionSystemBinder().getViewLayoutId());
    }
    public SessionOtherBinder getmSessionOtherBinder() {
        return mSessionOtherBinder;
    }

    public void setmSessionOtherBinder(SessionOtherBinder mSessionOtherBinder) {
        this.mSessionOtherBinder = mSessionOtherBinder;
    }

    private SessionOtherBinder mSessionOtherBinder;

    public SessionSystemBinder getmSessionSystemBinder() {
        return mSessionSystemBinder;
    }

    public void setmSessionSystemBinder(SessionSystemBinder mSessionSystemBinder) {
        this.mSessionSystemBinder = mSessionSystemBinder;
    }

    private SessionSystemBinder mSessionSystemBinder;

    /**
     * Once added, NewMessagesEvent calls reach onEvent until stopTracking removes this adapter.
     */
    public void startTracking() {
        EventManager.addListener(this);
    }

    public void stopTracking() {
        EventManager.removeListener(this);
    }
    /**
     * Uid of the chat partner from the last loadAll; it stays 0 until loadAll runs, and
     * loadAllFromDatabase does not change it.
     */
    private int mTargetUid = 0;
    public void onEvent(NewMessagesEvent event){
        // Reloads only when the event concerns the partner in view, and the reload reads from
        // SessionManager, not the database.
        if(event.contain(mTargetUid)) {
            loadAll(mTargetUid);
        }
    }

    public void loadAll(int Uid) {
        // Stored first so later NewMessagesEvent checks compare against this partner.
        mTargetUid = Uid;
        clearData();
        List<Message> allMessages = SessionManager.getMessagesByTargetUid(Uid);
        // Sorting a new list leaves the list returned by SessionManager in its own order.
        ArrayList<Message> sortAllMessages = new ArrayList<>(allMessages.size());
        sortAllMessages.addAll(allMessages);
        // Null entries sort first. Between different types, type 1 sorts after every other type,
        // and the rest compare by type number. Within one type, the older addTime comes first.
        // Example: types 4, 1, 5 sort as 4, 5, 1, so system notices lead and chat text follows in
        // time order.
        Collections.sort(sortAllMessages, new Comparator<Message>() {
            @Override
            public int compare(Message lhs, Message rhs) {
                if(rhs == null && lhs == null) {
                    return 0;
                }
                else if(lhs == null) {
                    return -1;
                }
                else if(rhs == null) {
                    return 1;
                }
                else if(lhs.getType() != rhs.getType()) {
                    if (lhs.getType() == 1) {
                        return 1;
                    } else if (rhs.getType() == 1) {
                        return -1;
                    } else {
                        return lhs.getType() - rhs.getType();
                    }
                }
                else {
                    // Equal types compare by the addTime difference, so a smaller addTime comes
                    // first.
                    return lhs.getAddTime() - rhs.getAddTime();
                }
            }


        });

        // Checked again because the public setters can clear a binder after construction.
        if(getmSessionMineBinder() == null) {
            setmSessionMineBinder(new SessionMineBinder());
        }

        if(getmSessionOtherBinder() == null) {
            setmSessionOtherBinder(new SessionOtherBinder());
        }

        if(getmSessionSystemBinder() == null) {
            setmSessionSystemBinder(new SessionSystemBinder());
        }
        for(Message message : sortAllMessages) {

            // Type 1 is chat text: the mine binder takes it when the sender equals the current
            // user's uid, and the other binder takes it otherwise.
            if(message.getType() == 1) {
                if(message.getSender() == UserInfoManager.getUid()) {
                    add(message, getmSessionMineBinder());
                }
                else {
                    add(message, getmSessionOtherBinder());
                }
            }
            else if(message.getType() == 4) {
                // Type 4 becomes a notice reading 来自 plus the quoted name: param2 if non-empty,
                // else param3. Example: empty param2 and param3 "abc" give 来自"abc". setMessage
                // writes this text into the Message itself before it is added.
                String text = "来自\"";

                if(!TextUtils.isEmpty(message.getParam2())) {
                    text += message.getParam2();
                }
                else {
                    text += message.getParam3();
                }
                text += "\"";
                message.setMessage(text);
                add(message, getmSessionSystemBinder());
            }
            else if(message.getType() == 5) {
                // Type 5 becomes a fixed notice that the conversation can start; any type other
                // than 1, 4 or 5 gets no row.
                String text = "可以开始对话了";
                message.setMessage(text);
                add(message, getmSessionSystemBinder());
            }
        }
    }
    /**
     * Does the same rebuild as loadAll but reads straight from MessageDao. It does not set
     * mTargetUid, so events still compare against the uid last passed to loadAll.
     */
    public void loadAllFromDatabase(int Uid) {
        clearData();

        List<Message> allMessages = null;

            MessageDao sessionDao = DatabaseManager.getMessageDao();
        // whereOr matches either column, so both directions of the chat come back: the partner's
        // messages match on Sender, the user's own on Receiver.
        allMessages = sessionDao.queryBuilder().whereOr(
                MessageDao.Properties.Sender.eq(Uid),
                MessageDao.Properties.Receiver.eq(Uid)).list();


        ArrayList<Message> sortAllMessages = new ArrayList<>(allMessages.size());
        sortAllMessages.addAll(allMessages);
        // Uses the same ordering as loadAll: nulls first, non-text types by number, type 1 last,
        // and addTime within a type.
        Collections.sort(sortAllMessages, new Comparator<Message>() {
            @Override
            public int compare(Message lhs, Message rhs) {
                if(rhs == null && lhs == null) {
                    return 0;
                }
                else if(lhs == null) {
                    return -1;
                }
                else if(rhs == null) {
                    return 1;
                }
                else if(lhs.getType() != rhs.getType()) {
                    if (lhs.getType() == 1) {
                        return 1;
                    } else if (rhs.getType() == 1) {
                        return -1;
                    } else {
                        return lhs.getType() - rhs.getType();
                    }
                }
                else {
                    return lhs.getAddTime() - rhs.getAddTime();
                }
            }


        });

        if(getmSessionMineBinder() == null) {
            setmSessionMineBinder(new SessionMineBinder());
        }

        if(getmSessionOtherBinder() == null) {
            setmSessionOtherBinder(new SessionOtherBinder());
        }

        if(getmSessionSystemBinder() == null) {
            setmSessionSystemBinder(new SessionSystemBinder());
        }
        for(Message message : sortAllMessages) {

            // The type-to-binder mapping and notice texts below are identical to loadAll.
            if(message.getType() == 1) {
                if(message.getSender() == UserInfoManager.getUid()) {
                    add(message, getmSessionMineBinder());
                }
                else {
                    add(message, getmSessionOtherBinder());
                }
            }
            else if(message.getType() == 4) {
                String text = "来自\"";

                if(!TextUtils.isEmpty(message.getParam2())) {
                    text += message.getParam2();
                }
                else {
                    text += message.getParam3();
                }
                text += "\"";
                message.setMessage(text);
                add(message, getmSessionSystemBinder());
            }
            else if(message.getType() == 5) {
                String text = "可以开始对话了";
                message.setMessage(text);
                add(message, getmSessionSystemBinder());
            }
        }
    }

    /**
     * Renders type 4 and 5 notices from the text the load methods wrote into each message, and
     * reports every item as handled.
     */
    class SessionSystemBinder implements ViewDataBinder<Message> {

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_session_system;
        }

        @Override
        public int[] getViewIds() {
            return new int[]{R.id.tv_content};
        }

        @Override
        public void prepareView(SparseArray<View> viewCaches) {

        }

        @Override
        public boolean setViewValue(int viewIndex, SparseArray<View> viewCaches, Message data) {
            TextView tv_content = (TextView) viewCaches.get(R.id.tv_content);

            tv_content.setText(data.getMessage());
            return true;
        }
    }
    /**
     * Renders the current user's messages; the avatar view is always hidden.
     */
    public class SessionMineBinder implements ViewDataBinder<Message> {

        /**
         * Package-private, so only code in this package can create one, although the class and its
         * setter are public.
         */
        SessionMineBinder() {
        }

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_session_mine;
        }

        @Override
        public int[] getViewIds() {
            return new int[]{R.id.tv_content, R.id.iv_avatar};
        }

        @Override
        public void prepareView(SparseArray<View> viewCaches) {

        }

        @Override
        public boolean setViewValue(int viewIndex, SparseArray<View> viewCaches, Message data) {
            TextView tv_content = (TextView) viewCaches.get(R.id.tv_content);

            ImageView iv_avatar = (ImageView) viewCaches.get(R.id.iv_avatar);

            // The null checks let this binder work with a layout that lacks either view.
            if(tv_content != null)
                tv_content.setText(data.getMessage());

            if(iv_avatar != null)
                iv_avatar.setVisibility(View.GONE);
            return true;
        }
    }
    /**
     * Nickname cache keyed by sender uid. It is created on the first bind that has a nickname view
     * and kept for the adapter's life; entries are never removed here.
     */
    private SparseArray<String> mNicknames;
    /**
     * Renders the partner's messages with a nickname; the avatar view is hidden.
     */
    class SessionOtherBinder implements ViewDataBinder<Message> {

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_session_other;
        }

        @Override
        public int[] getViewIds() {
            return new int[]{R.id.tv_content, R.id.iv_avatar, R.id.tv_nickname};
        }

        @Override
        public void prepareView(SparseArray<View> viewCaches) {

        }

        @Override
        public boolean setViewValue(int viewIndex, SparseArray<View> viewCaches, Message data) {
            TextView tv_content = (TextView) viewCaches.get(R.id.tv_content);
            TextView tv_nickname = (TextView) viewCaches.get(R.id.tv_nickname);
            ImageView iv_avatar = (ImageView) viewCaches.get(R.id.iv_avatar);

            if(tv_content != null)
                tv_content.setText(data.getMessage());

            if(tv_nickname != null) {
                if(mNicknames == null) {
                    mNicknames = new SparseArray<>();
                }
                int uid = data.getSender();
                String nickname = mNicknames.get(uid);
                // On a cache miss the fallback is 用户 plus the uid, e.g. uid 42 gives 用户42,
                // replaced by the stored nickname when UserInfoDao has a row for that uid.
                if (nickname == null) {
                    UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
                    nickname = "用户" + uid;
                    if (userInfoDao != null) {
                        // The DAO key is a long, so the int uid is widened.
                        UserInfo userInfo = userInfoDao.load((long) uid);
                        if (userInfo != null) {
                            nickname = userInfo.getNickname();
                        }
                    }
                    // The result is cached even when it is only the fallback, so this adapter does
                    // not look up that uid in the database again.
                    mNicknames.put(uid, nickname);
                }


                tv_nickname.setText(nickname);
            }

            if(iv_avatar != null)
                iv_avatar.setVisibility(View.GONE);
            return true;
        }
    }
}
