// Stands in for the app's server: the HTTP server on 127.0.0.1 that the app's preferences point at.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small working replacement for the app's server, on the JDK's HTTP server:
 * <ul>
 * <li>POST / takes a serialized CSReq and answers a CSRsp (see Dispatcher);</li>
 * <li>POST /upload, /uploadCard, /uploadAvatar and GET /cdn/&lt;name&gt; (see Uploads).</li>
 * </ul>
 * State is in memory, seeded from stubs/server/seed.json. Codes it "sends" by SMS or e-mail are
 * printed and kept in outbox(). In a test: {@code StandInServer server = new StandInServer();
 * int port = server.start(0); ... server.outbox().lastCode(phone) ... server.stop();}
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 8081;

    private final State state;
    private final Dispatcher dispatcher;
    private final Uploads uploads;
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
        new Companies(state).register(dispatcher);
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
                + ", " + Uploads.UPLOAD_CARD_PATH + ", " + Uploads.UPLOAD_AVATAR_PATH + ")");
        Thread.currentThread().join();
    }
}
