// Stands in for the app's server: decodes a CSReq, checks the session and runs the command's handler.
package standin.server;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import galbeza.client.GalbezaCs;
import galbeza.client.GalbezaCs.CSCmd;

/**
 * One handler per CSCmd. A handler fills the body of the response or throws a ServerError; the
 * dispatcher adds the header (error code, message, timestamp) to every answer. Commands registered
 * with signedIn() need the header's uid and access token to be a live session (-5033 otherwise);
 * those registered with open() run before a sign-in and get the session only when there is one.
 */
final class Dispatcher {

    interface Handler {
        void handle(Call call, GalbezaCs.CSRsp.Builder rsp) throws ServerError;
    }

    /** One request as a handler sees it. */
    static final class Call {
        final GalbezaCs.CSReq req;
        final GalbezaCs.CSReqHeader header;
        /** The signed-in account, or null (only for open commands). */
        final Account user;
        final int now;

        Call(GalbezaCs.CSReq req, Account user, int now) {
            this.req = req;
            this.header = req.getReqHeader();
            this.user = user;
            this.now = now;
        }

        /** Throws -5000 unless the request carries the body the command needs. */
        void require(boolean hasBody) throws ServerError {
            if (!hasBody) {
                throw new ServerError(ServerError.BAD_REQUEST, "请求有误（" + header.getCmd() + " 缺少请求内容）");
            }
        }
    }

    private final State state;
    private final Map<CSCmd, Handler> handlers = new EnumMap<>(CSCmd.class);
    private final Set<CSCmd> needSession = EnumSet.noneOf(CSCmd.class);

    Dispatcher(State state) {
        this.state = state;
    }

    void open(CSCmd cmd, Handler handler) {
        handlers.put(cmd, handler);
    }

    void signedIn(CSCmd cmd, Handler handler) {
        handlers.put(cmd, handler);
        needSession.add(cmd);
    }

    /** Serialized CSReq in, serialized CSRsp out. */
    byte[] dispatch(byte[] body) {
        int now = State.now();
        GalbezaCs.CSRsp.Builder rsp = GalbezaCs.CSRsp.newBuilder();
        int code = 0;
        String message = "";
        try {
            GalbezaCs.CSReq req = GalbezaCs.CSReq.parseFrom(body);
            synchronized (state) {
                handle(req, rsp, now);
            }
        } catch (InvalidProtocolBufferException e) {
            code = ServerError.BAD_REQUEST;
            message = "请求有误";
        } catch (ServerError e) {
            code = e.code;
            message = e.getMessage();
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = ServerError.INTERNAL;
            message = "服务器内部错误";
        }
        if (code != 0) {
            rsp = GalbezaCs.CSRsp.newBuilder();
        }
        rsp.setRspHeader(GalbezaCs.CSRspHeader.newBuilder()
                .setErrorCode(code)
                .setErrorMessage(message)
                .setTimestamp(now));
        return rsp.build().toByteArray();
    }

    private void handle(GalbezaCs.CSReq req, GalbezaCs.CSRsp.Builder rsp, int now) throws ServerError {
        if (!req.hasReqHeader() || !req.getReqHeader().hasCmd()) {
            throw new ServerError(ServerError.BAD_REQUEST, "请求有误（没有命令）");
        }
        CSCmd cmd = req.getReqHeader().getCmd();
        Handler handler = handlers.get(cmd);
        if (handler == null) {
            throw new ServerError(ServerError.UNKNOWN_COMMAND, "服务器暂不支持该请求（" + cmd + "）");
        }
        Account user = state.session(req.getReqHeader().getUid(), req.getReqHeader().getAccessToken());
        if (user == null && needSession.contains(cmd)) {
            throw new ServerError(ServerError.SESSION_GONE, "登录已失效，请重新登录");
        }
        handler.handle(new Call(req, user, now), rsp);
    }
}
