/*
 * Replacement of the app's API server, for tests and the start command (not part of the app).
 * It answers on loopback every address that api.URLs builds, in the envelope
 * {"result":{"code":"1","msg":""},"body":{...}}, computed from data.json and the state it keeps
 * while it runs. Each area of the app registers its addresses from its own *Api class.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    /** The port that res/values/config.xml (api_base_url) points the app at. */
    public static final int DEFAULT_PORT = 18080;

    private static StubServer shared;

    private final Map<String, Api> routes = new HashMap<String, Api>();
    private final Store store = new Store();
    private HttpServer http;

    public interface Api {
        Reply handle(Request request) throws Exception;
    }

    /** Each area of the app registers its addresses here. */
    public StubServer() {
        UserApi.register(this);
        AppApi.register(this);
        HomeApi.register(this);
        ExamApi.register(this);
        PlayApi.register(this);
        SelectApi.register(this);
        MyCourseApi.register(this);
    }

    /** The server that tests share: started once on the default port, left running. */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = new StubServer();
            shared.start(DEFAULT_PORT);
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StubServer().start(port);
        System.out.println("stub server on http://127.0.0.1:" + port);
    }

    public Store store() {
        return store;
    }

    /** Registers the handler of an address; null leaves the address unanswered (404). */
    public void route(String path, Api api) {
        routes.put(path, api);
    }

    /** The handler of an address, so that a test can wrap it and put it back. */
    public Api api(String path) {
        return routes.get(path);
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        http.start();
    }

    /** The address the server answers on, for the links it hands out (images, pages, videos). */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Api api = routes.get(exchange.getRequestURI().getPath());
            reply = api == null ? Reply.notFound() : api.handle(new Request(exchange.getRequestMethod(),
                    params(exchange.getRequestURI().getRawQuery(), read(exchange.getRequestBody()))));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error("0", "服务器错误：" + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> params(String... encoded) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String text : encoded) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** A request: its method and its query and form fields together. */
    public static class Request {
        public final String method;
        private final Map<String, String> params;

        Request(String method, Map<String, String> params) {
            this.method = method;
            this.params = params;
        }

        /** The field, or "" when it was not sent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** An answer: the JSON envelope, or raw content such as a page or a video segment. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] bytes;

        Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public static Reply ok(Object body) {
            return envelope("1", "", body);
        }

        public static Reply error(String code, String msg) {
            return envelope(code, msg, null);
        }

        public static Reply envelope(String code, String msg, Object body) {
            JSONObject result = new JSONObject();
            result.put("code", code);
            result.put("msg", msg);
            JSONObject reply = new JSONObject();
            reply.put("result", result);
            reply.put("body", body);
            return raw("application/json; charset=UTF-8",
                    JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply raw(String contentType, byte[] bytes) {
            return new Reply(200, contentType, bytes);
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain", new byte[0]);
        }
    }
}
