/* Stand-in for the SDK's sign-in and billing server, which is not available here: see README. */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTPS on 127.0.0.1:443 (the hosts file in stubs/ maps the SDK's hosts here). Replies
 * {"code":0,"msg":...,"data":{...}}, computed from the request and the state kept in memory.
 */
public class SdkServer {
    private static final String USER = "/service_user/api/v3";
    private static final String PAY = "/service_pay/api/v2/client";
    private static HttpsServer server;
    private static JSONArray products;
    private static int nextId = 10001;
    private static final Map<String, Integer> uuidByChannelUid = new HashMap<>();
    private static final Map<String, Integer> uuidByToken = new HashMap<>();
    private static final Map<Integer, List<Integer>> uidsByUuid = new HashMap<>();
    private static final Map<String, Integer> uidByToken = new HashMap<>();

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        products = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/products.json")), StandardCharsets.UTF_8));
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext("server.p12")));
        server.createContext("/", SdkServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The TLS context of a keystore that the build made in the folder given by -Dtls.dir. */
    public static SSLContext sslContext(String keystore) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("tls.dir") + "/" + keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
            reply = answer(exchange.getRequestURI().getPath(), body, token);
        } catch (JSONException | NumberFormatException e) {
            reply = fail(400, "bad request: " + e.getMessage());
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static JSONObject fail(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized JSONObject answer(String path, JSONObject body, String token) throws JSONException {
        JSONObject data = new JSONObject();
        if (path.equals(USER + "/client/sdk/init")) {
            if (body.optString("appId").isEmpty()) {
                return fail(1001, "appId missing");
            }
            data.put("appId", body.getString("appId"));
        } else if (path.equals(USER + "/uuid/login/third")) {
            JSONObject payload = new JSONObject(body.getString("payload"));
            String channelUid = payload.optString("uid");
            if (channelUid.isEmpty() || payload.optString("token").isEmpty()) {
                return fail(1002, "channel account missing");
            }
            Integer uuid = uuidByChannelUid.computeIfAbsent(channelUid, key -> nextId++);
            String uuidToken = UUID.randomUUID().toString();
            uuidByToken.put(uuidToken, uuid);
            data.put("uuid", uuid).put("token", uuidToken);
        } else if (path.startsWith(USER + "/uuid/uid/")) {
            Integer uuid = uuidByToken.get(token);
            if (uuid == null) {
                return fail(401, "uuid token invalid");
            }
            List<Integer> uids = uidsByUuid.computeIfAbsent(uuid, key -> new ArrayList<>());
            if (path.endsWith("/list")) {
                data.put("list", new JSONArray(uids));
            } else if (path.endsWith("/create")) {
                uids.add(nextId);
                data.put("uid", nextId++);
            } else if (path.endsWith("/login")) {
                int uid = body.getInt("uid");
                if (!uids.contains(uid)) {
                    return fail(1003, "unknown uid");
                }
                String uidToken = UUID.randomUUID().toString();
                uidByToken.put(uidToken, uid);
                data.put("uid", uid).put("token", uidToken);
            } else {
                return null;
            }
        } else if (path.startsWith(PAY + "/")) {
            if (!uidByToken.containsKey(token)) {
                return fail(401, "uid token invalid");
            }
            if (path.equals(PAY + "/products")) {
                data.put("list", products);
            } else if (path.equals(PAY + "/order/create/quick")) {
                JSONObject product = null;
                for (int i = 0; i < products.length(); i++) {
                    if (products.getJSONObject(i).getString("productId").equals(body.optString("productId"))) {
                        product = products.getJSONObject(i);
                    }
                }
                if (product == null) {
                    return fail(2001, "unknown product");
                }
                data.put("orderId", "MO" + nextId++).put("price", product.get("productAmount"));
            } else {
                return null;
            }
        } else {
            return null;
        }
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
    }
}
