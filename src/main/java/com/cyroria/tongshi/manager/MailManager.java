/*
 * Holds in-memory copies of messages, user infos and friends loaded from the database, and polls
 * the server for unread counts. init reloads all three maps and replaces the friend table with a
 * fresh server list. It then requests the counts once and starts a repeating task that requests
 * them again on each interval; release stops that task. Each count reply updates the static
 * counters, adds the counts to per-user totals in preferences, and fires NewMessagesEvent and
 * NewMessageEvents. Friends fetched from the server are written only to the database, so the
 * in-memory friend map changes only when laodFriendFromDatabase runs.
 */
package com.cyroria.tongshi.manager;

import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Friends;
import com.cyroria.tongshi.entity.FriendsDao;
import com.cyroria.tongshi.entity.Message;
import com.cyroria.tongshi.entity.MessageDao;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.event.NewMessageEvents;
import com.cyroria.tongshi.event.NewMessagesEvent;
import com.cyroria.tongshi.httptask.CheckUserMessageHttpTask;
import com.cyroria.tongshi.httptask.FetchFriendListHttpTask;
import com.cyroria.tongshi.task.IntervalTask;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.PrefUtils;
import com.cyroria.tongshi.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MailManager
{
    /**
     * Keyed by message id; sUserInfos and sFriends below are keyed by uid as an int.
     */
    private static HashMap<String, Message> sMessages = new HashMap<String, Message>();
    private static HashMap<Integer, UserInfo> sUserInfos = new HashMap<Integer, UserInfo>();
    private static HashMap<Integer, Friends> sFriends = new HashMap<Integer, Friends>();

    private static Message sNewMessage = null; // 未读信件

    /**
     * Created by initRefreshMessageTimer; release stops it only if it exists.
     */
    private static IntervalTask sRefreshMessageTask = null;
    /**
     * sNewMessageCount is set by reqEmailCount to the sum of the three counts below;
     * sNewOtherMessageCount is changed only through its setter.
     */
    private static int sNewMessageCount = 0;
    private static int sNewOtherMessageCount = 0;
    private static int sNewFriendRequestCount = 0;
    private static int sNewChatMessageCount = 0;
    private static int sNewNotifyMessageCount = 0;

    // ====================================================================================================
    // 从数据库加载
    // ====================================================================================================

    public static void init()
    {
        // 情况内存
        MailManager.loadMessagesFromDatabase(true);
        // Passing true clears each map first, as with the message load above, so rows gone from
        // the database also disappear from memory.
        MailManager.loadUserInfosFromDatabase(true);
        MailManager.laodFriendFromDatabase(true);
        // The server refresh runs after the local friend load, and its result reaches the friend
        // table but not sFriends.
        refreshFriend();
        // 未读消息数量
        MailManager.reqEmailCount();
        initRefreshMessageTimer();
    }

    public static void release()
    {
        // Without a prior init there is no task and nothing is stopped.
        if (sRefreshMessageTask != null)
        {
            sRefreshMessageTask.stop();
        }
    }

    // 初始化刷新定时器
    public static void initRefreshMessageTimer()
    {
        // Each interval runs reqEmailCount, the same request init makes once at start.
        sRefreshMessageTask = new IntervalTask.Minite()
        {
            @Override
            public void onInterval()
            {
                reqEmailCount();
            }
        };
        if (sRefreshMessageTask != null)
        {
            sRefreshMessageTask.start();
        }
    }

    // 获取用户信息
    public static HashMap<Integer, UserInfo> getUserInfos()
    {
        // Loads only when the map is empty, merging without a clear; the live map is returned, not
        // a copy.
        if (sUserInfos.isEmpty())
        {
            loadUserInfosFromDatabase(false);
        }
        return sUserInfos;
    }

    // 提醒数量
    public static void reqEmailCount()
    {
        // 查询联系人请求和未读消息
        CheckUserMessageHttpTask checkMessageHttpTask = new CheckUserMessageHttpTask()
        {
            @Override
            public void onSuccess(CheckUserMessageHttpTask task)
            {
                // The uid read when the reply arrives is part of every preference key below, so
                // totals are kept per user.
                int uid = UserInfoManager.getUid();
                // 更新时间戳
                UserInfoManager.setCheckUserMessageTimestamp(task.getRspTimestamp());
                // 更新各类未读数量
                sNewFriendRequestCount = task.getRspFriendReqCount();
                sNewChatMessageCount = task.getRspChatMessageCount();
                sNewNotifyMessageCount = task.getRspNotifyMessageCount();
                // The three counts are stored on every successful reply, even when all are zero;
                // the events and preference totals below happen only when the sum is positive.
                sNewMessageCount = sNewFriendRequestCount + sNewChatMessageCount + sNewNotifyMessageCount;
                if (sNewMessageCount > 0)
                {
                    // 更新显示未读邮件数量
                    setNewMessageCount(sNewMessageCount);
                    NewMessagesEvent event = new NewMessagesEvent();
                    event.setNewMessageCount(getNewMessageCount());
                    // taskId is a static field, so it is set on the class and stays 2 for any
                    // later NewMessagesEvent until something changes it.
                    NewMessagesEvent.taskId = 2;
                    EventManager.fire(event);
                    NewMessageEvents msgEvents = new NewMessageEvents();
                    if (sNewFriendRequestCount > 0)
                    {
                        msgEvents.setHasFriendReq(true);
                        // Preference totals accumulate the stored value plus this reply's count.
                        // Example: a stored 3 and a reply with 2 requests store 5, while
                        // sNewFriendRequestCount holds 2.
                        int oldFriendNum = PreferenceUtils.getInt(TongshiApplication.getApplication(), "sNewFriendRequestCount" + uid, 0);
                        // 存进sp当前新朋友的个数
                        PreferenceUtils.putInt(TongshiApplication.getApplication(), "sNewFriendRequestCount" + uid, sNewFriendRequestCount + oldFriendNum);
                    }
                    if (sNewChatMessageCount > 0)
                    {
                        msgEvents.setHasChatMessage(true);
                        int oldChatMessageCount = PreferenceUtils.getInt(TongshiApplication.getApplication(), "sNewChatMessageCount" + uid, 0);
                        // 存进sp当前聊天消息的个数
                        PreferenceUtils.putInt(TongshiApplication.getApplication(), "sNewChatMessageCount" + uid, sNewChatMessageCount + oldChatMessageCount);
                        LogUtils.d("聊天消息====sNewChatMessageCount: " + sNewChatMessageCount);
                    }
                    if (sNewNotifyMessageCount > 0)
                    {
                        msgEvents.setHasNotifyMessage(true);
                        int oldNtifyCount = PreferenceUtils.getInt(TongshiApplication.getApplication(), "sNewNotifyMessageCount" + uid, 0);
                        // 存进sp当前通知消息的个数
                        PreferenceUtils.putInt(TongshiApplication.getApplication(), "sNewNotifyMessageCount" + uid, sNewNotifyMessageCount
                                + oldNtifyCount);
                        LogUtils.d("通知消息====sNewNotifyMessageCount: " + sNewNotifyMessageCount);
                    }
                    EventManager.fire(msgEvents);
                    // 计算消息数量
                    int num = PrefUtils.getInt("NewMessageCount" + uid, 0, TongshiApplication.getApplication());
                    PrefUtils.putInt("NewMessageCount" + uid, sNewMessageCount + num, TongshiApplication.getApplication());
                }
            }
        };
        // The timestamp saved by the previous reply is sent, and each successful reply overwrites
        // it.
        int lastCheckTime = UserInfoManager.getCheckUserMessageTimestamp();
        checkMessageHttpTask.setReqLastCheckTime(lastCheckTime).execute();
    }

    // 刷新好友
    public static void refreshFriend()
    {
        // 首次请求服务器好友列表
        int lastFetchTime = 0;
        // The fetch always sends last fetch time 0, offset 0 and count 1000, so it asks for the
        // first 1000 friends rather than changes since the stored friend timestamp.
        FetchFriendListHttpTask httpTask = new FetchFriendListHttpTask()
        {
            @Override
            public void onSuccess(FetchFriendListHttpTask task)
            {
                // 更新本地好友时间戳
                UserInfoManager.setFriendTimestamp(task.getRspTimestamp());
                // 更新用户数据库中的朋友
                List<UserInfo> userInfos = task.getRspUserInfos();
                List<Friends> friendsSrcInfos = task.getRspFriendsSrcInfo();
                Friends friend;
                List<Friends> friendsList = new ArrayList<Friends>();
                // Each UserInfo becomes a Friends row. Its message comes from the src info entry
                // with the same uid; if several match, the last one wins, and if none matches, the
                // message stays unset.
                for (UserInfo userInfo : userInfos)
                {
                    friend = new Friends();
                    parseUserInfoToFriend(userInfo, friend);
                    // 补充srcinfo信息
                    for (Friends friendsSrcInfo : friendsSrcInfos)
                    {
                        if (friend.getUid().equals(friendsSrcInfo.getUid()))
                        {
                            friend.setMessage(friendsSrcInfo.getMessage());
                        }
                    }
                    friendsList.add(friend);
                }
                // The friend table is replaced as a whole, so friends missing from this reply are
                // deleted.
                updateFriendDatabase(friendsList);
            }

            @Override
            public void onError(FetchFriendListHttpTask task, int errCode, String errDesc)
            {
                // Errors are only passed to the base class, and the friend table is left as it
                // was.
                super.onError(task, errCode, errDesc);
            }
        };
        httpTask.setReqOffset(0).setReqCount(1000).setReqLastFetchTime(lastFetchTime).execute();
    }

    // UserInfo向Friend转换的工具函数
    public static void parseUserInfoToFriend(UserInfo userInfo, Friends friend)
    {
        friend.setUid(userInfo.getUid());
        friend.setNickname(userInfo.getNickname());
        friend.setState(userInfo.getState());
        // Every converted user is marked with isFriend 1; the message field is left for the caller
        // to fill.
        friend.setIsFriend(1);
        friend.setTitleId(userInfo.getTitleId());
        friend.setMessagePushState(userInfo.getMessagePushState());
        friend.setModifyLeftTimes(userInfo.getModifyLeftTimes());
        friend.setGroupname(userInfo.getGroupName());
        friend.setJobtitle(userInfo.getJobTitle());
    }

    // 更新朋友列表到数据库
    public static void updateFriendDatabase(Iterable<Friends> friends)
    {
        FriendsDao friendsDao = DatabaseManager.getFriendsDao();
        if (friendsDao != null)
        {
            // Deleting before inserting leaves the table holding exactly the given friends; with
            // no DAO nothing changes.
            friendsDao.deleteAll();
            friendsDao.insertOrReplaceInTx(friends);
        }
    }

    // 更新信息到数据路
    public static void updateUserInfosToDatabase(Iterable<UserInfo> userInfos)
    {
        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
        userInfoDao.insertOrReplaceInTx(userInfos);
    }

    public static void updateMessagesToDatabase(Iterable<Message> messages)
    {
        MessageDao messageDao = DatabaseManager.getMessageDao();
        messageDao.insertOrReplaceInTx(messages);
    }

    public static void loadMessagesFromDatabase(boolean reload)
    {
        // With reload false, rows are merged into the existing map and replace entries with the
        // same message id.
        if (reload)
        {
            sMessages.clear();
        }
        MessageDao messageDao = DatabaseManager.getMessageDao();
        if (messageDao != null)
        {
            List<Message> messages = messageDao.loadAll();
            for (Message message : messages)
            {
                sMessages.put(message.getMessageId(), message);
            }
        }
    }

    public static void loadUserInfosFromDatabase(boolean reload)
    {
        if (reload)
        {
            sUserInfos.clear();
        }
        // 加入全部用户信息
        UserInfoDao userInfoDao = DatabaseManager.getUserInfoDao();
        if (userInfoDao != null)
        {
            List<UserInfo> userInfos = userInfoDao.loadAll();
            for (UserInfo userInfo : userInfos)
            {
                // A later row with the same uid replaces an earlier one; the friend load below
                // keys the same way.
                sUserInfos.put(userInfo.getUid().intValue(), userInfo);
            }
        }

    }

    public static void laodFriendFromDatabase(boolean reload)
    {
        if (reload)
        {
            sFriends.clear();
        }
        // 获取好友列表
        FriendsDao friendsDao = DatabaseManager.getFriendsDao();
        if (friendsDao != null)
        {
            List<Friends> friends = friendsDao.loadAll();
            for (Friends friend : friends)
            {
                sFriends.put(friend.getUid().intValue(), friend);
            }
        }
    }

    // ====================================================================================================
    // 获取数据
    // ====================================================================================================
    public static Message getNewMessage()
    {
        return sNewMessage;
    }

    public static void setNewMessage(Message newMessage)
    {
        sNewMessage = newMessage;
    }

    public static int getNewMessageCount()
    {
        return sNewMessageCount;
    }

    public static void setNewMessageCount(int count)
    {
        sNewMessageCount = count;
    }

    public static int getNewFriendRequestCount()
    {
        return sNewFriendRequestCount;
    }

    public static void setNewFriendRequestCount(int count)
    {
        sNewFriendRequestCount = count;
    }

    public static int getNewOtherMessageCount()
    {
        return sNewOtherMessageCount;
    }

    public static void setNewOtherMessageCount(int count)
    {
        sNewOtherMessageCount = count;
    }

}
