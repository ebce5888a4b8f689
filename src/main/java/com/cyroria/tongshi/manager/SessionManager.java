package com.cyroria.tongshi.manager;

import com.cyroria.tongshi.entity.Message;
import com.cyroria.tongshi.entity.MessageDao;
import com.cyroria.tongshi.entity.Session;
import com.cyroria.tongshi.utils.NickNameAndAvatarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversations read from the stored messages: chat lines are types 1, 4 and 5, friend requests
 * type 2.
 */
public class SessionManager {

	private static final int TYPE_FRIEND_REQUEST = 2;

	/**
	 * One session per other party of the chat messages, keyed by that party's uid, holding the
	 * newest message.
	 */
	public static Map<Integer, Session> getSessions() {
		HashMap<Integer, Session> sessions = new HashMap<Integer, Session>();
		MessageDao messageDao = DatabaseManager.getMessageDao();
		if (messageDao == null) {
			return sessions;
		}
		int mineUid = UserInfoManager.getUid();
		List<Message> messages = messageDao.queryBuilder().where(MessageDao.Properties.Type.in(1, 4, 5))
				.orderAsc(MessageDao.Properties.AddTime).list();
		for (Message message : messages) {
			int targetUid = message.getSender() == mineUid ? message.getReceiver() : message.getSender();
			Session session = sessions.get(targetUid);
			if (session == null) {
				session = new Session((long) targetUid);
				session.setNickname(NickNameAndAvatarUtil.getNickname(targetUid));
				sessions.put(targetUid, session);
			}
			session.setMessage(message.getMessage());
			session.setTime(message.getAddTime());
		}
		return sessions;
	}

	/**
	 * Every message the uid sent or received.
	 */
	public static List<Message> getMessagesByTargetUid(int uid) {
		MessageDao messageDao = DatabaseManager.getMessageDao();
		if (messageDao == null) {
			return new ArrayList<Message>();
		}
		return messageDao.queryBuilder().whereOr(MessageDao.Properties.Sender.eq(uid),
				MessageDao.Properties.Receiver.eq(uid)).list();
	}

	/**
	 * The friend requests, newest first.
	 */
	public static List<Message> getAddFriendReqMessages() {
		MessageDao messageDao = DatabaseManager.getMessageDao();
		if (messageDao == null) {
			return new ArrayList<Message>();
		}
		return messageDao.queryBuilder().where(MessageDao.Properties.Type.eq(TYPE_FRIEND_REQUEST))
				.orderDesc(MessageDao.Properties.AddTime).list();
	}
}
