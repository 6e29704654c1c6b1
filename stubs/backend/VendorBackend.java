/*
 * Stand-in for the vendor backend the SDK talks to (user centre, pay centre, platform logs and the
 * id-card check of HostConsts): a small HTTP server on loopback. Point the SDK at it with the
 * system property gamesdk.host. State is kept in memory; every answer is computed from the
 * requests it has seen.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VendorBackend {
    static final int USER_NOT_FOUND = 10004;
    static final int WRONG_VERIFY_CODE = 10013;
    static final int WRONG_PASSWORD = 10016;
    static final int REAL_NAME_REFUSED = 10022;
    static final int USER_EXISTS = 10024;
    static final int BAD_REQUEST = 10000;

    /** A failed request: its errCode and errMsg go into the reply's meta. */
    static class Refused extends Exception {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        String uniqueId;
        int userId;
        String userName;
        String deviceId;
        String loginPlatform;
        String password;
        boolean authed;
        String birthday = "";
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final Map<String, User> usersById = new HashMap<>();
    /** Login key (tp plus account, number, device or code) → uniqueId. */
    private final Map<String, String> logins = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Map<String, Boolean> orders = new LinkedHashMap<>();
    /** Order id → uniqueId of the user the order is charged to. */
    private final Map<String, String> orderUsers = new HashMap<>();
    private final List<Map<String, Object>> logBatches = new ArrayList<>();
    private final List<Map<String, Object>> activations = new ArrayList<>();
    private final List<Map<String, Object>> loginBodies = new ArrayList<>();
    private boolean openRealName;

    public VendorBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts on a free loopback port and returns the host to give as gamesdk.host. */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last issued for an account, as the phone would receive it. */
    public synchronized String getVerifyCode(String account) {
        return verifyCodes.get(account);
    }

    public synchronized void setOpenRealName(boolean open) {
        openRealName = open;
    }

    public synchronized List<String> getOrderIds() {
        return new ArrayList<>(orders.keySet());
    }

    public synchronized String getOrderUser(String orderId) {
        return orderUsers.get(orderId);
    }

    public synchronized void markPaid(String orderId) {
        orders.put(orderId, true);
    }

    public synchronized List<Map<String, Object>> getLogBatches() {
        return new ArrayList<>(logBatches);
    }

    public synchronized List<Map<String, Object>> getActivations() {
        return new ArrayList<>(activations);
    }

    /** The bodies posted to the login path, oldest first. */
    public synchronized List<Map<String, Object>> getLoginBodies() {
        return new ArrayList<>(loginBodies);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, Object> reply = new LinkedHashMap<>();
        Map<String, Object> meta = new LinkedHashMap<>();
        try {
            Map<String, Object> params;
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body.isEmpty()) {
                params = new HashMap<>(query);
            } else if (contentType != null && contentType.contains("json")) {
                params = mapper.readValue(body, Map.class);
            } else {
                params = new HashMap<>(parseForm(body));
            }
            Object data;
            synchronized (this) {
                data = route(path, params, query, body);
            }
            meta.put("errCode", 0);
            meta.put("errMsg", "ok");
            reply.put("data", data);
        } catch (Refused e) {
            meta.put("errCode", e.code);
            meta.put("errMsg", e.getMessage());
        } catch (Exception e) {
            meta.put("errCode", BAD_REQUEST);
            meta.put("errMsg", String.valueOf(e));
        }
        reply.put("meta", meta);
        byte[] out = mapper.writeValueAsString(reply).getBytes("utf-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String path, Map<String, Object> p, Map<String, String> query, String body) throws Exception {
        switch (path) {
            case "/ucenter-app-server/api/v1/login/verify/code":
                String code = String.format("%06d", random.nextInt(1000000));
                verifyCodes.put(required(p, "accountNum"), code);
                return new HashMap<>();
            case "/ucenter-app-server/api/v2/login":
                if (!md5(body).equals(query.get("sign"))) {
                    throw new Refused(BAD_REQUEST, "sign mismatch");
                }
                loginBodies.add(p);
                return login(p);
            case "/ucenter-app-server/api/v1/login/token":
                String uniqueId = tokens.get(string(p, "token"));
                if (uniqueId == null) {
                    throw new Refused(USER_NOT_FOUND, "token invalid");
                }
                return loginReply(usersById.get(uniqueId), false);
            case "/ucenter-app-server/api/v1/login/account/number/register":
                return register(p);
            case "/ucenter-app-server/api/v1/login/account/number/resetPass":
                User user = usersById.get(required(p, "uniqueId"));
                if (user == null || user.password == null) {
                    throw new Refused(USER_NOT_FOUND, "user not found");
                }
                if (!user.password.equals(string(p, "accountOldPassword"))) {
                    throw new Refused(WRONG_PASSWORD, "wrong password");
                }
                user.password = required(p, "accountNewPassword");
                return new HashMap<>();
            case "/ucenter-app-server/api/v1/login/account/number/getbackPass":
                String account = required(p, "accountNum");
                checkVerifyCode(account, string(p, "verifyCode"));
                User owner = usersById.get(logins.get("app-pwd:" + account));
                if (owner == null) {
                    throw new Refused(USER_NOT_FOUND, "user not found");
                }
                owner.password = required(p, "accountPassword");
                return new HashMap<>();
            case "/ucenter-app-server/api/v1/account/name/check":
                User checked = usersById.get(required(p, "uniqueId"));
                if (checked == null) {
                    throw new Refused(USER_NOT_FOUND, "user not found");
                }
                return map("isRealName", !checked.birthday.isEmpty());
            case "/ucenter-app-server/api/v1/account/name/verification":
                User named = usersById.get(required(p, "uniqueId"));
                if (named == null) {
                    throw new Refused(USER_NOT_FOUND, "user not found");
                }
                named.birthday = birthday(string(p, "name"), string(p, "idCard"));
                return map("isRealName", true, "birthday", named.birthday);
            case "/sapi/v1/idCard/verification":
                return map("birthday", birthday(string(p, "name"), string(p, "idCard")));
            case "/pay-app-server/api/v1/order/basic":
                required(p, "goodsId");
                String orderId = UUID.randomUUID().toString().replace("-", "");
                orders.put(orderId, false);
                orderUsers.put(orderId, string(p, "uniqueId"));
                return map("orderId", orderId);
            case "/pay-app-server/api/v1/order/pay":
                return payOrder(p);
            case "/pay-app-server/api/v1/order/status":
                String id = required(p, "orderId");
                if (!orders.containsKey(id)) {
                    throw new Refused(BAD_REQUEST, "order not found");
                }
                return map("orderId", id, "success", orders.get(id));
            case "/htlog/api/v1/log":
                logBatches.add(p);
                return new HashMap<>();
            case "/wxlog/api/v1/log/app/promptly":
                activations.add(p);
                return new HashMap<>();
            default:
                throw new Refused(BAD_REQUEST, "no such path " + path);
        }
    }

    private Map<String, Object> login(Map<String, Object> p) throws Refused {
        String tp = required(p, "tp");
        String key;
        switch (tp) {
            case "app-visitor":
                key = tp + ":" + required(p, "deviceId");
                break;
            case "app-pwd":
                User user = usersById.get(logins.get(tp + ":" + required(p, "accountNum")));
                if (user == null) {
                    throw new Refused(USER_NOT_FOUND, "user not found");
                }
                if (!user.password.equals(string(p, "accountPassword"))) {
                    throw new Refused(WRONG_PASSWORD, "wrong password");
                }
                return loginReply(user, false);
            case "app-mobile":
                String mobile = required(p, "mobile");
                checkVerifyCode(mobile, string(p, "smsCode"));
                key = tp + ":" + mobile;
                break;
            case "app-we":
            case "app-qq":
            case "app-google":
                String code = string(p, "code");
                for (String name : new String[]{"idToken", "openid", "openId", "access_token"}) {
                    if (code == null) {
                        code = string(p, name);
                    }
                }
                if (code == null || code.isEmpty()) {
                    throw new Refused(BAD_REQUEST, "code is empty");
                }
                key = tp + ":" + code;
                break;
            default:
                throw new Refused(BAD_REQUEST, "unknown tp " + tp);
        }
        String uniqueId = logins.get(key);
        boolean isNew = uniqueId == null;
        User user = isNew ? newUser(key, tp, string(p, "deviceId")) : usersById.get(uniqueId);
        return loginReply(user, isNew);
    }

    private Map<String, Object> register(Map<String, Object> p) throws Refused {
        String account = required(p, "accountNum");
        String password = required(p, "accountPassword");
        if (account.matches("^\\d{11}$")) {
            checkVerifyCode(account, string(p, "verifyCode"));
        }
        String key = "app-pwd:" + account;
        if (logins.containsKey(key)) {
            throw new Refused(USER_EXISTS, "user exists");
        }
        User user = newUser(key, "app-pwd", string(p, "deviceId"));
        user.userName = account;
        user.password = password;
        return loginReply(user, true);
    }

    private Map<String, Object> payOrder(Map<String, Object> p) throws Refused {
        String orderId = required(p, "orderId");
        if (!orders.containsKey(orderId)) {
            throw new Refused(BAD_REQUEST, "order not found");
        }
        String platType = string(p, "platType");
        Map<String, Object> order = map("orderId", orderId, "platType", platType);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String prepayId = "wx" + orderId;
        if ("aliPay".equals(platType)) {
            order.put("aliPayInfo", "out_trade_no=" + orderId + "&nonce=" + nonce);
        } else {
            Map<String, Object> wxPayInfo = map("app_id", string(p, "gameId"), "partnerId", "p" + string(p, "gameId"),
                    "prepayId", prepayId, "nonce_str", nonce);
            wxPayInfo.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wxPayInfo.put("package", "Sign=WXPay");
            wxPayInfo.put("sign", md5(prepayId + nonce));
            order.put("wxPayInfo", wxPayInfo);
        }
        return order;
    }

    private User newUser(String key, String platform, String deviceId) {
        User user = new User();
        user.userId = usersById.size() + 1;
        user.uniqueId = UUID.randomUUID().toString().replace("-", "");
        user.userName = "user" + user.userId;
        user.deviceId = deviceId;
        user.loginPlatform = platform;
        user.authed = !"app-visitor".equals(platform);
        usersById.put(user.uniqueId, user);
        logins.put(key, user.uniqueId);
        return user;
    }

    private Map<String, Object> loginReply(User user, boolean isNew) {
        Map<String, Object> userInfo = map("uniqueId", user.uniqueId, "userId", user.userId, "userName", user.userName);
        userInfo.put("deviceId", user.deviceId);
        userInfo.put("loginPlatform", user.loginPlatform);
        userInfo.put("authed", user.authed);
        userInfo.put("isRealName", !user.birthday.isEmpty());
        userInfo.put("birthday", user.birthday);
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.uniqueId);
        Map<String, Object> data = map("userInfo", userInfo, "token", token, "needLogin", false);
        data.put("isNewUser", isNew);
        data.put("openRealName", openRealName);
        return data;
    }

    private void checkVerifyCode(String account, String code) throws Refused {
        String issued = verifyCodes.get(account);
        if (issued == null || !issued.equals(code)) {
            throw new Refused(WRONG_VERIFY_CODE, "wrong verify code");
        }
        verifyCodes.remove(account);
    }

    /** A well-formed 15- or 18-digit id card gives its yyyyMMdd birthday; anything else is refused. */
    private static String birthday(String name, String idCard) throws Refused {
        if (name == null || name.trim().isEmpty() || idCard == null) {
            throw new Refused(REAL_NAME_REFUSED, "real name refused");
        }
        if (idCard.matches("\\d{15}")) {
            return "19" + idCard.substring(6, 12);
        }
        if (idCard.matches("\\d{17}[\\dxX]")) {
            return idCard.substring(6, 14);
        }
        throw new Refused(REAL_NAME_REFUSED, "real name refused");
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static String string(Map<String, Object> p, String key) {
        Object value = p.get(key);
        return value == null ? null : value.toString();
    }

    private static String required(Map<String, Object> p, String key) throws Refused {
        String value = string(p, key);
        if (value == null || value.isEmpty()) {
            throw new Refused(BAD_REQUEST, key + " is empty");
        }
        return value;
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "utf-8"), URLDecoder.decode(value, "utf-8"));
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("utf-8");
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
