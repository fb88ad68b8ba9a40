/*
 * Stand-in for the game's backend, which cannot be had here: MitaTec's account, filing,
 * statistics and payment server and the distribution server the channel plugin calls. It is a
 * plain in-memory server for tests and the README example, not the real service: HTTPS on
 * 127.0.0.1:443 (the code's fixed hosts reach it through the hosts file that the build writes,
 * target/stub-tls/hosts; -Dstub.address picks another loopback address), seeded from
 * stubs/data/backend.json. Each endpoint computes its reply from the request and the store.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    /** One request: its host, the path after the host, and the query and form parameters. */
    public static class Request {
        public final String host;
        public final String path;
        public final Map<String, String> params;

        Request(String host, String path, Map<String, String> params) {
            this.host = host;
            this.path = path;
            this.params = params;
        }

        public String get(String name) {
            return params.get(name);
        }
    }

    /** An endpoint: its reply as {code, msg, data}, or raw bytes for a file. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    private static Backend instance;

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** The actions of sysdk/account.asp, by their "action" parameter. */
    private final Map<String, Endpoint> accountActions = new HashMap<>();
    /** Every request received, oldest first, for tests to inspect. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Requests being answered now. */
    public final AtomicInteger inFlight = new AtomicInteger();
    public JSONObject data;
    /** Account per access token issued. */
    public final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    /** The last code sent per phone (the SMS gateway's part). */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Files served under /download/. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private Backend() {
        AccountApi.register(this);
        AppApi.register(this);
        LoginApi.register(this);
        SessionApi.register(this);
        PayApi.register(this);
        ChannelApi.register(this);
        UserCenterApi.register(this);
    }

    /** Starts the server once per JVM and gives it back with the seed data loaded anew. */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            Backend backend = new Backend();
            backend.listen();
            instance = backend;
        }
        instance.reset();
        return instance;
    }

    public synchronized void reset() throws IOException, JSONException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend.json")) {
            data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        requests.clear();
        tokens.clear();
        smsCodes.clear();
        files.clear();
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public void onAccountAction(String action, Endpoint endpoint) {
        accountActions.put(action, endpoint);
        endpoints.put("sysdk/account.asp", request -> {
            Endpoint handler = accountActions.get(request.get("action"));
            return handler == null ? fail(404, "unknown action") : handler.handle(request);
        });
    }

    private void listen() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] reply;
        int status = 200;
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            Request request = new Request(host == null ? "" : host.replaceAll(":\\d+$", ""), path, params);
            requests.add(request);
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null && path.startsWith("download/") && files.containsKey(path.substring(9))) {
                reply = files.get(path.substring(9));
            } else if (endpoint == null) {
                status = 404;
                reply = "not found".getBytes(StandardCharsets.UTF_8);
            } else {
                Object result;
                synchronized (this) {
                    result = endpoint.handle(request);
                }
                reply = result instanceof byte[] ? (byte[]) result : result.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The callers write "a=1&b=2" without encoding, so values are taken as they are. */
    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    // ---- replies ----

    public static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 200).put("msg", "success").put("data", data == null ? "" : data);
    }

    public static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    // ---- the store ----

    public JSONObject app(String appId) throws JSONException {
        return find(data.getJSONArray("apps"), "appId", appId);
    }

    public JSONArray accounts() throws JSONException {
        return data.getJSONArray("accounts");
    }

    public JSONObject account(String field, String value) throws JSONException {
        return value == null ? null : find(accounts(), field, value);
    }

    public static JSONObject find(JSONArray array, String field, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (value != null && value.equals(array.getJSONObject(i).optString(field))) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    /** The account an access token was issued for, or null. */
    public JSONObject byToken(String accessToken) {
        return accessToken == null ? null : tokens.get(accessToken);
    }

    public String newToken(JSONObject account) {
        String token = md5(account.optString("uid") + System.nanoTime() + Math.random());
        tokens.put(token, account);
        return token;
    }

    // ---- signing, as the callers sign ----

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** md5 of the named parameters' "key=value" in key order, then the key. */
    public static String sign(Map<String, String> params, List<String> names, String key) {
        List<String> sorted = new ArrayList<>(names);
        Collections.sort(sorted);
        StringBuilder text = new StringBuilder();
        for (String name : sorted) {
            text.append(name).append("=").append(params.get(name));
        }
        return md5(text.append(key).toString());
    }

    /** True when "sign" covers every other parameter of the request but the unsigned ones. */
    public static boolean signedWith(Request request, String key, String... unsigned) {
        List<String> names = new ArrayList<>(request.params.keySet());
        names.remove("sign");
        for (String name : unsigned) {
            names.remove(name);
        }
        return key != null && sign(request.params, names, key).equals(request.get("sign"));
    }
}
