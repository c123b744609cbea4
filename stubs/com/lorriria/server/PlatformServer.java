// Stand-in for the SDK's platform server (sign-in, config, billing pages, logs), which no registry serves: a loopback HTTP server with accounts in memory, and its https side behind a CONNECT proxy.
package com.lorriria.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PlatformServer {
    static class User {
        String openId, nickName, headImgUrl = "", phone = "", signature = "", timestamp, token;
        int isNameAuth;
        transient String password;
    }

    /** phone -> last SMS code */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** each request's path and query, as received */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    // "acc:"/"phone:"/"imei:"/"wx:"/"fb:"/"google:" + key -> user
    private final Map<String, User> mUsers = new HashMap<>();
    private final Map<String, User> mTokens = new HashMap<>();
    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();
    /** the data file's contents; a test may change them */
    public final JsonObject data;
    private final HttpServer mServer;
    private final HttpsServer mTlsServer;
    private final ServerSocket mTunnel;
    /** the https side's self-signed certificate and key, made at start; a run trusts it */
    public final File keyStore;
    public static final String PASSWORD = "stand-in";

    private PlatformServer(JsonObject data) throws Exception {
        this.data = data;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        keyStore = File.createTempFile("platform", ".p12");
        keyStore.delete();
        keyStore.deleteOnExit();
        new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", "platform",
                "-keyalg", "RSA", "-dname", "CN=platform stand-in", "-ext", "SAN=dns:log.sdk.example", "-validity", "2")
                .inheritIO().start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        mTlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mTlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        mTlsServer.createContext("/", this::handle);
        mTlsServer.start();
        mTunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!mTunnel.isClosed()) {
                try {
                    Socket client = mTunnel.accept();
                    new Thread(() -> tunnel(client)).start();
                } catch (IOException ignored) {
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public static PlatformServer start(String dataFile) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        return new PlatformServer(JsonParser.parseString(text).getAsJsonObject());
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** the port of the app's https proxy */
    public int getTunnelPort() {
        return mTunnel.getLocalPort();
    }

    public void stop() throws IOException {
        mServer.stop(0);
        mTlsServer.stop(0);
        mTunnel.close();
    }

    // Answers the proxy's CONNECT, then joins the app's socket to the https side both ways
    private void tunnel(Socket client) {
        try (Socket app = client; Socket tls = new Socket(InetAddress.getLoopbackAddress(), mTlsServer.getAddress().getPort())) {
            InputStream in = app.getInputStream();
            StringBuilder head = new StringBuilder();
            for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) != -1; ) {
                head.append((char) c);
            }
            requests.add(head.toString().split(" HTTP/")[0]);
            app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            new Thread(() -> {
                try {
                    in.transferTo(tls.getOutputStream());
                    tls.shutdownOutput();
                } catch (IOException ignored) {
                }
            }).start();
            tls.getInputStream().transferTo(app.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    // The app reaches us as its http proxy: the URI may be absolute, so route by path only
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        path = path.substring(1);
        ex.getRequestBody().readAllBytes();
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String account = q.get("account");
        String route = path.startsWith("init/") ? "init" : path;
        User user;
        switch (route) {
            case "sms/send":
                String code = String.format("%06d", mRandom.nextInt(1000000));
                smsCodes.put(account, code);
                System.out.println("SMS to " + account + ": " + code);
                json(ex, answer(200, "code sent", null));
                break;
            case "login/phone":
                code = smsCodes.get(account);
                if (code == null || !code.equals(q.get("code"))) {
                    json(ex, answer(400, "wrong code", null));
                } else {
                    user = user("phone:" + account, account);
                    user.phone = account;
                    login(ex, user);
                }
                break;
            case "register/account":
                if (mUsers.containsKey("acc:" + account)) {
                    json(ex, answer(400, "account taken", null));
                } else {
                    user = user("acc:" + account, account);
                    user.password = q.get("password");
                    login(ex, user);
                }
                break;
            case "login/account":
                user = mUsers.get("acc:" + account);
                if (user == null || !user.password.equals(q.get("password"))) {
                    json(ex, answer(400, "wrong account or password", null));
                } else {
                    login(ex, user);
                }
                break;
            case "user/password":
                user = mUsers.get("acc:" + account);
                if (user == null || !user.password.equals(q.get("oldPassword"))) {
                    json(ex, answer(400, "wrong password", null));
                } else {
                    // newPassword comes plain; store it in the Base64 form that login sends
                    user.password = Base64.getEncoder().encodeToString(q.get("newPassword").getBytes(StandardCharsets.UTF_8));
                    json(ex, answer(200, "password changed", user));
                }
                break;
            case "login/anonymous":
                login(ex, user("imei:" + q.get("imei"), "Guest"));
                break;
            case "login/wx":
                login(ex, user("wx:" + q.get("code"), "WeChat user"));
                break;
            case "login/fb":
            case "login/google":
                login(ex, user(path.substring(6) + ":" + q.get("token"), path.substring(6) + " user"));
                break;
            case "token/check":
                write(ex, 200, "application/json", mTokens.containsKey(q.get("token"))
                        ? "{\"status\":0,\"msg\":\"ok\"}" : "{\"status\":10,\"msg\":\"token expired, please log in\"}");
                break;
            case "user/auth":
                user = mTokens.get(q.get("token"));
                if (user == null) {
                    json(ex, answer(400, "unknown token", null));
                } else if (empty(q.get("realname")) || empty(q.get("identity"))) {
                    json(ex, answer(400, "name and identity number needed", null));
                } else {
                    user.isNameAuth = 1;
                    json(ex, answer(200, "verified", null));
                }
                break;
            case "config":
            case "init":
                // a data file without this part answers 404
                if (data.has(route)) {
                    write(ex, 200, "application/json", data.get(route).toString());
                } else {
                    write(ex, 404, "text/plain", "no " + route);
                }
                break;
            case "device/active":
            case "device/post":
            case "role/add":
            case "device/token":
            case "log":
            case "google/init":
                json(ex, answer(200, "ok", new HashMap<>()));
                break;
            case "google/pay":
                write(ex, 200, "application/json", "{\"paid\":false}");
                break;
            case "pay/init":
                Map<String, String> order = new LinkedHashMap<>();
                order.put("orderStatus", "1");
                order.put("orderName", q.get("orderName"));
                order.put("orderId", q.get("cpOrderId"));
                order.put("payType", "");
                order.put("orderAmount", q.get("orderAmount"));
                page(ex, "<p id=o></p><button onclick='window.PayJs.payFinish(JSON.stringify(r))'>Pay</button><script>var r="
                        + mGson.toJson(order) + ";document.getElementById('o').textContent=r.orderName+' '+r.orderAmount;</script>");
                break;
            case "usercenter/to/page":
                page(ex, "<a href='javascript:UserCenterJs.swithAccount()'>Switch account</a><br>"
                        + "<a href='javascript:UserCenterJs.certification()'>Certification</a><br>"
                        + "<a href='javascript:UserCenterJs.close()'>Close</a><script>function authCallback(s){}</script>");
                break;
            case "customer/page":
                page(ex, "<pre id=d></pre><script>document.getElementById('d').textContent="
                        + mGson.toJson(q.get("data")) + ";</script>");
                break;
            default:
                write(ex, 404, "text/plain", "not found");
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Gets or makes the user kept under key. */
    private User user(String key, String nickName) {
        return mUsers.computeIfAbsent(key, k -> {
            User u = new User();
            u.openId = String.valueOf(100000 + mUsers.size());
            u.nickName = nickName;
            return u;
        });
    }

    /** Every login issues a fresh token. */
    private void login(HttpExchange ex, User user) throws IOException {
        user.token = UUID.randomUUID().toString();
        user.timestamp = String.valueOf(System.currentTimeMillis());
        mTokens.put(user.token, user);
        json(ex, answer(200, "login success", user));
    }

    private static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private void json(HttpExchange ex, Object body) throws IOException {
        write(ex, 200, "application/json", mGson.toJson(body));
    }

    private static void page(HttpExchange ex, String body) throws IOException {
        write(ex, 200, "text/html", "<html><meta charset=utf-8><body>" + body + "</body></html>");
    }

    private static void write(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
