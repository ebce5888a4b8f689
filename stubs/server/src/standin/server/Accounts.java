// Stands in for the app's server: sign-in by SMS code, sessions, user info and push tokens.
package standin.server;

import galbeza.client.CsCommon;
import galbeza.client.Friend;
import galbeza.client.GalbezaCs;
import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.Register;

/**
 * Accounts are found by phone number. CheckSmsVerifyCode creates the account on its first sign-in
 * and opens a new session (uid + access token); Login resumes a stored session; Logout ends it.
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

    private static String phoneNumber(String phone) throws ServerError {
        if (phone == null || !phone.matches("\\d{11}")) {
            throw new ServerError(ServerError.BAD_REQUEST, "手机号码有误");
        }
        return phone;
    }
}
