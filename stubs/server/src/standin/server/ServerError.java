// Stands in for the app's server: a failed command, answered as a negative error code in CSRspHeader.
package standin.server;

/**
 * A command that cannot be done. Its code goes into CSRspHeader.error_code (negative, as the app
 * expects from its server) and its message into error_message, which the app shows in dialogs.
 * The codes the app compares are kept with the same meaning (-5007, -5008, -5009, -5033, ...).
 */
final class ServerError extends Exception {

    private static final long serialVersionUID = 1L;

    /** Malformed request: no header, no command, or no body for a command that needs one. */
    static final int BAD_REQUEST = -5000;
    /** A command the stand-in does not handle (yet). */
    static final int UNKNOWN_COMMAND = -5001;
    /** No account with the asked uid. */
    static final int NO_SUCH_USER = -5002;
    /** Mail to a colleague who is not (or no longer) a friend. */
    static final int NOT_FRIENDS = -5040;
    /** Wrong verification code. */
    static final int WRONG_CODE = -5007;
    /** The code is void: never sent, expired, used, or too many wrong tries. */
    static final int CODE_INVALID = -5008;
    /** Too many codes asked for one address within 24 hours; the last code stays valid. */
    static final int TOO_MANY_REQUESTS = -5009;
    /** An upload larger than max_file_size. */
    static final int FILE_TOO_LARGE = -5010;
    // Companies and profiles
    /** An e-mail address (or domain) of no opened company. */
    static final int NO_SUCH_DOMAIN = -5004;
    /** No verification record with that id for the caller. */
    static final int NO_SUCH_RECORD = -5005;
    /** A job title of one's own that is not 2 to 4 letters, digits or Chinese characters. */
    static final int TITLE_INVALID = -5006;
    /** A location outside the company's office area. */
    static final int OUT_OF_AREA = -5035;
    /** The nickname belongs to another account. */
    static final int NICKNAME_TAKEN = -5017;
    /** A phone number bound to another account. */
    static final int PHONE_TAKEN = -5019;
    /** No nickname changes left. */
    static final int NICKNAME_NO_CHANGES = -5018;
    /** A nickname of other characters than letters, digits, _ and Chinese, or not 4 to 14 bytes (GBK). */
    static final int NICKNAME_INVALID = -5028;
    /** The header's uid and access token are not a live session. */
    static final int SESSION_GONE = -5033;
    /** The post was deleted (or never was). */
    static final int POST_GONE = -5027;
    /** The comment was deleted (or never was). */
    static final int COMMENT_GONE = -5038;
    /** Someone else's post, or a group or section the account may not read or post in. */
    static final int NOT_ALLOWED = -5003;
    /** A fault inside the stand-in itself. */
    static final int INTERNAL = -5099;

    final int code;

    ServerError(int code, String message) {
        super(message);
        this.code = code;
    }
}
