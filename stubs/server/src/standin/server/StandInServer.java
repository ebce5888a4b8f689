// Stands in for the app's server: the HTTP server on 127.0.0.1 that the app's preferences point at.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small working replacement for the app's server, on the JDK's HTTP server:
 * <ul>
 * <li>POST / takes a serialized CSReq and answers a CSRsp (see Dispatcher);</li>
 * <li>POST /upload, /uploadCard, /uploadAvatar and GET /cdn/&lt;name&gt; (see Uploads);</li>
 * <li>/admin/...: what a company admin or mail server does (see admin()).</li>
 * </ul>
 * State is in memory, seeded from stubs/server/seed.json. Codes it "sends" by SMS or e-mail are
 * printed and kept in outbox(). In a test: {@code StandInServer server = new StandInServer();
 * int port = server.start(0); ... server.outbox().lastCode(phone) ... server.stop();}
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 8081;
    static final String ADMIN_PATH = "/admin/";

    private final State state;
    private final Dispatcher dispatcher;
    private final Uploads uploads;
    private final Companies companies;
    private HttpServer http;
    private ExecutorService executor;

    /** A server with the seed file (stubs/server/seed.json, or the system property standin.seed). */
    public StandInServer() {
        this(Seed.load(Seed.locate()));
    }

    StandInServer(Seed seed) {
        state = new State(seed);
        dispatcher = new Dispatcher(state);
        uploads = new Uploads(state);
        // Each area registers its commands; later areas add theirs the same way.
        new Accounts(state).register(dispatcher);
        new Messages(state).register(dispatcher);
        new Config(state).register(dispatcher);
        companies = new Companies(state);
        companies.register(dispatcher);
        new Posts(state).register(dispatcher);
    }

    /** Binds 127.0.0.1:port (0 = a free port) and starts serving; returns the bound port. */
    public synchronized int start(int port) throws IOException {
        if (http != null) {
            throw new IllegalStateException("already started on port " + port());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", guarded(this::command));
        http.createContext(Uploads.UPLOAD_PATH, guarded(uploads::upload));
        http.createContext(Uploads.UPLOAD_CARD_PATH, guarded(uploads::upload));
        http.createContext(Uploads.UPLOAD_AVATAR_PATH, guarded(uploads::upload));
        http.createContext(Uploads.CDN_PATH, guarded(uploads::cdn));
        http.createContext(ADMIN_PATH, guarded(this::admin));
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.start();
        synchronized (state) {
            state.setPort(http.getAddress().getPort());
        }
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public synchronized int port() {
        return http == null ? 0 : http.getAddress().getPort();
    }

    /** http://127.0.0.1:port: the service URL; uploads under it, the CDN base is baseUrl() + "/cdn/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The SMS and e-mails sent so far. */
    public Outbox outbox() {
        return state.outbox;
    }

    /**
     * Admin: a colleague who has finished registration, the way a company admin would enrol one:
     * an account for the phone number in the company domain, with a job title, nickname and avatar,
     * and a live session. Returns {uid, access token}.
     */
    public String[] enroll(String phone, int domainId, String nickname) {
        synchronized (state) {
            Account account = state.accountByPhone(phone);
            if (account == null) {
                account = state.createAccount(phone);
            }
            Seed.JobTitle title = state.seed.jobTitles.get(0);
            account.domainId = domainId;
            account.titleId = title.type;
            account.titleName = title.name;
            account.nickname = nickname;
            account.avatar = Accounts.stockAvatar(state, 0);
            account.verified = true;
            return new String[] {String.valueOf(account.uid), state.newSession(account)};
        }
    }

    /**
     * Admin: the company's mail server delivers a mail to this server's inbox. A mail to the
     * address the app shows for "verify by sending a mail", from a company address, with the code
     * it shows, passes that verification. True when it passed one.
     */
    public boolean receiveMail(String from, String to, String subject, String body) {
        synchronized (state) {
            return companies.receiveMail(from, to, subject, body, State.now());
        }
    }

    /**
     * Admin: approves a verification under review (a work card, or a place reported as the
     * office), or rejects it with tips the app shows. IllegalArgumentException if none waits.
     */
    public void review(int recordId, boolean approve, String tips) {
        synchronized (state) {
            companies.review(recordId, approve, tips, State.now());
        }
    }

    /** Admin: a new version of the app is out; CheckVersion offers it to older ones from now on. */
    public void release(String version) {
        synchronized (state) {
            state.seed.version.latest = version;
        }
    }

    /** Admin: what waits for an admin, a line each: records under review, reported places, applications. */
    public List<String> pending() {
        synchronized (state) {
            return companies.pending();
        }
    }

    /**
     * The same admin calls over HTTP (form fields): POST /admin/mail (from, to, subject, body),
     * POST /admin/review (record, approve=1 or 0, tips), POST /admin/release (version), GET /admin/pending.
     * Answers plain text.
     */
    private void admin(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(Uploads.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(field.substring(0, eq), "UTF-8"), URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        String text;
        int status = 200;
        try {
            if (post && path.equals(ADMIN_PATH + "mail")) {
                text = receiveMail(form.getOrDefault("from", ""), form.getOrDefault("to", ""),
                        form.getOrDefault("subject", ""), form.getOrDefault("body", ""))
                        ? "verified" : "no verification waits for this mail";
            } else if (post && path.equals(ADMIN_PATH + "review")) {
                review(Integer.parseInt(form.getOrDefault("record", "0")), "1".equals(form.get("approve")), form.get("tips"));
                text = "done";
            } else if (post && path.equals(ADMIN_PATH + "release")) {
                release(form.getOrDefault("version", ""));
                text = "released";
            } else if (path.equals(ADMIN_PATH + "pending")) {
                text = String.join("\n", pending());
            } else {
                status = 404;
                text = "POST /admin/mail, POST /admin/review, POST /admin/release, GET /admin/pending";
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            text = e.getMessage();
        }
        answer(exchange, status, "text/plain; charset=utf-8", (text + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private void command(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod()) || !"/".equals(exchange.getRequestURI().getPath())) {
            answer(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] rsp = dispatcher.dispatch(Uploads.readAll(exchange.getRequestBody()));
        answer(exchange, 200, "application/x-protobuf", rsp);
    }

    static void answer(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** A handler whose faults are printed and answered with 500, and whose exchange is always closed. */
    private static HttpHandler guarded(HttpHandler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                try {
                    exchange.sendResponseHeaders(500, -1);
                } catch (IOException | RuntimeException ignored) {
                    // the response was already under way
                }
            } finally {
                exchange.close();
            }
        };
    }

    /** Args: [port], default 8081. Runs until the process is stopped. */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer server = new StandInServer();
        int bound = server.start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + bound
                + "  (cdn " + server.baseUrl() + Uploads.CDN_PATH + ", uploads " + server.baseUrl() + Uploads.UPLOAD_PATH
                + ", " + Uploads.UPLOAD_CARD_PATH + ", " + Uploads.UPLOAD_AVATAR_PATH + ", admin " + server.baseUrl() + ADMIN_PATH + ")");
        Thread.currentThread().join();
    }
}
