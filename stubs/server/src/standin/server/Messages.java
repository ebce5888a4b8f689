// Stands in for the app's server: greetings (private-message requests), friends and private messages.
package standin.server;

import galbeza.client.CsCommon;
import galbeza.client.Friend;
import galbeza.client.GalbezaCs;
import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A greeting (type 2) waits (state 1) until its receiver accepts it (state 4): the two become
 * friends and the greeter finds a notice (type 5) in their mail. Only friends can write each other
 * mail (type 1); anyone else gets -5040, also once a friend was deleted. Mail and notices are
 * unread (state 1) for their receiver until the receiver reports the sender's mail read (state 2);
 * their sender sees them read.
 * <p>
 * As an account sees a message: uid is that account; param0 of mail and notices names the
 * conversation (both uids, the smaller first), which the app groups its mail list by; a greeting
 * carries the post it was sent from in param1 and that post's title (its text if untitled) in param3.
 * <p>
 * Reminders (type 6) tell an author of a comment on their post or a reply to their comment, and of
 * a like of either (see remind()); they are unread until the author reports them read.
 */
final class Messages {

    static final int TYPE_MAIL = 1;
    static final int TYPE_GREETING = 2;
    static final int TYPE_ACCEPTED = 5;
    static final int TYPE_NOTICE = 6;

    /** A reminder's kind (param0): a comment on one's post, a reply to one's comment, a like of either. */
    static final int REMIND_COMMENT = 1;
    static final int REMIND_REPLY = 2;
    static final int REMIND_POST_LIKE = 3;
    static final int REMIND_COMMENT_LIKE = 4;

    static final int STATE_UNREAD = 1;
    static final int STATE_READ = 2;
    static final int STATE_WAITING = 1;
    static final int STATE_ACCEPTED = 4;

    /** One message, shared by its sender and receiver. */
    static final class Stored {
        final String id;
        final int type;
        final int sender;
        final int receiver;
        final int addTime;
        String subject = "";
        String text;
        int state;
        int lastModifyTime;
        final String[] params = {"", "", "", "", "", "", "", ""};
        /** The accounts that cleared it from their own view. */
        final Set<Integer> clearedBy = new HashSet<>();

        Stored(String id, int type, int sender, int receiver, String text, int state, int now) {
            this.id = id;
            this.type = type;
            this.sender = sender;
            this.receiver = receiver;
            this.text = text;
            this.state = state;
            this.addTime = now;
            this.lastModifyTime = now;
        }

        boolean seenBy(int uid) {
            return (sender == uid || receiver == uid) && !clearedBy.contains(uid);
        }

        boolean between(int a, int b) {
            return sender == a && receiver == b || sender == b && receiver == a;
        }

        /** Unread for its receiver: waiting greetings, mail not yet reported read. */
        boolean unreadFor(int uid) {
            return receiver == uid && state == STATE_UNREAD && !clearedBy.contains(uid);
        }

        CsCommon.UserMessage toProto(int viewer) {
            // What one writes is read; a greeting shows its own state to both.
            int shown = type != TYPE_GREETING && sender == viewer ? STATE_READ : state;
            return CsCommon.UserMessage.newBuilder()
                    .setMessageId(id)
                    .setUid(viewer)
                    .setType(type)
                    .setSender(sender)
                    .setReceiver(receiver)
                    .setState(shown)
                    .setSubject(subject)
                    .setMessage(text)
                    .setAddTime(addTime)
                    .setLastModifyTime(lastModifyTime)
                    .setParameter0(params[0]).setParameter1(params[1]).setParameter2(params[2])
                    .setParameter3(params[3]).setParameter4(params[4]).setParameter5(params[5])
                    .setParameter6(params[6]).setParameter7(params[7])
                    .build();
        }
    }

    private final State state;

    Messages(State state) {
        this.state = state;
    }

    void register(Dispatcher dispatcher) {
        dispatcher.signedIn(CSCmd.CS_CMD_ADD_FRIEND, this::addFriend);
        dispatcher.signedIn(CSCmd.CS_CMD_ACCEPT_FRIEND_REQUEST, this::acceptFriendRequest);
        dispatcher.signedIn(CSCmd.CS_CMD_FETCH_USER_MESSAGE, this::fetchUserMessage);
        dispatcher.signedIn(CSCmd.CS_CMD_SEND_MESSAGE, this::sendMessage);
        dispatcher.signedIn(CSCmd.CS_CMD_REPORT_MSG_READ, this::reportMessageRead);
        dispatcher.signedIn(CSCmd.CS_CMD_CHECK_USER_MESSAGE, this::checkUserMessage);
        dispatcher.signedIn(CSCmd.CS_CMD_FETCH_FRIEND_LIST, this::fetchFriendList);
        dispatcher.signedIn(CSCmd.CS_CMD_UPDATE_MESSAGE_PUSH_SETTING, this::updateMessagePushSetting);
        dispatcher.signedIn(CSCmd.CS_CMD_REPORT_USER, this::reportUser);
        dispatcher.signedIn(CSCmd.CS_CMD_DEL_FRIEND, this::delFriend);
        dispatcher.signedIn(CSCmd.CS_CMD_REPORT_NOTIFY_READ, this::reportRemindRead);
    }

    /**
     * A reminder for an author of what another account did (none for one's own doing): param0 its
     * kind, param1 the post (a comment, a like of the post) or the author's comment (a reply, a
     * like of the comment), param2 the new comment or reply.
     */
    static void remind(State state, int kind, int sender, int receiver, String target, String comment, String text,
            int now) {
        if (sender == receiver) {
            return;
        }
        Stored reminder = new Stored(state.randomHex(8), TYPE_NOTICE, sender, receiver, text, STATE_UNREAD, now);
        reminder.params[0] = String.valueOf(kind);
        reminder.params[1] = target;
        reminder.params[2] = comment;
        state.messages.put(reminder.id, reminder);
    }

    /** A second greeting to the same colleague replaces the waiting one; to a friend it does nothing. */
    void addFriend(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasAddFriend());
        Friend.CSAddFriendReq req = call.req.getAddFriend();
        int me = call.user.uid;
        Account target = other(req.getUid(), me);
        if (friends(me).containsKey(target.uid)) {
            return;
        }
        Stored greeting = null;
        for (Stored message : state.messages.values()) {
            if (message.type == TYPE_GREETING && message.sender == me && message.receiver == target.uid
                    && message.state == STATE_WAITING) {
                greeting = message;
            }
        }
        if (greeting == null) {
            greeting = add(TYPE_GREETING, me, target.uid, req.getMessage(), STATE_WAITING, call.now);
        }
        greeting.text = req.getMessage();
        greeting.lastModifyTime = call.now;
        greeting.params[1] = req.getPostid();
        StoredPost post = state.posts.get(req.getPostid());
        greeting.params[3] = post == null ? "" : post.title.isEmpty() ? post.content : post.title;
    }

    /** The receiver accepts a waiting greeting: friends both ways, and a notice to the greeter. */
    void acceptFriendRequest(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasAcceptFriendrequest());
        Stored greeting = state.messages.get(call.req.getAcceptFriendrequest().getMessageId());
        int me = call.user.uid;
        if (greeting == null || greeting.type != TYPE_GREETING || !greeting.seenBy(me) || greeting.receiver != me) {
            throw new ServerError(ServerError.BAD_REQUEST, "私信申请不存在");
        }
        if (greeting.state != STATE_WAITING) {
            return;
        }
        greeting.state = STATE_ACCEPTED;
        greeting.lastModifyTime = call.now;
        friends(me).put(greeting.sender, greeting);
        friends(greeting.sender).put(me, greeting);
        Stored notice = add(TYPE_ACCEPTED, me, greeting.sender, "我通过了你的私信申请，现在可以给我发私信了", STATE_UNREAD, call.now);
        notice.subject = "私信申请已通过";
    }

    /**
     * Type 2: the greetings the account received. Type 1: its mail and notices, with a target the
     * whole conversation, without one the latest message of each conversation. Other types: what
     * it received of that type. Newest first, with the user info of everyone in the page.
     */
    void fetchUserMessage(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasFetchUsermessage());
        Message.CSFetchUserMessageReq req = call.req.getFetchUsermessage();
        int me = call.user.uid;
        Map<String, Stored> found = new LinkedHashMap<>();
        List<Stored> all = new ArrayList<>(state.messages.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Stored message = all.get(i);
            if (!message.seenBy(me) || message.lastModifyTime < req.getLastFetchTime()) {
                continue;
            }
            if (req.getType() == TYPE_MAIL) {
                if (message.type != TYPE_MAIL && message.type != TYPE_ACCEPTED) {
                    continue;
                }
                int other = message.sender == me ? message.receiver : message.sender;
                if (req.getTargetUid() != 0 ? other == req.getTargetUid() : !found.containsKey(message.params[0])) {
                    found.put(req.getTargetUid() != 0 ? message.id : message.params[0], message);
                }
            } else if (message.type == req.getType() && message.receiver == me
                    && (message.type != TYPE_NOTICE || remindsOf(message) != null)) {
                found.put(message.id, message);
            }
        }
        List<Stored> page = new ArrayList<>(found.values());
        page.sort((a, b) -> Integer.compare(b.lastModifyTime, a.lastModifyTime));
        page = page.subList(Math.min(req.getOffset(), page.size()), Math.min(req.getOffset() + req.getCount(), page.size()));
        Message.CSFetchUserMessageRsp.Builder body = Message.CSFetchUserMessageRsp.newBuilder();
        Set<Integer> people = new LinkedHashSet<>();
        for (Stored message : page) {
            body.addMessages(message.toProto(me));
            people.add(message.sender);
            people.add(message.receiver);
        }
        for (int uid : people) {
            Account account = state.account(uid);
            if (account != null) {
                body.addUserInfo(userInfo(account, me));
            }
        }
        // The posts and comments the reminders name go along.
        Map<String, CsCommon.Post> posts = new LinkedHashMap<>();
        Map<String, CsCommon.Comment> comments = new LinkedHashMap<>();
        for (Stored message : page) {
            if (message.type == TYPE_NOTICE) {
                for (Object named : remindsOf(message)) {
                    if (named instanceof StoredPost) {
                        posts.put(((StoredPost) named).id, ((StoredPost) named).toProto(call.user));
                    } else {
                        comments.put(((StoredComment) named).id, ((StoredComment) named).toProto(call.user, false));
                    }
                }
            }
        }
        rsp.addAllRspPosts(posts.values()).addAllRspComments(comments.values());
        rsp.setFetchUsermessage(body);
    }

    /**
     * The post and comments a reminder names, or null once one of them is gone (the reminder is
     * then no longer listed).
     */
    private List<Object> remindsOf(Stored reminder) {
        List<Object> named = new ArrayList<>();
        int kind = Integer.parseInt(reminder.params[0]);
        if (kind == REMIND_COMMENT || kind == REMIND_POST_LIKE) {
            StoredPost post = state.posts.get(reminder.params[1]);
            if (post == null || post.deleted()) {
                return null;
            }
            named.add(post);
        } else {
            named.add(state.comments.get(reminder.params[1]));
        }
        if (!reminder.params[2].isEmpty()) {
            named.add(state.comments.get(reminder.params[2]));
        }
        for (Object each : named) {
            StoredComment comment = each instanceof StoredComment ? (StoredComment) each : null;
            if (each == null || comment != null && (comment.deleted || (comment.parent != null && comment.parent.deleted)
                    || comment.post.deleted())) {
                return null;
            }
        }
        return named;
    }

    /** Every reminder of the account is read. */
    void reportRemindRead(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        for (Stored message : state.messages.values()) {
            if (message.type == TYPE_NOTICE && message.unreadFor(call.user.uid)) {
                message.state = STATE_READ;
            }
        }
    }

    void sendMessage(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasSendMessage());
        Message.CSSendMessageReq req = call.req.getSendMessage();
        int me = call.user.uid;
        Account target = other(req.getUid(), me);
        if (!friends(me).containsKey(target.uid)) {
            throw new ServerError(ServerError.NOT_FRIENDS, "你们还不是好友，不能发私信");
        }
        if (req.getMessage().trim().isEmpty()) {
            throw new ServerError(ServerError.BAD_REQUEST, "私信内容不能为空");
        }
        Stored mail = add(TYPE_MAIL, me, target.uid, req.getMessage(), STATE_UNREAD, call.now);
        mail.subject = req.getSubject();
        rsp.setSendMessage(Message.CSSendMessageRsp.newBuilder().setMessage(mail.toProto(me)));
    }

    /** All mail and notices from the sender to the account are read. */
    void reportMessageRead(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasReportMessageread());
        int sender = call.req.getReportMessageread().getSender();
        for (Stored message : state.messages.values()) {
            if (message.type != TYPE_GREETING && message.sender == sender && message.unreadFor(call.user.uid)) {
                message.state = STATE_READ;
            }
        }
    }

    /** Unread messages received after last_fetch_time, by kind. */
    void checkUserMessage(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasCheckUserMessage());
        int since = call.req.getCheckUserMessage().getLastFetchTime();
        int greetings = 0;
        int mail = 0;
        int notices = 0;
        int others = 0;
        for (Stored message : state.messages.values()) {
            if (!message.unreadFor(call.user.uid) || message.addTime <= since) {
                continue;
            }
            if (message.type == TYPE_GREETING) {
                greetings++;
            } else if (message.type == TYPE_MAIL || message.type == TYPE_ACCEPTED) {
                mail++;
            } else if (message.type == TYPE_NOTICE) {
                notices++;
            } else {
                others++;
            }
        }
        rsp.setCheckUserMessage(Message.CSCheckUserMessageRsp.newBuilder()
                .setFriendReqCount(greetings)
                .setOtherMessageCount(others)
                .setChatMessageCount(mail)
                .setNotifyMessageCount(notices));
    }

    /**
     * The whole list each time (the app replaces its table with it), in the order the friendships
     * began, each with where it began: the greeting's post title, else the greeting.
     */
    void fetchFriendList(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasFetchFriendlist());
        Friend.CSFetchFriendListReq req = call.req.getFetchFriendlist();
        int me = call.user.uid;
        List<Map.Entry<Integer, Stored>> all = new ArrayList<>(friends(me).entrySet());
        Friend.CSFetchFriendListRsp.Builder body = Friend.CSFetchFriendListRsp.newBuilder();
        for (Map.Entry<Integer, Stored> friend : all.subList(Math.min(req.getOffset(), all.size()),
                Math.min(req.getOffset() + req.getCount(), all.size()))) {
            Stored greeting = friend.getValue();
            body.addFriends(userInfo(state.account(friend.getKey()), me));
            body.addInfos(CsCommon.FriendRelationSrcInfo.newBuilder()
                    .setFriendUid(friend.getKey())
                    .setMessage(greeting.params[3].isEmpty() ? greeting.text : greeting.params[3]));
        }
        rsp.setFetchFriendlist(body);
    }

    /** State 0 mutes the pushes of one conversation, 1 turns them back on. */
    void updateMessagePushSetting(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasUpdateMessagepushsetting());
        GalbezaCs.CSUpdateMessagePushSettingReq req = call.req.getUpdateMessagepushsetting();
        Account target = other(req.getTargetUid(), call.user.uid);
        String chat = call.user.uid + ":" + target.uid;
        if (req.getState() == 0) {
            state.mutedChats.add(chat);
        } else {
            state.mutedChats.remove(chat);
        }
    }

    void reportUser(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasReportUser());
        Friend.CSReportUserReq req = call.req.getReportUser();
        other(req.getUid(), call.user.uid);
        state.userReports.computeIfAbsent(call.user.uid, uid -> new HashMap<>()).put(req.getUid(), req.getReason());
    }

    /** Ends the friendship both ways; del_message clears the conversation from the account's view. */
    void delFriend(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasDelFriend());
        Friend.CSDelFriendReq req = call.req.getDelFriend();
        int me = call.user.uid;
        Account target = other(req.getFriendUid(), me);
        friends(me).remove(target.uid);
        friends(target.uid).remove(me);
        if (req.getDelMessage()) {
            for (Stored message : state.messages.values()) {
                if (message.between(me, target.uid)) {
                    message.clearedBy.add(me);
                }
            }
        }
    }

    private Stored add(int type, int sender, int receiver, String text, int messageState, int now) {
        Stored message = new Stored(state.randomHex(8), type, sender, receiver, text, messageState, now);
        if (type != TYPE_GREETING) {
            message.params[0] = Math.min(sender, receiver) + "_" + Math.max(sender, receiver);
        }
        state.messages.put(message.id, message);
        return message;
    }

    /** The friends of an account, each with the greeting that made the friendship. */
    private Map<Integer, Stored> friends(int uid) {
        return state.friends.computeIfAbsent(uid, key -> new LinkedHashMap<>());
    }

    /** Another colleague than the caller; -5002 for no such account. */
    private Account other(int uid, int me) throws ServerError {
        Account account = state.account(uid);
        if (account == null || uid == me) {
            throw new ServerError(ServerError.NO_SUCH_USER, "用户不存在");
        }
        return account;
    }

    /** A colleague as the viewer sees them: whether they are friends, whether their mail is muted. */
    private CsCommon.UserInfo userInfo(Account account, int viewer) {
        if (account.uid == viewer) {
            return account.toProto(state.seed, true);
        }
        return account.toProto(state.seed, false).toBuilder()
                .setIsFriend(friends(viewer).containsKey(account.uid) ? 1 : 0)
                .setMessagePushState(state.mutedChats.contains(viewer + ":" + account.uid) ? 0 : 1)
                .build();
    }
}
