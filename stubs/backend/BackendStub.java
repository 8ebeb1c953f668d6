/*
 * Stand-in for the app's backend, written for this project so tests (and manual runs) have a
 * server to talk to. It uses only the JDK (com.sun.net.httpserver) and keeps everything in memory:
 *
 *   POST /api/installations       -> 201 {"id": "<n>", "uuid": "<uuid>"} (the body is not checked)
 *   PUT  /api/installations/{id}  -> 204 for an id it issued, 404 otherwise
 *   POST /api/checks              -> 201 {"id": "<n>"} when installation.uuid in the body is a uuid
 *                                    it issued, 422 otherwise (also for unreadable JSON)
 *   any other path                -> 404; a known path with another method -> 405
 *
 * It does not store installation or check contents, check the Accept/Content-type headers, or
 * persist anything between runs. Run standalone with: java -cp target/classes backend.BackendStub PORT
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * In-memory HTTP stand-in for the backend at {@code http://127.0.0.1:PORT/api/}.
 */
public class BackendStub {

    private static final String PREFIX = "/api/";

    private final int requestedPort;
    private final AtomicInteger nextInstallationId = new AtomicInteger();
    private final AtomicInteger nextCheckId = new AtomicInteger();
    private final AtomicInteger updateCount = new AtomicInteger();
    /** Issued installation ids and their uuids. */
    private final Map<Integer, String> installations = new ConcurrentHashMap<>();
    private final Set<String> issuedUuids = ConcurrentHashMap.newKeySet();

    private HttpServer server;
    private ExecutorService executor;

    /**
     * @param port port to listen on at 127.0.0.1; 0 picks a free port on start
     */
    public BackendStub(int port) {
        if (port < 0 || port > 65535) {
            throw new IllegalArgumentException("port out of range: " + port);
        }
        this.requestedPort = port;
    }

    /**
     * Starts listening; does nothing when already started.
     *
     * @throws UncheckedIOException when the port cannot be bound
     */
    public synchronized void start() {
        if (server != null) {
            return;
        }
        HttpServer created;
        try {
            created = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot listen on port " + requestedPort, e);
        }
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stub");
            thread.setDaemon(true);
            return thread;
        });
        created.setExecutor(executor);
        created.createContext("/", this::handle);
        created.start();
        server = created;
    }

    /**
     * Stops listening at once; the in-memory state is kept, so start may be called again.
     */
    public synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    /**
     * @return the bound port while started, otherwise the port given to the constructor
     */
    public synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    /**
     * @return {@code http://127.0.0.1:PORT/api/}
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + PREFIX;
    }

    /**
     * @return number of installations created (POST /api/installations answered 201)
     */
    public int getInstallationCount() {
        return installations.size();
    }

    /**
     * @return number of installation updates accepted (PUT answered 204)
     */
    public int getUpdateCount() {
        return updateCount.get();
    }

    /**
     * @return number of checks accepted (POST /api/checks answered 201)
     */
    public int getCheckCount() {
        return nextCheckId.get();
    }

    /**
     * Starts a stub on the port in args[0] (0 or no argument: a free port), prints its base URL
     * and runs until the process is killed.
     */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendStub stub = new BackendStub(port);
        stub.start();
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println(stub.getBaseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // Drained first, so the client has finished writing before any answer.
            byte[] body = exchange.getRequestBody().readAllBytes();
            Response response;
            try {
                response = route(exchange.getRequestMethod(),
                        exchange.getRequestURI().getPath(),
                        new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                response = new Response(500, "{\"error\":\"internal error\"}", null);
            }
            if (response.allow != null) {
                exchange.getResponseHeaders().set("Allow", response.allow);
            }
            if (response.body == null) {
                exchange.sendResponseHeaders(response.status, -1);
            } else {
                byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type",
                        "application/json; charset=utf-8");
                exchange.sendResponseHeaders(response.status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } finally {
            exchange.close();
        }
    }

    private Response route(String method, String path, String body) {
        if (path == null || !path.startsWith(PREFIX)) {
            return Response.notFound();
        }
        String rest = path.substring(PREFIX.length());
        if (rest.endsWith("/")) {
            rest = rest.substring(0, rest.length() - 1);
        }
        if (rest.equals("installations")) {
            return "POST".equals(method) ? createInstallation() : Response.notAllowed("POST");
        }
        if (rest.startsWith("installations/")) {
            String id = rest.substring("installations/".length());
            if (id.isEmpty() || id.contains("/")) {
                return Response.notFound();
            }
            return "PUT".equals(method) ? updateInstallation(id) : Response.notAllowed("PUT");
        }
        if (rest.equals("checks")) {
            return "POST".equals(method) ? createCheck(body) : Response.notAllowed("POST");
        }
        return Response.notFound();
    }

    private Response createInstallation() {
        int id = nextInstallationId.incrementAndGet();
        String uuid = UUID.randomUUID().toString();
        issuedUuids.add(uuid);
        installations.put(id, uuid);
        return new Response(201, "{\"id\":\"" + id + "\",\"uuid\":\"" + uuid + "\"}", null);
    }

    private Response updateInstallation(String idText) {
        int id;
        try {
            id = Integer.parseInt(idText);
        } catch (NumberFormatException e) {
            return Response.notFound();
        }
        if (!installations.containsKey(id)) {
            return Response.notFound();
        }
        updateCount.incrementAndGet();
        return new Response(204, null, null);
    }

    private Response createCheck(String body) {
        String uuid = installationUuid(body);
        if (uuid == null || !issuedUuids.contains(uuid)) {
            return new Response(422, "{\"error\":\"unknown installation\"}", null);
        }
        int id = nextCheckId.incrementAndGet();
        return new Response(201, "{\"id\":\"" + id + "\"}", null);
    }

    /**
     * @return the string value of installation.uuid in the JSON body, or null when the body is
     *     not JSON, has no installation object, no uuid key, or a uuid that is not a string
     */
    static String installationUuid(String body) {
        Object root;
        try {
            root = JsonReader.parse(body);
        } catch (IllegalArgumentException | StackOverflowError e) {
            return null;
        }
        if (!(root instanceof Map)) {
            return null;
        }
        Object installation = ((Map<?, ?>) root).get("installation");
        if (!(installation instanceof Map)) {
            return null;
        }
        Object uuid = ((Map<?, ?>) installation).get("uuid");
        return uuid instanceof String ? (String) uuid : null;
    }

    /**
     * Status, optional JSON body and optional Allow header of an answer.
     */
    private static final class Response {
        final int status;
        final String body;
        final String allow;

        Response(int status, String body, String allow) {
            this.status = status;
            this.body = body;
            this.allow = allow;
        }

        static Response notFound() {
            return new Response(404, "{\"error\":\"not found\"}", null);
        }

        static Response notAllowed(String allow) {
            return new Response(405, "{\"error\":\"method not allowed\"}", allow);
        }
    }

    /**
     * Small JSON reader: objects become Maps, arrays Lists, strings Strings, numbers BigDecimal,
     * true/false Boolean and null the NULL marker. Throws IllegalArgumentException on bad input.
     */
    private static final class JsonReader {

        static final Object NULL = new Object();

        private final String text;
        private int pos;

        private JsonReader(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            JsonReader reader = new JsonReader(text);
            Object value = reader.value();
            reader.skipWhitespace();
            if (reader.pos != text.length()) {
                throw reader.error("trailing characters");
            }
            return value;
        }

        private Object value() {
            skipWhitespace();
            if (pos >= text.length()) {
                throw error("unexpected end");
            }
            char c = text.charAt(pos);
            if (c == '{') {
                return object();
            } else if (c == '[') {
                return array();
            } else if (c == '"') {
                return string();
            }
            return literal();
        }

        private Map<String, Object> object() {
            pos++;
            Map<String, Object> map = new HashMap<>();
            skipWhitespace();
            if (peek() == '}') {
                pos++;
                return map;
            }
            while (true) {
                skipWhitespace();
                if (peek() != '"') {
                    throw error("expected a key");
                }
                String key = string();
                skipWhitespace();
                if (next() != ':') {
                    throw error("expected ':'");
                }
                map.put(key, value());
                skipWhitespace();
                char c = next();
                if (c == '}') {
                    return map;
                } else if (c != ',') {
                    throw error("expected ',' or '}'");
                }
            }
        }

        private List<Object> array() {
            pos++;
            List<Object> list = new ArrayList<>();
            skipWhitespace();
            if (peek() == ']') {
                pos++;
                return list;
            }
            while (true) {
                list.add(value());
                skipWhitespace();
                char c = next();
                if (c == ']') {
                    return list;
                } else if (c != ',') {
                    throw error("expected ',' or ']'");
                }
            }
        }

        private String string() {
            pos++;
            StringBuilder out = new StringBuilder();
            while (true) {
                char c = next();
                if (c == '"') {
                    return out.toString();
                } else if (c != '\\') {
                    out.append(c);
                    continue;
                }
                char e = next();
                switch (e) {
                    case '"':
                    case '\\':
                    case '/':
                        out.append(e);
                        break;
                    case 'b':
                        out.append('\b');
                        break;
                    case 'f':
                        out.append('\f');
                        break;
                    case 'n':
                        out.append('\n');
                        break;
                    case 'r':
                        out.append('\r');
                        break;
                    case 't':
                        out.append('\t');
                        break;
                    case 'u':
                        if (pos + 4 > text.length()) {
                            throw error("short \\u escape");
                        }
                        try {
                            out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        } catch (NumberFormatException ex) {
                            throw error("bad \\u escape");
                        }
                        pos += 4;
                        break;
                    default:
                        throw error("bad escape");
                }
            }
        }

        private Object literal() {
            int start = pos;
            while (pos < text.length() && ",:]} \t\r\n{[\"".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            String token = text.substring(start, pos);
            switch (token) {
                case "true":
                    return Boolean.TRUE;
                case "false":
                    return Boolean.FALSE;
                case "null":
                    return NULL;
                default:
                    try {
                        return new BigDecimal(token);
                    } catch (NumberFormatException e) {
                        throw error("bad literal '" + token + "'");
                    }
            }
        }

        private void skipWhitespace() {
            while (pos < text.length() && " \t\r\n".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
        }

        private char peek() {
            if (pos >= text.length()) {
                throw error("unexpected end");
            }
            return text.charAt(pos);
        }

        private char next() {
            char c = peek();
            pos++;
            return c;
        }

        private IllegalArgumentException error(String message) {
            return new IllegalArgumentException(message + " at " + pos);
        }
    }
}
