// Stands in for the app's server: sign-in by SMS code, sessions, user info and profile, push tokens.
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
