// Stand-in for the Instabug upload service, which can't be reached from here: a JDK-only server
// that takes the plugin's multipart mapping-file upload and stores the file it receives.
// Start: java stubs/test/uploadserver/UploadServer.java PORT DIR   (PORT 0 picks a free port);
// it answers on http://127.0.0.1:PORT/api/sdk/v3/mapping_files.
package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UploadServer {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** The path of the service's upload endpoint; any other path answers 404. */
    public static final String PATH = "/api/sdk/v3/mapping_files";

    private UploadServer() {
    }

    public static HttpServer start(int port, Path dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, exchange -> {
            try (exchange) {
                handle(exchange, dir);
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Path dir) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = contentType.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || at < 0) {
            answer(exchange, 400, "expected a multipart/form-data POST");
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String boundary = contentType.substring(at + "boundary=".length());
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] file = null;
        // ISO-8859-1 maps each byte to one char, so offsets in the text are offsets in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0 && !text.startsWith("--", start + delimiter.length())) {
            int headersStart = start + delimiter.length() + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int end = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || end < 0) {
                break;
            }
            String headers = text.substring(headersStart, headersEnd);
            Matcher name = NAME.matcher(headers);
            Matcher partFileName = FILE_NAME.matcher(headers);
            if (partFileName.find()) {
                fileName = Path.of(partFileName.group(1)).getFileName().toString();
                file = java.util.Arrays.copyOfRange(body, headersEnd + 4, end);
            } else if (name.find()) {
                fields.put(name.group(1), new String(body, headersEnd + 4, end - headersEnd - 4, StandardCharsets.UTF_8));
            }
            start = end + 2;
        }
        String token = fields.get("application_token");
        if (token == null || token.isBlank() || token.equals("null")) {
            answer(exchange, 401, "missing application_token");
            return;
        }
        if (file == null) {
            answer(exchange, 400, "missing file part");
            return;
        }
        Path target = dir.resolve(safe(token))
            .resolve(safe(fields.get("version_name")) + "-" + safe(fields.get("version_code")))
            .resolve(fileName.isEmpty() ? "mapping.txt" : fileName);
        Files.createDirectories(target.getParent());
        Files.write(target, file);
        System.out.println("stored " + target);
        answer(exchange, 201, "stored " + dir.relativize(target));
    }

    private static String safe(String value) {
        return String.valueOf(value).replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static void answer(HttpExchange exchange, int code, String message) throws IOException {
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("upload server on http://127.0.0.1:" + server.getAddress().getPort() + PATH + " storing in " + args[1]);
    }
}
