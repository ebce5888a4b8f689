/*
 * Shows one row per chat session, each with a nickname, the last message text and a time. Rows
 * come from SessionManager's sessions (loadAll, and every NewMessagesEvent while tracking) or from
 * SessionDao (loadAllFromDatabase). Every path ends in updateList, which replaces all rows.
 * refresh fetches new messages since the stored timestamp, writes messages and user infos to the
 * database, advances the timestamp and then reloads from the database.
 */
package com.cyroria.tongshi.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Message;
import com.cyroria.tongshi.entity.MessageDao;
import com.cyroria.tongshi.entity.Session;
import com.cyroria.tongshi.entity.SessionDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.NewMessagesEvent;
import com.cyroria.tongshi.httptask.FetchUserMessageHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.SessionManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.List;

public class SessionListAdapter extends BaseDataViewAdapter<Session> implements EventListenerInterface {

    /**
     * Created by the first updateList call and reused for every row after that.
     */
    SessionListBinder mSessionListBinder;
    public SessionListAdapter(Context context) {
        super(context);
        setNotifyOnChange(true);
    }

    public void loadAll() {
       updateList(SessionManager.getSessions().values());
    }

    public void startTracking() {
        EventManager.addListener(this);
    }

    public void stopTracking() {
        EventManager.removeListener(this);
    }

    /**
     * Any new-message event reloads all sessions, whichever users it concerns.
     */
    public void onEvent(NewMessagesEvent event){
        updateList(SessionManager.getSessions().values());
    }

    public void loadAllFromDatabase() {
        SessionDao sessionDao = DatabaseManager.getSessionDao();

        List<Session> all = sessionDao.loadAll();

        ArrayList<Session> sessions = new ArrayList<>(all.size());
        sessions.addAll(all);

        updateList(sessions);
    }


    public void refresh() {

            // onSuccess stores the data, saves the timestamp and reloads, in that order, so the
            // reload sees the messages just written. onError only calls the base handler and
            // leaves the list and timestamp unchanged.
            FetchUserMessageHttpTask getMessageTask = new FetchUserMessageHttpTask() {
                @Override
                public void onError(FetchUserMessageHttpTask task, int errorNo, String erroStr) {
                    super.onError(task, errorNo, erroStr);
                }

                @Override
                public void onSuccess(FetchUserMessageHttpTask task) {

                    // An empty session list is passed, so no sessions are written here; only
                    // messages and user infos are stored.
                    updateDatabase(task.getRspMessages(), new ArrayList<Session>(), task.getRspUserInfos().values());

                    // The server's timestamp is saved and sent as the last fetch time on the next
                    // refresh.
                    UserInfoManager.setUserMessageTimestamp(task.getRspTimestamp());

                    loadAllFromDatabase();
                }
            };

            // Sends the timestamp saved by the previous successful refresh.
            getMessageTask.setReqLastFetchTime(UserInfoManager.getUserMessageTimestamp()).
                    execute();



    }


    /**
     * Replaces all rows with the given sessions, in their iteration order, all bound by the single
     * SessionListBinder.
     */
    public void updateList(Iterable<Session> sessions) {
        clearData();

        if(mSessionListBinder == null) {
            mSessionListBinder = new SessionListBinder();
        }

        add(sessions, mSessionListBinder);
    }

    /**
     * Each DAO is used only if DatabaseManager returns one. Each insertOrReplaceInTx writes its
     * batch in one transaction, replacing rows that have the same key.
     */
    public void updateDatabase(Iterable<Message> messages, Iterable<Session> sessions, Iterable<UserInfo> userInfos) {

            SessionDao sessionDao = DatabaseManager.getSessionDao();
            MessageDao messageDao = DatabaseManager.getMessageDao();
            UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();

            if(sessionDao != null) {
                sessionDao.insertOrReplaceInTx(sessions);
            }

            if(messageDao != null) {
                messageDao.insertOrReplaceInTx(messages);
            }

            if(userInfoDao != null) {
                userInfoDao.insertOrReplaceInTx(userInfos);
            }
    }

    class SessionListBinder implements ViewDataBinder<Session> {

        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_session;
        }

        @Override
        public int[] getViewIds() {
            return new int[]{R.id.tv_nickname, R.id.tv_content, R.id.tv_session_time};
        }

        @Override
        public void prepareView(SparseArray<View> viewCaches) {

        }

        @Override
        public boolean setViewValue(int viewIndex, SparseArray<View> viewCaches, Session data) {
            TextView tv_nickname = (TextView) viewCaches.get(R.id.tv_nickname);
            TextView tv_content = (TextView) viewCaches.get(R.id.tv_content);
            TextView tv_session_time = (TextView) viewCaches.get(R.id.tv_session_time);

            // The row shows the Session's nickname, last message and preformatted time text as
            // they are.
            tv_nickname.setText(data.getNickname());
            tv_content.setText(data.getMessage());
            tv_session_time.setText(data.getTimeText());
            return false;
        }
    }
}
