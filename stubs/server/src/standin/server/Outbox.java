// Stands in for the app's server: the SMS and e-mails it "sends", printed and kept for tests.
package standin.server;

import java.util.ArrayList;
import java.util.List;

/**
 * What the stand-in server would have sent to the user's phone or mailbox. Each message is printed
 * on the console and kept here, so a test (or the person at the console) can read the code.
 */
public final class Outbox {

    public enum Kind { SMS, MAIL }

    public static final class Message {
        public final Kind kind;
        /** Phone number or e-mail address. */
        public final String to;
        public final String text;
        /** The verification code in the text. */
        public final String code;

        Message(Kind kind, String to, String text, String code) {
            this.kind = kind;
            this.to = to;
            this.text = text;
            this.code = code;
        }

        @Override
        public String toString() {
            return "[" + kind + " to " + to + "] " + text;
        }
    }

    private final List<Message> messages = new ArrayList<>();

    synchronized void send(Kind kind, String to, String text, String code) {
        Message message = new Message(kind, to, text, code);
        messages.add(message);
        System.out.println(message);
    }

    /** The code last sent to this phone number or address, or null. */
    public synchronized String lastCode(String to) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).to.equals(to)) {
                return messages.get(i).code;
            }
        }
        return null;
    }

    public synchronized void clear() {
        messages.clear();
    }
}
