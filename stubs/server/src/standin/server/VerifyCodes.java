// Stands in for the app's server: verification codes sent to a phone (or mailbox) and checked.
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Six-digit codes by address. A code lives 10 minutes and dies when used or after 5 wrong tries
 * (-5008). At most 5 codes go to one address in 24 hours (-5009); the last one stays valid then.
 */
final class VerifyCodes {

    static final int LIFETIME = 10 * 60;
    static final int MAX_WRONG_TRIES = 5;
    static final int MAX_SENDS = 5;
    static final int SEND_WINDOW = 24 * 60 * 60;

    private static final class Sent {
        String code;
        int sentAt;
        int wrongTries;
    }

    private final State state;
    private final Outbox.Kind kind;
    private final Map<String, Sent> codes = new HashMap<>();
    private final Map<String, List<Integer>> sendTimes = new HashMap<>();

    VerifyCodes(State state, Outbox.Kind kind) {
        this.state = state;
        this.kind = kind;
    }

    /** Sends a new code to the address through the outbox; text holds %s where the code goes. */
    void send(String to, String text, int now) throws ServerError {
        List<Integer> times = sendTimes.get(to);
        if (times == null) {
            times = new ArrayList<>();
            sendTimes.put(to, times);
        }
        for (int i = times.size() - 1; i >= 0; i--) {
            if (now - times.get(i) >= SEND_WINDOW) {
                times.remove(i);
            }
        }
        if (times.size() >= MAX_SENDS) {
            throw new ServerError(ServerError.TOO_MANY_REQUESTS, "获取验证码次数过多，请24小时后再试，之前的验证码仍然有效");
        }
        times.add(now);
        Sent sent = new Sent();
        sent.code = state.randomDigits(6);
        sent.sentAt = now;
        codes.put(to, sent);
        state.outbox.send(kind, to, String.format(text, sent.code), sent.code);
    }

    /** Checks the code; a right one is used up. */
    void check(String to, String code, int now) throws ServerError {
        Sent sent = codes.get(to);
        if (sent == null || now - sent.sentAt > LIFETIME) {
            codes.remove(to);
            throw new ServerError(ServerError.CODE_INVALID, "验证码已失效，请重新获取");
        }
        if (!sent.code.equals(code)) {
            sent.wrongTries++;
            if (sent.wrongTries >= MAX_WRONG_TRIES) {
                codes.remove(to);
                throw new ServerError(ServerError.CODE_INVALID, "多次输入错误，该验证码已失效，请重新获取");
            }
            throw new ServerError(ServerError.WRONG_CODE, "验证码输入错误");
        }
        codes.remove(to);
    }
}
