// Stands in for the app's server: the companies to join, their job titles, and the verification of a colleague.
package standin.server;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;
import galbeza.client.GalbezaCs.CSCmd;
import galbeza.client.Register;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Companies come from the seed: a group each, with its domains (e-mail suffixes). A signed-in
 * account without a company finds an opened domain by name and verifies that it works there, by
 * a method the domain offers (its bits), each with a verification record:
 * <ul>
 * <li>1, a code sent to a company address (GetVerifyCode: a record in state 1 and a code in the
 * outbox), submitted with SubmitDomainVerify: the record passes (state 5);</li>
 * <li>2, a mail sent from a company address: GetDomainVerifyData gives a code and this server's
 * address; the record passes when the mail with the code reaches that address (receiveMail, the
 * company's mail server delivering it), before or after the colleague submits it (state 3);</li>
 * <li>4, a work-card photo (uploaded to /uploadCard): under review (state 3) until an admin
 * approves (5) or rejects it (6, with tips);</li>
 * <li>8, the device's location: it passes within the radius of the domain's office; near a place
 * colleagues reported as the office (SubmitCompanyAdress) it waits for an admin's review; anywhere
 * else it is refused (-5035).</li>
 * </ul>
 * A passed record joins the account to the domain. A pending record can be cancelled
 * (CancelDomainVerify); it is then gone for its owner. Applications to open a community for a new
 * company (SubmitNewCompany) are kept, pending, for an admin (pending()).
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
        /** Method 2: the code the mail must carry. */
        String code;
        /** Method 4: the uploaded card photo; method 8: where the colleague was ("lat,lng"). */
        String evidence;
        boolean cancelled;
    }

    /** A place a colleague reported as the office of a domain (SubmitCompanyAdress). */
    static final class Place {
        int uid;
        int domainId;
        float latitude;
        float longitude;
        String description;
        int addTime;
    }

    /** An application to open a community for a company that has none (SubmitNewCompany). */
    static final class Application {
        int uid;
        String mail;
        String companyName;
        String description;
        int addTime;
    }

    static final int RECORD_WAITING = 1;
    static final int RECORD_REVIEW = 3;
    static final int RECORD_PASSED = 5;
    static final int RECORD_REJECTED = 6;
    static final int METHOD_MAIL_CODE = 1;
    static final int METHOD_MAIL_SENT = 2;
    static final int METHOD_WORK_CARD = 4;
    static final int METHOD_LOCATION = 8;
    /** Where colleagues send the method-2 mail: this server's inbox. */
    static final String VERIFY_MAILBOX = "verify@mail.standin.example";
    private static final double EARTH_RADIUS = 6371000;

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
        dispatcher.signedIn(CSCmd.CS_CMD_SUBMIT_DOMAIN_VERIFY, this::submitDomainVerify);
        dispatcher.signedIn(CSCmd.CS_CMD_GET_DOMAIN_VERIFY_RECORD, this::getDomainVerifyRecord);
        dispatcher.signedIn(CSCmd.CS_CMD_GET_DOMAIN_VERIFY_DATA, this::getDomainVerifyData);
        dispatcher.signedIn(CSCmd.CS_CMD_CANCEL_DOMAIN_VERIFY, this::cancelDomainVerify);
        dispatcher.signedIn(CSCmd.CS_CMD_SUBMIT_COMPANY_ADDRESS, this::submitCompanyAddress);
        dispatcher.open(CSCmd.CS_CMD_SUBMIT_NEW_COMPANY, this::submitNewCompany);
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
                if (each.uid == call.user.uid && each.domainId == domain.id && each.state == RECORD_WAITING
                        && each.method == METHOD_MAIL_CODE && !each.cancelled) {
                    record = each;
                }
            }
            if (record == null) {
                record = newRecord(call, domain, METHOD_MAIL_CODE, RECORD_WAITING);
            }
            record.mail = mail;
            record.lastModifyTime = call.now;
            recordId = record.id;
        }
        rsp.setGetVerifyCode(GalbezaCs.CSGetVerifyCodeRsp.newBuilder().setRecordId(recordId));
    }

    /**
     * Parameters by method: 1 [record id, mail, code], 2 [record id], 4 [card file id],
     * 8 [latitude, longitude]. Answers the record, the account and, once it passed, its domain.
     */
    void submitDomainVerify(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasSubmitDomainverify());
        CsCommon.DomainVerifyData data = call.req.getSubmitDomainverify().getData();
        Record record;
        switch (data.getVerifyMethord()) {
        case METHOD_MAIL_CODE:
            record = submitMailCode(call, data);
            break;
        case METHOD_MAIL_SENT:
            record = record(call.user, recordId(data));
            if (record.method != METHOD_MAIL_SENT) {
                throw new ServerError(ServerError.BAD_REQUEST, "验证记录与验证方式不符");
            }
            if (record.state == RECORD_WAITING) {
                record.state = RECORD_REVIEW;
                record.lastModifyTime = call.now;
            }
            break;
        case METHOD_WORK_CARD:
            record = submitWorkCard(call, data);
            break;
        case METHOD_LOCATION:
            record = submitLocation(call, data);
            break;
        default:
            throw new ServerError(ServerError.BAD_REQUEST, "暂不支持该验证方式（" + data.getVerifyMethord() + "）");
        }
        Register.CSSubmitDomainVerifyRsp.Builder body = Register.CSSubmitDomainVerifyRsp.newBuilder()
                .setRecord(recordProto(record))
                .setUserInfo(call.user.toProto(state.seed, true));
        if (record.state == RECORD_PASSED) {
            body.setDomain(state.domainProto(state.seed.domain(call.user.domainId)));
        }
        rsp.setSubmitDomainverify(body);
    }

    /** A right code passes the record and joins the domain of the address (any suffix of the company's group). */
    private Record submitMailCode(Dispatcher.Call call, CsCommon.DomainVerifyData data) throws ServerError {
        if (data.getParametersCount() < 3) {
            throw new ServerError(ServerError.BAD_REQUEST, "请求有误（验证参数不全）");
        }
        Record record = record(call.user, recordId(data));
        String mail = data.getParameters(1).trim().toLowerCase(Locale.ROOT);
        if (!mail.equals(record.mail)) {
            throw new ServerError(ServerError.BAD_REQUEST, "验证记录与邮箱不符");
        }
        state.mailCodes.check(mail, data.getParameters(2).trim(), call.now);
        pass(record, state.seed.domain(record.domainId), mail, call.now);
        return record;
    }

    /** The card must be one this account uploaded; the record waits for an admin. */
    private Record submitWorkCard(Dispatcher.Call call, CsCommon.DomainVerifyData data) throws ServerError {
        Seed.Domain domain = offering(data.getDomainId(), METHOD_WORK_CARD);
        String card = data.getParametersCount() > 0 ? data.getParameters(0).trim() : "";
        State.StoredFile file = state.files.get(card);
        if (file == null || file.owner != call.user.uid) {
            throw new ServerError(ServerError.BAD_REQUEST, "工卡照片不存在，请重新上传");
        }
        Record record = newRecord(call, domain, METHOD_WORK_CARD, RECORD_REVIEW);
        record.evidence = card;
        return record;
    }

    /** Within the office's radius it passes; near a reported place it waits for an admin; else -5035. */
    private Record submitLocation(Dispatcher.Call call, CsCommon.DomainVerifyData data) throws ServerError {
        Seed.Domain domain = offering(data.getDomainId(), METHOD_LOCATION);
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(data.getParameters(0));
            longitude = Double.parseDouble(data.getParameters(1));
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            throw new ServerError(ServerError.BAD_REQUEST, "请求有误（位置参数不全）");
        }
        int verdict;
        if (domain.office != null && distance(latitude, longitude, domain.office.latitude, domain.office.longitude)
                <= domain.office.radius) {
            verdict = RECORD_PASSED;
        } else if (reportedNear(domain, latitude, longitude)) {
            verdict = RECORD_REVIEW;
        } else {
            throw new ServerError(ServerError.OUT_OF_AREA, "你的位置不在" + domain.name + "的办公区域内");
        }
        Record record = newRecord(call, domain, METHOD_LOCATION, RECORD_REVIEW);
        record.evidence = latitude + "," + longitude;
        if (verdict == RECORD_PASSED) {
            pass(record, domain, null, call.now);
        }
        return record;
    }

    private boolean reportedNear(Seed.Domain domain, double latitude, double longitude) {
        for (Place place : state.places) {
            if (place.domainId == domain.id && domain.office != null
                    && distance(latitude, longitude, place.latitude, place.longitude) <= domain.office.radius) {
                return true;
            }
        }
        return false;
    }

    /** Method 2: the account's waiting record for the domain (or a new one) with its code, and where to mail it. */
    void getDomainVerifyData(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasGetDomainverifydata());
        Register.CSGetDomainVerifyDataReq req = call.req.getGetDomainverifydata();
        if (req.getVerifyMethord() != METHOD_MAIL_SENT) {
            throw new ServerError(ServerError.BAD_REQUEST, "该验证方式没有验证数据");
        }
        Seed.Domain domain = offering(req.getDomainId(), METHOD_MAIL_SENT);
        Record record = null;
        for (Record each : state.records.values()) {
            if (each.uid == call.user.uid && each.domainId == domain.id && each.method == METHOD_MAIL_SENT
                    && each.state == RECORD_WAITING && !each.cancelled) {
                record = each;
            }
        }
        if (record == null) {
            record = newRecord(call, domain, METHOD_MAIL_SENT, RECORD_WAITING);
            record.code = state.randomDigits(6);
        }
        rsp.setGetDomainverifydata(Register.CSGetDomainVerifyDataRsp.newBuilder()
                .setRecord(recordProto(record))
                .setData(CsCommon.DomainVerifyData.newBuilder().setDomainId(domain.id).setVerifyMethord(METHOD_MAIL_SENT)
                        .addParameters(record.code).addParameters(VERIFY_MAILBOX)));
    }

    /**
     * The company's mail server delivers a mail to this server's inbox. A mail to VERIFY_MAILBOX
     * from an address of an opened domain, carrying the code of a pending method-2 record of that
     * company, passes the record; the account joins the sender's domain. True when one passed.
     */
    boolean receiveMail(String from, String to, String subject, String body, int now) {
        System.out.println("[MAIL from " + from + " to " + to + "] " + subject + " " + body);
        String sender = from.trim().toLowerCase(Locale.ROOT);
        Seed.Domain senderDomain;
        try {
            senderDomain = domainOfMail(sender);
        } catch (ServerError e) {
            return false;
        }
        if (!VERIFY_MAILBOX.equalsIgnoreCase(to.trim())) {
            return false;
        }
        for (Record record : state.records.values()) {
            if (record.method == METHOD_MAIL_SENT && !record.cancelled
                    && (record.state == RECORD_WAITING || record.state == RECORD_REVIEW)
                    && state.seed.domain(record.domainId).company == senderDomain.company
                    && (subject + "\n" + body).contains(record.code)) {
                pass(record, senderDomain, sender, now);
                return true;
            }
        }
        return false;
    }

    /** An admin's verdict on a record under review: it passes, or is rejected with the tips. */
    void review(int recordId, boolean approve, String tips, int now) {
        Record record = state.records.get(recordId);
        if (record == null || record.cancelled || record.state != RECORD_REVIEW) {
            throw new IllegalArgumentException("no verification " + recordId + " waits for review");
        }
        if (approve) {
            pass(record, state.seed.domain(record.domainId), null, now);
        } else {
            record.state = RECORD_REJECTED;
            record.tips = tips == null ? "" : tips;
            record.lastModifyTime = now;
        }
    }

    /** What waits for an admin: records under review, reported places, applications for new companies. */
    List<String> pending() {
        List<String> lines = new ArrayList<>();
        for (Record record : state.records.values()) {
            if (record.state == RECORD_REVIEW && !record.cancelled) {
                lines.add("record " + record.id + ": method " + record.method + ", uid " + record.uid + ", "
                        + state.seed.domain(record.domainId).name + ", " + (record.evidence == null ? "" : record.evidence));
            }
        }
        for (Place place : state.places) {
            lines.add("place: " + state.seed.domain(place.domainId).name + " at " + place.latitude + "," + place.longitude
                    + " (" + place.description + "), uid " + place.uid);
        }
        for (Application application : state.applications) {
            lines.add("application: " + application.companyName + " <" + application.mail + ">, uid " + application.uid);
        }
        return lines;
    }

    /** The record of the caller's, not yet passed, is withdrawn. */
    void cancelDomainVerify(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasCancelDomainverify());
        Record record = record(call.user, call.req.getCancelDomainverify().getRecordId());
        if (record.state == RECORD_PASSED) {
            throw new ServerError(ServerError.BAD_REQUEST, "验证已通过，无法取消");
        }
        record.cancelled = true;
        record.lastModifyTime = call.now;
    }

    /** A colleague out of the area reports where the office is; kept for an admin. */
    void submitCompanyAddress(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasSubmitCompanyaddr());
        Register.CSSubmitCompanyAddressReq req = call.req.getSubmitCompanyaddr();
        Place place = new Place();
        place.uid = call.user.uid;
        place.domainId = offering(req.getDomainId(), METHOD_LOCATION).id;
        place.latitude = req.getLatitude();
        place.longitude = req.getLongitude();
        place.description = req.getDescription();
        place.addTime = call.now;
        state.places.add(place);
    }

    /** An application to open a community: the company's address (the app sends it as domain) and name. */
    void submitNewCompany(Dispatcher.Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError {
        call.require(call.req.hasSubmitNewcompany());
        Register.CSSubmitNewCompanyReq req = call.req.getSubmitNewcompany();
        String mail = req.getDomain().trim().toLowerCase(Locale.ROOT);
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ServerError(ServerError.BAD_REQUEST, "请输入正确邮箱");
        }
        Application application = new Application();
        application.uid = call.user == null ? 0 : call.user.uid;
        application.mail = mail;
        application.companyName = req.getCompanyName().trim();
        application.description = req.getDescription();
        application.addTime = call.now;
        state.applications.add(application);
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

    /** The record passes and its account joins the domain. */
    private void pass(Record record, Seed.Domain domain, String mail, int now) {
        record.state = RECORD_PASSED;
        record.mail = mail;
        record.lastModifyTime = now;
        join(state.account(record.uid), domain, mail);
    }

    private Record newRecord(Dispatcher.Call call, Seed.Domain domain, int method, int recordState) {
        Record record = new Record();
        record.id = state.records.size() + 1;
        record.uid = call.user.uid;
        record.domainId = domain.id;
        record.method = method;
        record.state = recordState;
        record.addTime = call.now;
        record.lastModifyTime = call.now;
        state.records.put(record.id, record);
        return record;
    }

    /** An opened domain that offers this method (its bits); -5004 or -5003 otherwise. */
    private Seed.Domain offering(int domainId, int method) throws ServerError {
        Seed.Domain domain = state.seed.domain(domainId);
        if (domain == null || domain.state != CsCommon.DomainState.DOMAIN_STATE_OPENED_VALUE) {
            throw new ServerError(ServerError.NO_SUCH_DOMAIN, "该公司尚未开通");
        }
        if ((domain.verifyMethods & method) == 0) {
            throw new ServerError(ServerError.NOT_ALLOWED, "该公司不支持这种验证方式");
        }
        return domain;
    }

    private static int recordId(CsCommon.DomainVerifyData data) throws ServerError {
        if (data.getParametersCount() < 1 || !data.getParameters(0).matches("\\d{1,9}")) {
            throw new ServerError(ServerError.BAD_REQUEST, "请求有误（验证参数不全）");
        }
        return Integer.parseInt(data.getParameters(0));
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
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
        if (record == null || record.uid != account.uid || record.cancelled) {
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
