// Stands in for the app's server: everything it holds, in memory, seeded from seed.json.
package standin.server;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The server's state. Handlers run one at a time (the dispatcher and the upload endpoints lock
 * this object), so nothing here needs its own locking.
 */
final class State {

    /** A file stored by an upload, served under /cdn/. */
    static final class StoredFile {
        final byte[] bytes;
        final String contentType;
        final int owner;

        StoredFile(byte[] bytes, String contentType, int owner) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.owner = owner;
        }
    }

    /** The app keeps uids 10000 to 10100 for its own team accounts. */
    private static final int FIRST_UID = 100001;

    final Seed seed;
    final Outbox outbox = new Outbox();
    final VerifyCodes smsCodes;
    // Private messages (see Messages): greetings, mail and notices by id in sending order; each
    // account's friends with the greeting that made the friendship; muted conversations as
    // "uid:friend"; by reporter, the colleagues reported and why.
    final Map<String, Messages.Stored> messages = new LinkedHashMap<>();
    final Map<Integer, Map<Integer, Messages.Stored>> friends = new HashMap<>();
    final Set<String> mutedChats = new HashSet<>();
    final Map<Integer, Map<Integer, Integer>> userReports = new HashMap<>();
    /** Stored uploads by base name (the name without a size suffix). */
    final Map<String, StoredFile> files = new HashMap<>();
    /** Push tokens reported before a sign-in, by device id. */
    final Map<String, String> devicePushTokens = new HashMap<>();
    final int startTime = now();

    // Companies: the codes sent to company addresses, the verification records by id, the places
    // reported as offices and the applications for new companies.
    final VerifyCodes mailCodes = new VerifyCodes(this, Outbox.Kind.MAIL);
    final Map<Integer, Companies.Record> records = new HashMap<>();
    final List<Companies.Place> places = new ArrayList<>();
    final List<Companies.Application> applications = new ArrayList<>();
    // The feed (see Posts): what the accounts published, by id in publishing order, and what
    // readers did with it.
    final Map<String, StoredPost> posts = new LinkedHashMap<>();
    final Map<String, StoredComment> comments = new LinkedHashMap<>();
    final Map<String, Integer> advClicks = new HashMap<>();
    final Map<Integer, Integer> topPostClicks = new HashMap<>();
    final List<GalbezaCs.CSBookCallback> callBacks = new ArrayList<>();
    final List<GalbezaCs.CSReportShareReq> shares = new ArrayList<>();
    final List<GalbezaCs.CSReportExtReq> reports = new ArrayList<>();
    /** Feedback sent from the settings (see Accounts), oldest first. */
    final List<GalbezaCs.CSSuggestReq> suggestions = new ArrayList<>();
    /**
     * By follower: the comments others wrote on the posts it follows, in order, until it reads
     * the post's comments (see Posts).
     */
    final Map<Integer, List<StoredComment>> followedComments = new HashMap<>();
    /** Taps on push notifications, as the app reported them. */
    final List<GalbezaCs.CSReportNotificationClickReq> notificationClicks = new ArrayList<>();
    /** Orders what happens within one second: posts, comments, replies. */
    long feedSeq;

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> accountsByPhone = new HashMap<>();
    private int nextUid = FIRST_UID;
    private int port;

    State(Seed seed) {
        this.seed = seed;
        this.smsCodes = new VerifyCodes(this, Outbox.Kind.SMS);
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    void setPort(int port) {
        this.port = port;
    }

    /** http://127.0.0.1:port, the address every URL of this server starts with. */
    String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** A URL from the seed: a path ("/...") is taken as one on this server. */
    String url(String url) {
        return url != null && url.startsWith("/") ? baseUrl() + url : url;
    }

    String randomDigits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    Account account(int uid) {
        return accounts.get(uid);
    }

    Account accountByPhone(String phone) {
        return accountsByPhone.get(phone);
    }

    Account accountByOpenid(String openid) {
        for (Account account : accounts.values()) {
            if (account.openid.equals(openid)) {
                return account;
            }
        }
        return null;
    }

    /** The account with this nickname, or null. */
    Account accountByNickname(String nickname) {
        for (Account account : accounts.values()) {
            if (nickname.equals(account.nickname)) {
                return account;
            }
        }
        return null;
    }

    Account createAccount(String phone) {
        Account account = new Account(nextUid++, phone, randomHex(16));
        account.pushFlag = seed.config.pushFlag;
        account.modifyLeftTimes = seed.config.nicknameModifyTimes;
        accounts.put(account.uid, account);
        if (phone != null) {
            accountsByPhone.put(phone, account);
        }
        return account;
    }

    /** Binds the phone number to the account, in place of the one it had. */
    void bindPhone(Account account, String phone) {
        if (account.phone != null) {
            accountsByPhone.remove(account.phone);
        }
        account.phone = phone;
        accountsByPhone.put(phone, account);
    }

    /** A new session for the account; the previous token stops working. */
    String newSession(Account account) {
        account.accessToken = randomHex(16);
        return account.accessToken;
    }

    /** The account whose live session is this uid and token, or null. */
    Account session(int uid, String token) {
        Account account = accounts.get(uid);
        if (account == null || account.accessToken == null || !account.accessToken.equals(token)) {
            return null;
        }
        return account;
    }

    CsCommon.Domain domainProto(Seed.Domain domain) {
        CsCommon.Domain.Builder proto = CsCommon.Domain.newBuilder()
                .setDomainId(domain.id)
                .setGroupId(domain.company.group)
                .setDomain(domain.suffix)
                .setCompanyName(domain.name)
                .setGroupName(domain.company.name)
                .setVerifyMethord(domain.verifyMethods)
                .setDefaultVerifyMethord(domain.defaultMethod)
                .setAddTime(startTime)
                .setLastModifyTime(startTime);
        if (domain.description != null) {
            proto.setDescription(domain.description);
        }
        CsCommon.DomainState state = CsCommon.DomainState.valueOf(domain.state);
        if (state != null) {
            proto.setState(state);
        }
        return proto.build();
    }

    List<CsCommon.Group> openGroupsProto() {
        List<CsCommon.Group> groups = new ArrayList<>();
        for (Seed.Group group : seed.openGroups) {
            groups.add(CsCommon.Group.newBuilder().setGroupId(group.id).setGroupName(group.name).build());
        }
        return groups;
    }
}
