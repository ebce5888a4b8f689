/*
 * execute serializes the request on the calling thread, request posts it and decodes the reply,
 * and deliver hands the final code to the main thread. decodeResponseHeader fills the error code,
 * message and timestamp first, and the subclass's decodeResponseBody runs only when that code is
 * 0, filling results such as the post and comment maps. All response state lives in instance
 * fields that each run overwrites, so two runs of one instance at once would mix their results.
 */
package com.cyroria.tongshi.httptask;

import android.os.Handler;
import android.os.Looper;

import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Comment;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.UserInfo;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.DecodeUtils;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.SystemUtils;
import com.cyroria.tongshi.utils.ToastUtil;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import galbeza.client.CsCommon;
import galbeza.client.GalbezaCs;

/**
 * Base of every request: encodes a CSReq with its header and the body of the subclass, posts it
 * to the server (TongshiApplication.REQUEST_URL / REQUEST_PORT), decodes the CSRsp and calls
 * onSuccess or onError on the main thread.
 * <p>
 * Error codes: the server's own are negative (from CSRspHeader), -10000 is a missing body, and
 * transport failures are positive: 1..7 are reported by onError here, 3 (no connection) and
 * 8 (timeout) are the ones worth a retry.
 */
public abstract class BaseHttpTask<T extends BaseHttpTask<T>> {

    /**
     * Positive codes mark local failures, apart from the server's negative ones; the base onError
     * toasts only 1 to 7.
     */
    private static final int ERROR_ENCODE = 1;
    private static final int ERROR_HTTP_STATUS = 2;
    private static final int ERROR_CONNECT = 3;
    private static final int ERROR_IO = 4;
    private static final int ERROR_DECODE = 5;
    /**
     * Outside the 1..7 toast range, so a timeout reaches onError without a toast and is left to
     * the caller, which may retry.
     */
    private static final int ERROR_TIMEOUT = 8;

    /**
     * Milliseconds: 10 s to connect and 20 s between reads; a slower server ends in
     * SocketTimeoutException and code 8.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;

    /**
     * Cached pool: each request gets an idle thread or a new one, so concurrent requests do not
     * wait on each other.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so every runnable posted by deliver runs on the UI thread whatever
     * thread the request ran on.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Written on the worker thread and read in the callbacks; posting through sMainHandler orders
     * those reads after the writes.
     */
    private int rspErrorCode;
    private String rspErrorMessage = "";
    private int rspTimestamp;
    private int groupId;

    /**
     * Start empty and are replaced by decodePosts and decodeComments, so a response that has
     * neither leaves empty maps, not null.
     */
    private HashMap<String, Post> mRspPosts = new HashMap<>();
    private HashMap<String, Comment> mRspComments = new HashMap<>();

    /**
     * Subclasses add their body to req and return the command, which execute then writes into the
     * header; a RuntimeException here becomes code 1.
     */
    protected abstract GalbezaCs.CSCmd encodeRequestBody(GalbezaCs.CSReq.Builder req);

    protected abstract void decodeResponseBody(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp);

    public abstract void onSuccess(T task);

    /**
     * Transport failures (1..7) are shown here; callers handle the others themselves.
     */
    public void onError(T task, int code, String desc) {
        LogUtils.e("request failed: " + code + " " + desc);
        if (code > 0 && code <= 7) {
            ToastUtil.showToast(desc);
        }
    }

    /**
     * Sends the request. It is encoded at once, with the session of the moment (a logout clears
     * the session right after it sends its request); on the main thread it is then sent from a
     * worker thread, elsewhere from the calling thread. The callbacks always run on the main thread.
     */
    public void execute() {
        GalbezaCs.CSReq.Builder req = GalbezaCs.CSReq.newBuilder();
        final GalbezaCs.CSCmd cmd;
        final byte[] reqBytes;
        try {
            cmd = encodeRequestBody(req);
            // The header needs the command returned by the body step, so the body must be encoded
            // first.
            req.setReqHeader(encodeRequestHeader(cmd));
            // build() throws a RuntimeException when a required field is missing; that and any
            // other RuntimeException from the steps above is reported as code 1 without any
            // network call.
            reqBytes = req.build().toByteArray();
        } catch (RuntimeException e) {
            LogUtils.e("cannot encode request: " + e);
            deliver(ERROR_ENCODE, "请求数据有误");
            return;
        }
        // Network access is not allowed on the main thread, so the call moves to the pool; on any
        // other thread request runs inline and blocks the caller until the reply is decoded,
        // though the callbacks still come later through the main handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    request(cmd, reqBytes);
                }
            });
        } else {
            request(cmd, reqBytes);
        }
    }

    @SuppressWarnings("unchecked")
    private void request(GalbezaCs.CSCmd cmd, byte[] reqBytes) {
        GalbezaCs.CSRsp rsp;
        try {
            // The catches below go from most specific: TransportException, SocketTimeoutException,
            // InvalidProtocolBufferException, ConnectException and UnknownHostException all extend
            // IOException and would otherwise fall into the generic code 4.
            rsp = GalbezaCs.CSRsp.parseFrom(post(reqBytes));
        } catch (TransportException e) {
            deliver(e.code, e.getMessage());
            return;
        } catch (SocketTimeoutException e) {
            deliver(ERROR_TIMEOUT, "连接服务器超时，请稍后重试");
            return;
        } catch (InvalidProtocolBufferException e) {
            deliver(ERROR_DECODE, "服务器数据有误");
            return;
        } catch (ConnectException | UnknownHostException e) {
            deliver(ERROR_CONNECT, "无法连接服务器，请检查网络");
            return;
        } catch (IOException e) {
            deliver(ERROR_IO, "网络异常，请稍后重试");
            return;
        }

        try {
            // The header always comes first so rspErrorCode is known; a server error skips the
            // body and is delivered with the server's own code and message.
            decodeResponseHeader(cmd, rsp);
            if (rspErrorCode == 0) {
                decodeResponseBody(cmd, rsp);
            }
        } catch (RuntimeException e) {
            LogUtils.e("cannot decode response: " + e);
            deliver(ERROR_DECODE, "服务器数据有误");
            return;
        }
        // Code 0 here leads to onSuccess; any other value, such as a negative server code, goes to
        // onError.
        deliver(rspErrorCode, rspErrorMessage);
    }

    private GalbezaCs.CSReqHeader.Builder encodeRequestHeader(GalbezaCs.CSCmd cmd) {
        GalbezaCs.CSReqHeader.Builder header = GalbezaCs.CSReqHeader.newBuilder();
        header.setCmd(cmd);
        header.setUid(UserInfoManager.getUid());
        String token = UserInfoManager.getAccessToken();
        // A null token leaves the field unset, since protobuf setters reject null.
        if (token != null) {
            header.setAccessToken(token);
        }
        String deviceId = getReqDeviceId();
        if (deviceId != null) {
            header.setDeviceId(deviceId);
        }
        header.setVersion(SystemUtils.getAppVersion());
        header.setPlatform(CsCommon.Platform.PLATFORM_ANDROID);
        header.setTimestamp(SystemUtils.getTimestampAddServerDelta());
        return header;
    }

    private static byte[] post(byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl()).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-protobuf");
            // Declares the body length up front, so the body is streamed with a Content-Length
            // header instead of being buffered or chunked.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Any status other than 200, including other 2xx codes, ends here as code 2 before the
            // body is read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new TransportException(ERROR_HTTP_STATUS, "服务器繁忙，请稍后重试");
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The server's address: the port goes after the host and before the path, which ends in one
     * slash; a port of 0 or less (as the config gives for a URL without one) leaves the URL's own.
     */
    static String requestUrl() throws IOException {
        URL url = new URL(TongshiApplication.REQUEST_URL);
        // Strips any trailing slashes and adds exactly one: a path "/api//" becomes "/api/", and
        // an empty path becomes "/".
        String path = url.getPath().replaceAll("/+$", "") + "/";
        int port = TongshiApplication.REQUEST_PORT;
        return new URL(url.getProtocol(), url.getHost(), port > 0 ? port : url.getPort(), path).toString();
    }

    @SuppressWarnings("unchecked")
    private void deliver(final int code, final String desc) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Zero means success; every nonzero code, positive or negative, goes to onError.
                if (code == 0) {
                    onSuccess((T) BaseHttpTask.this);
                } else {
                    // A null message, possible from an exception built without one, is replaced
                    // with an empty string so onError never receives null.
                    onError((T) BaseHttpTask.this, code, desc == null ? "" : desc);
                }
            }
        });
    }

    /**
     * Reads the error code, message and timestamp from the header of the response.
     */
    protected void decodeResponseHeader(GalbezaCs.CSCmd cmd, GalbezaCs.CSRsp rsp) {
        GalbezaCs.CSRspHeader header = rsp.getRspHeader();
        setRspErrorCode(header.getErrorCode());
        setRspErrorMessage(header.getErrorMessage());
        setRspTimestamp(header.getTimestamp());
    }

    /**
     * Decodes the posts of the outer response, with their senders, into getmRspPosts().
     */
    protected void decodePosts(GalbezaCs.CSRsp rsp) {
        // Senders are keyed by the decimal text of the uid, and the lookup below builds its key
        // the same way, e.g. uid 42 gives "42"; a sender missing from the list yields null sender
        // info.
        HashMap<String, UserInfo> senders = decodeSenders(rsp);
        // A fresh map per call, so posts from an earlier response are not mixed in; two posts with
        // the same id keep only the later one.
        mRspPosts = new HashMap<>();
        for (CsCommon.Post rspPost : rsp.getRspPostsList()) {
            Post post = new Post();
            DecodeUtils.decodePostBaseInfo(post, rspPost);
            if (rspPost.getMediasCount() > 0) {
                post.setMediaList(DecodeUtils.decodeMediasList(rspPost.getMediasList()));
            }
            post.setSenderInfo(senders.get("" + post.getSender()));
            mRspPosts.put(post.getPostId(), post);
        }
    }

    /**
     * Decodes the comments of the outer response, with their senders, into getmRspComments().
     */
    protected void decodeComments(GalbezaCs.CSRsp rsp) {
        HashMap<String, UserInfo> senders = decodeSenders(rsp);
        mRspComments = new HashMap<>();
        for (CsCommon.Comment rspComment : rsp.getRspCommentsList()) {
            Comment comment = new Comment();
            DecodeUtils.decodeCommentBaseInfo(comment, rspComment);
            if (rspComment.getMediasCount() > 0) {
                comment.setMediaList(DecodeUtils.decodeMediasList(rspComment.getMediasList()));
            }
            comment.setSenderInfo(senders.get("" + comment.getSender()));
            mRspComments.put(comment.getCommentId(), comment);
        }
    }

    private static HashMap<String, UserInfo> decodeSenders(GalbezaCs.CSRsp rsp) {
        HashMap<String, UserInfo> senders = new HashMap<>();
        for (CsCommon.UserInfo info : rsp.getRspUserinfosList()) {
            senders.put("" + info.getUid(), DecodeUtils.decodeUserInfo(info));
        }
        return senders;
    }

    protected void decodePostAttribute(Post post, CsCommon.PostAttribute rspAttribute) {
        DecodeUtils.decodePostAttribute(post, rspAttribute);
    }

    protected void decodePostContent(Post post, CsCommon.Content rspContent) {
        DecodeUtils.decodePostContent(post, rspContent);
    }

    protected void decodeCommentAttribute(Comment comment, CsCommon.CommentAttribute rspAttribute) {
        DecodeUtils.decodeCommentAttribute(comment, rspAttribute);
    }

    protected void decodeCommentContent(Comment comment, CsCommon.Content rspContent) {
        DecodeUtils.decodeCommentContent(comment, rspContent);
    }

    /**
     * Overridable source of the header's device id; returning null leaves the field out of the
     * header.
     */
    protected String getReqDeviceId() {
        return SystemUtils.getDeviceId();
    }

    public HashMap<String, Post> getmRspPosts() {
        return mRspPosts;
    }

    public HashMap<String, Comment> getmRspComments() {
        return mRspComments;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Returns this as T, so calls chain on the concrete subclass, e.g.
     * task.setGroupId(3).execute().
     */
    @SuppressWarnings("unchecked")
    public T setGroupId(int groupId) {
        this.groupId = groupId;
        return (T) this;
    }

    public int getRspTimestamp() {
        return rspTimestamp;
    }

    /**
     * The command a response answers; the tasks that report it keep nothing of it.
     */
    protected void setRspCmd(int rspCmd) {
    }

    protected void setRspErrorCode(int rspErrorCode) {
        this.rspErrorCode = rspErrorCode;
    }

    protected void setRspErrorMessage(String rspErrorMessage) {
        this.rspErrorMessage = rspErrorMessage;
    }

    protected void setRspTimestamp(int rspTimestamp) {
        this.rspTimestamp = rspTimestamp;
    }

    /**
     * Extends IOException so post can throw it through its IOException signature; request catches
     * it before the generic IOException to keep its own code.
     */
    private static class TransportException extends IOException {
        final int code;

        TransportException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
