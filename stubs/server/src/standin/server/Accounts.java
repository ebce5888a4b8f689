// Stands in for the app's server: sign-in by SMS code, sessions, user info and profile, push tokens,
// the phone number, leaving the company, the secondary identity and feedback.
package standin.server;

import galbeza.client.CsCommon;
import galbeza.client.Friend;
import galbeza.client.GalbezaCs;
import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.Register;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;

import javax.imageio.ImageIO;

/**
 * Accounts are found by phone number. CheckSmsVerifyCode creates the account on its first sign-in
 * and opens a new session (uid + access token); Login resumes a stored session; Logout ends it.
 * The profile: random nicknames and stock avatars to pick from, nicknames unique, ModifyUserInfo.
 * A phone number belongs to one account; BindPhoneNumber moves the account to a new one. A main
 * account may add one secondary identity (AddSlaveUser) and switch between the two (SwitchAccount).
 */
final class Accounts {

    private final State state;

    Accounts(State state) {
        this.state = state;
    }

    void register(Dispatcher dispatcher) {
        dispatcher.open(CSCmd.CS_CMD_GET_SMS_VERIFYCODE, this::getSmsVerifyCode);
        dispatcher.open(CSCmd.CS_CMD_CHECK_SMS_VERIFYCODE, this::checkSmsVerifyCode);
        dispatcher.signedIn(CSCmd.CS_CMD_LOGIN, this::login);
        dispatcher.signedIn(CSCmd.CS_CMD_LOGOUT, this::logout);
        dispatcher.signedIn(CSCmd.CS_CMD_FETCH_USER_INFO, this::fetchUserInfo);
        dispatcher.open(CSCmd.CS_CMD_REPORT_PUSH_TOKEN, this::reportPushToken);
        dispatcher.open(CSCmd.CS_CMD_GET_RAND_NICKNAME, this::getRandNickname);
        dispatcher.open(CSCmd.CS_CMD_GET_RAND_AVATAR, this::getRandAvatar);
        dispatcher.open(CSCmd.CS_CMD_NICKNAME_UNIQUE_CHECK, this::nicknameUniqueCheck);
        dispatcher.signedIn(CSCmd.CS_CMD_MODIFY_USER_INFO, this::modifyUserInfo);
        dispatcher.signedIn(CSCmd.CS_CMD_BIND_PHONE_NUMBER, this::bindPhoneNumber);
        dispatcher.signedIn(CSCmd.CS_CMD_LEAVE_CURRENT_DOMAIN, this::leaveCurrentDomain);
        dispatcher.signedIn(CSCmd.CS_CMD_ADD_SLAVE_USER, this::addSlaveUser);
        dispatcher.signedIn(CSCmd.CS_CMD_SWITCH_ACCOUNT, this::switchAccount);
        dispatcher.signedIn(CSCmd.CS_CMD_SUGGEST, this::suggest);
    }

    void getSmsVerifyCode(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasGetSmsverifycode());
        String phone = phoneNumber(call.req.getGetSmsverifycode().getPhoneNumber());
        state.smsCodes.send(phone, "验证码 %s，10分钟内有效。", call.now);
    }

    void checkSmsVerifyCode(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasCheckSmsverifycode());
        Register.CSCheckSMSVerifyCodeReq req = call.req.getCheckSmsverifycode();
        String phone = phoneNumber(req.getPhoneNumber());
        state.smsCodes.check(phone, req.getCode(), call.now);

        Account account = state.accountByPhone(phone);
        boolean isNew = account == null;
        if (isNew) {
            account = state.createAccount(phone);
        }
        state.newSession(account);

        Register.CSCheckSMSVerifyCodeRsp.Builder body = Register.CSCheckSMSVerifyCodeRsp.newBuilder()
                .setUid(account.uid)
                .setAccessToken(account.accessToken)
                .setIsNew(isNew)
                .setUserInfo(account.toProto(state.seed, true));
        // Without a domain the app goes on to choose a company.
        Seed.Domain domain = state.seed.domain(account.domainId);
        if (domain != null) {
            body.setDomain(state.domainProto(domain));
            body.addAllOpenedGroups(state.openGroupsProto());
        }
        Account linked = state.account(account.linkedUid);
        if (linked != null) {
            body.addAssAccounts(linked.toProto(state.seed, true));
        }
        rsp.setCheckSmsverifycode(body);
    }

    /**
     * The session is the header's uid and access token (checked by the dispatcher). The app sends
     * randkey "1" and an empty company code and no session id or e-mail, so the body adds nothing.
     */
    void login(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasLogin());
        Account account = call.user;
        GalbezaCs.CSLoginRsp.Builder body = GalbezaCs.CSLoginRsp.newBuilder()
                .setUid(account.uid)
                .setAccessToken(account.accessToken)
                .setInfo(account.toProto(state.seed, true));
        // Without a domain (domain_id 0) the app resumes the company verification.
        Seed.Domain domain = state.seed.domain(account.domainId);
        if (domain != null) {
            body.setDomain(state.domainProto(domain));
            // The app takes the first opened group as its current one.
            body.addAllOpenedGroups(state.openGroupsProto());
        }
        // The other identity of the same person, main or secondary.
        Account linked = state.account(account.linkedUid);
        if (linked != null) {
            body.addAssAccounts(linked.toProto(state.seed, true));
        }
        rsp.setLogin(body);
    }

    void logout(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) {
        call.user.accessToken = null;
    }

    /** Uid 0 or the caller's own uid answers the account's own view. */
    void fetchUserInfo(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasFetchUserinfo());
        int uid = call.req.getFetchUserinfo().getUid();
        boolean self = uid == 0 || uid == call.user.uid;
        Account account = self ? call.user : state.account(uid);
        if (account == null) {
            throw new ServerError(ServerError.NO_SUCH_USER, "用户不存在");
        }
        CsCommon.UserInfo info = account.toProto(state.seed, self);
        rsp.setFetchUserinfo(Friend.CSFetchUserInfoRsp.newBuilder().setInfo(info));
    }

    /** Kept on the account when signed in, else by the device id of the header. */
    void reportPushToken(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasReportPushtoken());
        String token = call.req.getReportPushtoken().getPushToken();
        if (call.user != null) {
            call.user.pushToken = token;
        } else {
            state.devicePushTokens.put(call.header.getDeviceId(), token);
        }
    }

    /** A nickname nobody has: one of the word pairs, with a number once they are all taken. */
    void getRandNickname(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) {
        String nickname;
        int tries = 0;
        do {
            String[] adjectives = NICKNAME_WORDS[0];
            String[] nouns = NICKNAME_WORDS[1];
            nickname = adjectives[Integer.parseInt(state.randomDigits(1)) % adjectives.length]
                    + nouns[Integer.parseInt(state.randomDigits(1)) % nouns.length]
                    + (tries++ < 50 ? "" : state.randomDigits(2));
        } while (state.accountByNickname(nickname) != null);
        rsp.setGetRandnickname(Register.CSGetRandNicknameRsp.newBuilder().setNickname(nickname));
    }

    void getRandAvatar(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) {
        int index = Integer.parseInt(state.randomDigits(1)) % AVATAR_COLOURS.length;
        rsp.setGetRandavatar(Register.CSGetRandAvatarRsp.newBuilder().setAvatar(stockAvatar(state, index)));
    }

    /** One of the stock avatars (plain colours, made on first use), by its name under /cdn/. */
    static String stockAvatar(State state, int index) {
        String file = "stock" + index + ".png";
        if (!state.files.containsKey(file)) {
            BufferedImage image = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 128; y++) {
                for (int x = 0; x < 128; x++) {
                    image.setRGB(x, y, AVATAR_COLOURS[index].getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            state.files.put(file, new State.StoredFile(png.toByteArray(), "image/png", 0));
        }
        return "stock" + index + "_128x128.png";
    }

    void nicknameUniqueCheck(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasCheckNickname());
        String nickname = freeNickname(call.req.getCheckNickname().getNickname(), call.user);
        rsp.setCheckNickname(Register.CSNicknameUniqueCheckRsp.newBuilder().setNickname(nickname));
    }

    /**
     * Sets the fields the request carries. The first nickname is free; each later change uses up
     * one of the account's changes.
     */
    void modifyUserInfo(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasModifyUserinfo());
        Friend.CSModifyUserInfoReq req = call.req.getModifyUserinfo();
        Account account = call.user;
        if (req.hasNickname() && !req.getNickname().equals(account.nickname)) {
            String nickname = freeNickname(req.getNickname(), account);
            if (account.nickname != null) {
                if (account.modifyLeftTimes <= 0) {
                    throw new ServerError(ServerError.NICKNAME_NO_CHANGES, "昵称修改次数已用完");
                }
                account.modifyLeftTimes--;
            }
            account.nickname = nickname;
        }
        if (req.hasTitleName()) {
            account.titleId = req.getTitleId();
            account.titleName = req.getTitleName().trim();
        }
        if (req.hasPushFlag()) {
            account.pushFlag = req.getPushFlag();
        }
        if (req.hasAvatar() && !req.getAvatar().isEmpty()) {
            account.avatar = req.getAvatar();
        }
        rsp.setModifyUserinfo(Friend.CSModifyUserInfoRsp.newBuilder()
                .setAfterUserInfo(account.toProto(state.seed, true))
                .setLeftTimes(account.modifyLeftTimes));
    }

    /**
     * Binds the number the code was sent to. A number another account has is refused (-5019)
     * before the code is checked; the account's old number is free again.
     */
    void bindPhoneNumber(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasBindPhonenumber());
        Register.CSBindPhoneNumberReq req = call.req.getBindPhonenumber();
        String phone = phoneNumber(req.getPhoneNumber());
        Account owner = state.accountByPhone(phone);
        if (owner != null && owner != call.user) {
            throw new ServerError(ServerError.PHONE_TAKEN, "该手机号已绑定其他账号");
        }
        state.smsCodes.check(phone, req.getCode(), call.now);
        state.bindPhone(call.user, phone);
    }

    /** Leaves the company: the account keeps its profile and verifies again to join one. */
    void leaveCurrentDomain(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) {
        call.user.domainId = 0;
        call.user.verified = false;
        call.user.verifyInfo = null;
    }

    /**
     * The caller's secondary identity, in the same company, with its own title, nickname and
     * avatar. Only a main account without one may add it (-5003).
     */
    void addSlaveUser(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasAddSlaveuser());
        GalbezaCs.CSAddSlaveUserReq req = call.req.getAddSlaveuser();
        Account main = call.user;
        if (main.isSlave || state.account(main.linkedUid) != null) {
            throw new ServerError(ServerError.NOT_ALLOWED, "只能登记一个备用身份");
        }
        String title = req.getTitleName().trim();
        if (!title.matches("[A-Za-z0-9\\u4e00-\\u9fa5]{2,4}")) {
            throw new ServerError(ServerError.TITLE_INVALID, "岗位名称须为2-4个字(中文、英文、数字)");
        }
        if (req.getAvatar().isEmpty()) {
            throw new ServerError(ServerError.BAD_REQUEST, "请上传头像");
        }
        String nickname = freeNickname(req.getNickname(), null);
        Account slave = state.createAccount(null);
        slave.isSlave = true;
        slave.domainId = main.domainId;
        slave.verified = main.verified;
        slave.titleId = CUSTOM_TITLE;
        for (Seed.JobTitle each : state.seed.jobTitles) {
            if (each.name.equals(title)) {
                slave.titleId = each.type;
            }
        }
        slave.titleName = title;
        slave.nickname = nickname;
        slave.avatar = req.getAvatar();
        slave.linkedUid = main.uid;
        main.linkedUid = slave.uid;
        rsp.setAddSlaveuser(GalbezaCs.CSAddSlaveUserRsp.newBuilder().setUserInfo(slave.toProto(state.seed, true)));
    }

    /** Switches to the caller's other identity, which gets a new session (its token in the answer). */
    void switchAccount(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasSwitchAccount());
        int target = call.req.getSwitchAccount().getTargetUid();
        Account other = state.account(call.user.linkedUid);
        if (other == null || other.uid != target) {
            throw new ServerError(ServerError.NOT_ALLOWED, "不能切换到该账号");
        }
        state.newSession(other);
        rsp.setSwitchAccount(GalbezaCs.CSSwitchAccountRsp.newBuilder().setUserInfo(other.toProto(state.seed, true)));
    }

    /** Feedback with the address to answer at; kept for the team to read. */
    void suggest(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasSuggest() && !call.req.getSuggest().getContent().trim().isEmpty());
        state.suggestions.add(call.req.getSuggest());
    }

    /** The nickname, trimmed, if it is well formed (-5028) and no other account has it (-5017). */
    private String freeNickname(String nickname, Account self) throws ServerError {
        nickname = nickname.trim();
        int bytes = nickname.getBytes(Charset.forName("GBK")).length;
        if (!nickname.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]+") || bytes < 4 || bytes > 14) {
            throw new ServerError(ServerError.NICKNAME_INVALID, "昵称须为2-7个汉字或4-14个字母、数字、下划线");
        }
        Account owner = state.accountByNickname(nickname);
        if (owner != null && owner != self) {
            throw new ServerError(ServerError.NICKNAME_TAKEN, "此昵称已被占用");
        }
        return nickname;
    }

    /** The title type of a title of one's own (as the app sends it). */
    private static final int CUSTOM_TITLE = 9;

    private static final String[][] NICKNAME_WORDS = {
            {"快乐的", "安静的", "勇敢的", "认真的", "爱笑的", "好奇的", "慢悠悠", "早起的", "靠谱的", "热心的"},
            {"海豚", "松鼠", "白鹭", "熊猫", "企鹅", "柴犬", "考拉", "仓鼠", "海獭", "鲸鱼"}};

    private static final Color[] AVATAR_COLOURS = {
            new Color(0x4A90D9), new Color(0xE8734A), new Color(0x5DB85C), new Color(0x9B6BCC), new Color(0xE0B03C)};

    private static String phoneNumber(String phone) throws ServerError {
        if (phone == null || !phone.matches("\\d{11}")) {
            throw new ServerError(ServerError.BAD_REQUEST, "手机号码有误");
        }
        return phone;
    }
}
