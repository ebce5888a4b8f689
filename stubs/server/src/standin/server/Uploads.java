// Stands in for the app's server: the image upload endpoints and the CDN that serves the stored files.
package standin.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST /upload, /uploadCard and /uploadAvatar take a multipart form: the file in "userfile", plus
 * openid, access_token, max_file_size (and nickname for post images). They answer JSON:
 * error_code, error_message, file_size (KB, as a string) and the names to fetch it under:
 * file_id for work cards, file_ids.thumbfilenames for posts ("<id>_150x150.ext", which the app
 * turns into _640x960 or the plain name) and avatars ("<id>_128x128.ext", turned into _blur).
 * GET /cdn/<name> serves the stored bytes under each of those names.
 */
final class Uploads {

    static final String CDN_PATH = "/cdn/";
    static final String UPLOAD_PATH = "/upload";
    static final String UPLOAD_CARD_PATH = "/uploadCard";
    static final String UPLOAD_AVATAR_PATH = "/uploadAvatar";

    /** The size variants the app asks for, all served from the one stored file. */
    private static final Pattern SIZE_SUFFIX = Pattern.compile("_(150x150|640x960|128x128|blur)(?=\\.[^.]*$|$)");
    private static final Pattern EXTENSION = Pattern.compile("\\.(png|jpe?g|gif|webp)$", Pattern.CASE_INSENSITIVE);
    private static final long DEFAULT_MAX_SIZE = 8L * 1024 * 1024;

    private final State state;
    private final Gson gson = new Gson();

    Uploads(State state) {
        this.state = state;
    }

    void upload(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod())
                || !(path.equals(UPLOAD_PATH) || path.equals(UPLOAD_CARD_PATH) || path.equals(UPLOAD_AVATAR_PATH))) {
            StandInServer.answer(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        try {
            Map<String, Part> form = parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"),
                    readAll(exchange.getRequestBody()));
            synchronized (state) {
                store(path, form, json);
            }
            json.put("error_code", 0);
            json.put("error_message", "");
        } catch (ServerError e) {
            json.clear();
            json.put("error_code", e.code);
            json.put("error_message", e.getMessage());
        }
        StandInServer.answer(exchange, 200, "application/json; charset=utf-8",
                gson.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private void store(String path, Map<String, Part> form, Map<String, Object> json) throws ServerError {
        Account account = state.accountByOpenid(text(form, "openid"));
        if (account == null || account.accessToken == null || !account.accessToken.equals(text(form, "access_token"))) {
            throw new ServerError(ServerError.SESSION_GONE, "登录已失效，请重新登录");
        }
        Part file = form.get("userfile");
        if (file == null || file.filename == null || file.content.length == 0) {
            throw new ServerError(ServerError.BAD_REQUEST, "没有上传文件");
        }
        long maxSize = DEFAULT_MAX_SIZE;
        String max = text(form, "max_file_size");
        if (max.matches("\\d{1,18}")) {
            maxSize = Math.min(maxSize, Long.parseLong(max));
        }
        if (file.content.length > maxSize) {
            throw new ServerError(ServerError.FILE_TOO_LARGE, "文件过大");
        }

        Matcher extension = EXTENSION.matcher(file.filename);
        String ext = extension.find() ? extension.group().toLowerCase(Locale.ROOT) : ".png";
        String id = state.randomHex(12);
        String contentType = file.contentType != null ? file.contentType : "image/png";
        state.files.put(id + ext, new State.StoredFile(file.content, contentType, account.uid));

        json.put("file_size", String.format(Locale.ROOT, "%.1f", file.content.length / 1024.0));
        if (path.equals(UPLOAD_CARD_PATH)) {
            json.put("file_id", id + ext);
        } else {
            Map<String, Object> ids = new LinkedHashMap<>();
            String thumb = path.equals(UPLOAD_AVATAR_PATH) ? id + "_128x128" + ext : id + "_150x150" + ext;
            ids.put("thumbfilenames", new String[] {thumb});
            json.put("file_ids", ids);
        }
    }

    void cdn(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(CDN_PATH.length());
        State.StoredFile file;
        synchronized (state) {
            file = state.files.get(SIZE_SUFFIX.matcher(name).replaceFirst(""));
        }
        if (file == null || !("GET".equals(exchange.getRequestMethod()) || "HEAD".equals(exchange.getRequestMethod()))) {
            StandInServer.answer(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StandInServer.answer(exchange, 200, file.contentType, file.bytes);
    }

    private static String text(Map<String, Part> form, String name) {
        Part part = form.get(name);
        return part == null ? "" : new String(part.content, StandardCharsets.UTF_8).trim();
    }

    /** One field of a multipart/form-data body. */
    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] content;
    }

    static Map<String, Part> parseMultipart(String contentType, byte[] body) throws ServerError {
        Matcher boundaryMatcher = contentType == null ? null
                : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (boundaryMatcher == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")
                || !boundaryMatcher.find()) {
            throw new ServerError(ServerError.BAD_REQUEST, "上传格式有误");
        }
        byte[] delimiter = ("\r\n--" + boundaryMatcher.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        // The first delimiter may start the body without the leading CRLF.
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        if (pos < 0) {
            throw new ServerError(ServerError.BAD_REQUEST, "上传格式有误");
        }
        pos += delimiter.length - 2;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headerStart = pos + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = headerEnd < 0 ? -1 : indexOf(body, delimiter, headerEnd + 4);
            if (next < 0) {
                throw new ServerError(ServerError.BAD_REQUEST, "上传格式有误");
            }
            Part part = new Part();
            for (String header : new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = header.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    part.name = parameter(header, "name");
                    part.filename = parameter(header, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = header.substring("content-type:".length()).trim();
                }
            }
            part.content = Arrays.copyOfRange(body, headerEnd + 4, next);
            if (part.name != null) {
                parts.put(part.name, part);
            }
            pos = next + delimiter.length;
        }
        return parts;
    }

    private static String parameter(String header, String name) {
        Matcher matcher = Pattern.compile("(?:^|[;\\s])" + name + "=(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
        if (!matcher.find()) {
            return null;
        }
        return matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
