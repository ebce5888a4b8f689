// Stands in for the app's server: the companies to join, their job titles, and the verification of a colleague.
package standin.server;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;
import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.Register;

import java.util.Locale;

/**
 * Companies come from the seed: a group each, with its domains (e-mail suffixes). A signed-in
 * account without a company finds an opened domain by name, asks for a code at a company e-mail
 * address (GetVerifyCode: a verification record in state 1 and a code in the outbox) and submits
 * it (SubmitDomainVerify, method 1): the record passes (state 5) and the account joins the domain.
 */
final class Companies {

    /** A verification: who asked to join which domain, how, and how far it got. */
    static final class Record {
        int id;
        int uid;
        int domainId;
        int method;
        /** 1: waiting for the code, 3: under review, 5: passed, 6: rejected. */
        int state;
        String mail;
        String tips = "";
        int addTime;
        int lastModifyTime;
    }

    static final int RECORD_WAITING = 1;
    static final int RECORD_PASSED = 5;
    static final int METHOD_MAIL_CODE = 1;

    private final State state;

    Companies(State state) {
        this.state = state;
    }

    void register(Dispatcher dispatcher) {
        dispatcher.open(CSCmd.CS_CMD_QUERY_OPENED_DOMAINS, this::queryOpenedDomains);
        dispatcher.open(CSCmd.CS_CMD_GET_GROUP_DOMAINS, this::getGroupDomains);
        dispatcher.open(CSCmd.CS_CMD_FETCH_JOB_TITLE, this::fetchJobTitle);
        dispatcher.open(CSCmd.CS_CMD_CHECK_TITLENAME, this::checkTitleName);
        dispatcher.open(CSCmd.CS_CMD_GET_VERIFY_CODE, this::getVerifyCode);
        dispatcher.open(CSCmd.CS_CMD_CHECK_VERIFY_CODE, this::checkVerifyCode);
        dispatcher.signedIn(CSCmd.CS_CMD_SUBMIT_DOMAIN_VERIFY, this::submitDomainVerify);
        dispatcher.signedIn(CSCmd.CS_CMD_GET_DOMAIN_VERIFY_RECORD, this::getDomainVerifyRecord);
    }

    /** Opened domains whose company, group or suffix contains the keyword; none for an empty one. */
    void queryOpenedDomains(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasQueryOpeneddomains());
        String key = call.req.getQueryOpeneddomains().getKeyword().trim().toLowerCase(Locale.ROOT);
        Register.CSQueryOpenedDomainsRsp.Builder body = Register.CSQueryOpenedDomainsRsp.newBuilder();
        for (Seed.Company company : state.seed.companies) {
            for (Seed.Domain domain : company.domains) {
                boolean found = domain.name.toLowerCase(Locale.ROOT).contains(key)
                        || company.name.toLowerCase(Locale.ROOT).contains(key) || domain.suffix.contains(key);
                if (!key.isEmpty() && found && domain.state == CsCommon.DomainState.DOMAIN_STATE_OPENED_VALUE) {
                    body.addOpenedDomains(state.domainProto(domain));
                }
            }
        }
        rsp.setQueryOpeneddomains(body);
    }

    void getGroupDomains(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasGetGroupdomains());
        Register.CSGetGroupDomainsRsp.Builder body = Register.CSGetGroupDomainsRsp.newBuilder();
        for (Seed.Company company : state.seed.companies) {
            if (company.group == call.req.getGetGroupdomains().getGroupId()) {
                for (Seed.Domain domain : company.domains) {
                    body.addDomains(state.domainProto(domain));
                }
            }
        }
        rsp.setGetGroupdomains(body);
    }

    /** The seed's titles changed after last_fetch_time: all of them when it is before the start. */
    void fetchJobTitle(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasFetchJobtitle());
        Register.CSFetchJobTitleRsp.Builder body = Register.CSFetchJobTitleRsp.newBuilder();
        if (call.req.getFetchJobtitle().getLastFetchTime() < state.startTime) {
            for (Seed.JobTitle title : state.seed.jobTitles) {
                body.addJobTitles(CsCommon.JobTitle.newBuilder()
                        .setType(title.type).setTypeName(title.name).setState(title.state));
            }
        }
        rsp.setFetchJobtitle(body);
    }

    /** A title of one's own: 2 to 4 letters, digits or Chinese characters; answers it trimmed. */
    void checkTitleName(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasCheckTitlename());
        String name = call.req.getCheckTitlename().getTitleName().trim();
        if (!name.matches("[A-Za-z0-9\\u4e00-\\u9fa5]{2,4}")) {
            throw new ServerError(ServerError.TITLE_INVALID, "岗位名称须为2-4个字(中文、英文、数字)");
        }
        rsp.setCheckTitlename(Register.CSTitleNameCheckRsp.newBuilder().setTitleName(name));
    }

    /**
     * Sends a code to an address of an opened domain. Signed in, the account's waiting record for
     * that domain is kept (or a new one made) and its id answered.
     */
    void getVerifyCode(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasGetVerifyCode());
        String mail = call.req.getGetVerifyCode().getMail().trim().toLowerCase(Locale.ROOT);
        Seed.Domain domain = domainOfMail(mail);
        state.mailCodes.send(mail, "你的同事社区验证码是 %s，10分钟内有效。", call.now);
        int recordId = 0;
        if (call.user != null) {
            Record record = null;
            for (Record each : state.records.values()) {
                if (each.uid == call.user.uid && each.domainId == domain.id && each.state == RECORD_WAITING) {
                    record = each;
                }
            }
            if (record == null) {
                record = new Record();
                record.id = state.records.size() + 1;
                record.uid = call.user.uid;
                record.domainId = domain.id;
                record.method = METHOD_MAIL_CODE;
                record.state = RECORD_WAITING;
                record.addTime = call.now;
                state.records.put(record.id, record);
            }
            record.mail = mail;
            record.lastModifyTime = call.now;
            recordId = record.id;
        }
        rsp.setGetVerifyCode(GalbezaCs.CSGetVerifyCodeRsp.newBuilder().setRecordId(recordId));
    }

    /** Signs in by a code sent to a company address: the account that verified it, else a new one. */
    void checkVerifyCode(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasCheckVerifyCode());
        GalbezaCs.CSCheckVerifyCodeReq req = call.req.getCheckVerifyCode();
        String mail = req.getMail().trim().toLowerCase(Locale.ROOT);
        Seed.Domain domain = domainOfMail(mail);
        state.mailCodes.check(mail, req.getVerifyCode(), call.now);
        Account account = state.accountByVerifiedMail(mail);
        if (account == null) {
            account = state.createAccount(null);
            join(account, domain, mail);
        }
        state.newSession(account);
        rsp.setCheckVerifyCode(GalbezaCs.CSCheckVerifyCodeRsp.newBuilder()
                .setUid(account.uid)
                .setAccessToken(account.accessToken)
                .setDomain(state.domainProto(domain))
                .setUserInfo(account.toProto(state.seed, true)));
    }

    /**
     * Method 1: parameters [record id, mail, code]. A right code passes the record and joins the
     * domain of the address (the app offers every suffix of the chosen company's group).
     */
    void submitDomainVerify(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasSubmitDomainverify());
        CsCommon.DomainVerifyData data = call.req.getSubmitDomainverify().getData();
        if (data.getVerifyMethord() != METHOD_MAIL_CODE) {
            throw new ServerError(ServerError.UNKNOWN_COMMAND, "暂不支持该验证方式（" + data.getVerifyMethord() + "）");
        }
        if (data.getParametersCount() < 3 || !data.getParameters(0).matches("\\d{1,9}")) {
            throw new ServerError(ServerError.BAD_REQUEST, "请求有误（验证参数不全）");
        }
        Record record = record(call.user, Integer.parseInt(data.getParameters(0)));
        String mail = data.getParameters(1).trim().toLowerCase(Locale.ROOT);
        if (!mail.equals(record.mail)) {
            throw new ServerError(ServerError.BAD_REQUEST, "验证记录与邮箱不符");
        }
        state.mailCodes.check(mail, data.getParameters(2).trim(), call.now);
        record.state = RECORD_PASSED;
        record.lastModifyTime = call.now;
        Seed.Domain domain = state.seed.domain(record.domainId);
        join(call.user, domain, mail);
        rsp.setSubmitDomainverify(Register.CSSubmitDomainVerifyRsp.newBuilder()
                .setRecord(recordProto(record))
                .setUserInfo(call.user.toProto(state.seed, true))
                .setDomain(state.domainProto(domain)));
    }

    void getDomainVerifyRecord(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasGetDomainverifyrecord());
        Record record = record(call.user, call.req.getGetDomainverifyrecord().getRecordId());
        rsp.setGetDomainverifyrecord(Register.CSGetDomainVerifyRecordRsp.newBuilder().setRecord(recordProto(record)));
    }

    private void join(Account account, Seed.Domain domain, String mail) {
        account.domainId = domain.id;
        account.verified = true;
        account.verifyInfo = mail;
    }

    /** The opened domain whose suffix is the address's; -5004 for any other address. */
    private Seed.Domain domainOfMail(String mail) throws ServerError {
        int at = mail.indexOf('@');
        if (at > 0 && at == mail.lastIndexOf('@')) {
            for (Seed.Company company : state.seed.companies) {
                for (Seed.Domain domain : company.domains) {
                    if (domain.suffix.equals(mail.substring(at + 1))
                            && domain.state == CsCommon.DomainState.DOMAIN_STATE_OPENED_VALUE) {
                        return domain;
                    }
                }
            }
        }
        throw new ServerError(ServerError.NO_SUCH_DOMAIN, "该邮箱不属于已开通的公司");
    }

    private Record record(Account account, int id) throws ServerError {
        Record record = state.records.get(id);
        if (record == null || record.uid != account.uid) {
            throw new ServerError(ServerError.NO_SUCH_RECORD, "验证记录不存在");
        }
        return record;
    }

    private CsCommon.DomainVerifyRecord recordProto(Record record) {
        Seed.Domain domain = state.seed.domain(record.domainId);
        return CsCommon.DomainVerifyRecord.newBuilder()
                .setRecordId(record.id)
                .setState(record.state)
                .setTips(record.tips)
                .setVerifyMethord(record.method)
                .setDomainId(record.domainId)
                .setCompanyName(domain == null ? "" : domain.name)
                .setAddTime(record.addTime)
                .setLastModifyTime(record.lastModifyTime)
                .build();
    }
}
