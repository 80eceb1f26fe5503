// Stand-in for the game's servers: the channel SDK server (/sdk/...), the aggregator server (/peldadex/...) and the report endpoints (/report/...).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
    public static final long APP_ID = 1001;
    public static final String APP_KEY = "peldadex-app-key-1001";
    public static final String SERVER_PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgXXLtOTLR6E8KbaG5+Tv4YScjq6auzJmZgUXNvmVQVCm7NWobqpj7SlIhem5uPLw4MSuHBHCUITiyjUQ2qC1TZ2sbbQ94HrkRGrTx4SPO9/SQX7rE1HXia3sHW95V8WgFnFeBzRUQcXAQX7fllqlNdw9pMeW7PmD+BOm2wXPSp72JTE02WkCiWROKVLhHEFc4r29DPt2LT7fdLLNDcNNQPc2jhJHBprtPGlsIVa6CmQPnFJ8EDuXzeqVN9sKEVjbpipN7PzgbHlouOtEtI9tS1mw4XAgpwv5DoBDaRWEequslbfSDkN90Vnxkv0ESrsFBR8pxF4KQASZ3gfLSOHnGSwqt34POAvFmuvCx2NLrtVVOH56FxDSVRD/fPCu9QO0CzKK1Tn6UL2zgMGBv/wwMskNG2QhgiSU0l/BHlGAvD3mEYDwx0KNuObvrZNCpUGhX95BhHU8cReDZEOfW1YIWzd28HluKMx0m+vtJjHm49J0wB3CpbOetve1TrliN5SGHupbFZ0aa5QBoayBfJjEl1CFVZSrhCGrZbxN1/uy5i8Ydrt6oiTJ+/M4Rg9hNyqfldMVhXBkutHfRa4W+kCaj7UHw1J+N2orgW1oxo9mrNgJUVskMznDCIPGG/sCWBd3iByTN9mhwc/l5qOqQXGC+2CJ6/73d0hjGQtE1+DXmkEJ3MNyoTUD/dKi13GabrKbFc3zneFSaIrDfKNFQjup6+KAdNpfsLGxDrTfngSeCYyfRxihUYleJrnOvSFmN8kVYN+D+0HlrfjfgbrEgSMabqxgX8R8shyHoI2jhv=";
    public static final String CLIENT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDjnm6pkgDTG/yAIxHtPRpIUj0zfaOYUtEmPjHLNIam/h1yVa6SVG9ASvmQJDZcY/XJUG4VXc73XhQEkKSvCm8NlznM3j32ivA4LIUaxiUmZ5xi8xxEjeLWbDNUby9C/0aBAeqomSbl9NdynysbOHv7HDDbdDhGuSuPG7WaqlRMwIDAQAB";
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final long TOKEN_LIFETIME = 7L * 24 * 60 * 60 * 1000;

    private static final List<String> SDK_PATHS = Arrays.asList("user/canTouristLogin", "user/touristLogin", "user/login",
            "user/queryAccountBind", "user/platformAccountBind", "order/createOrder", "order/queryOrder", "order/unsubscribe");
    private static final List<String> AGGREGATOR_PATHS = Arrays.asList("user/canTouristLogin", "user/touristLogin",
            "user/verifyAccount", "user/touristBind");

    public static class Order {
        public String orderId;
        public long userId;
        public int channelId;
        public String productId;
        public String productName;
        public String money;
        public String currencyType;
        public String cpOrderId;
        public String cpTransparent;
        public long createtime;
        public volatile int state;
    }

    /** A user of the channel server. */
    private static class User {
        String token;
        long tokenTime;
        final Map<Integer, String> usernames = new LinkedHashMap<>();
    }

    /** A user of the aggregator server. */
    private static class AggregatorUser {
        long userID;
        String username;
        String token;
        long timestamp;
        boolean tourist;
    }

    /** A failure answer: code (channel server) or state (aggregator) and its message. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    public volatile boolean touristLoginAllowed = true;

    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, Long> identities = new HashMap<>();
    private final Map<String, AggregatorUser> aggregatorUsers = new HashMap<>();
    private long nextUserId = 10001;
    private long nextAggregatorUserId = 100001;
    private final AtomicInteger orderCounter = new AtomicInteger();
    private HttpServer http;

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = path.startsWith("/report/") ? "text/plain; charset=utf-8" : "application/json; charset=utf-8";
        String body;
        int status = 200;
        try {
            synchronized (this) {
                if (path.startsWith("/sdk/") && SDK_PATHS.contains(path.substring(5))) {
                    body = sdk(path.substring(5), new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
                } else if (path.startsWith("/peldadex/") && AGGREGATOR_PATHS.contains(path.substring(10))) {
                    body = aggregator(path.substring(10), exchange.getRequestURI().getRawQuery());
                } else if (path.equals("/report/get")) {
                    reports.add(exchange.getRequestURI().getRawQuery());
                    body = "ok";
                } else if (path.equals("/report/post")) {
                    for (String line : new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8).split("\n")) {
                        if (!line.trim().isEmpty()) {
                            reports.add(line);
                        }
                    }
                    body = "ok";
                } else {
                    status = 404;
                    type = "text/plain; charset=utf-8";
                    body = "not found";
                }
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    // ---- channel SDK server ----

    private String sdk(String path, String body) throws Exception {
        JSONObject envelope = new JSONObject(body);
        JSONObject answer = new JSONObject();
        try {
            if (!sign(envelope).equals(envelope.optString("sign"))) {
                throw new Fail(1004, "sign error");
            }
            if (envelope.optLong("appid", -1) != APP_ID) {
                throw new Fail(1005, "unknown app");
            }
            JSONObject in = new JSONObject(new String(rsa(Cipher.DECRYPT_MODE,
                    Base64.getDecoder().decode(envelope.getString("data"))), StandardCharsets.UTF_8));
            JSONObject data = sdkCall(path, in);
            answer.put("code", 1).put("desc", "success").put("data", data == null ? JSONObject.NULL
                    : Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, data.toString().getBytes(StandardCharsets.UTF_8))));
        } catch (Fail fail) {
            answer.put("code", fail.code).put("desc", fail.getMessage());
        }
        return answer.toString();
    }

    private JSONObject sdkCall(String path, JSONObject in) throws JSONException {
        switch (path) {
            case "user/canTouristLogin":
                if (!touristLoginAllowed) {
                    throw new Fail(2001, "tourist login closed");
                }
                return new JSONObject().put("canTouristLogin", true);
            case "user/touristLogin": {
                long userId = parseId(in.opt("userId"));
                if (!users.containsKey(userId)) {
                    Long known = identities.get("0:" + in.optString("uniqueIdentify"));
                    userId = known != null ? known : newUser(0, in.optString("uniqueIdentify"), null);
                }
                return session(userId);
            }
            case "user/login": {
                JSONObject extension = in.optJSONObject("extension");
                if (extension == null) {
                    if (!in.has("token")) {
                        throw new Fail(2004, "login failed");
                    }
                    long userId = parseId(in.opt("userId"));
                    checkToken(userId, in.optString("token"));
                    return session(userId);
                }
                int channelId = in.optInt("channelId");
                if (channelId == 0) {
                    long userId = parseId(extension.opt("uid"));
                    checkToken(userId, extension.optString("session"));
                    return session(userId);
                }
                String identity = identity(extension);
                Long known = identities.get(channelId + ":" + identity);
                return session(known != null ? known : newUser(channelId, identity, in.optString("userName")));
            }
            case "user/queryAccountBind": {
                User user = checkToken(parseId(in.opt("userId")), in.optString("token"));
                JSONArray bindlist = new JSONArray();
                for (Map.Entry<Integer, String> entry : user.usernames.entrySet()) {
                    bindlist.put(new JSONObject().put("channelId", entry.getKey()).put("username", entry.getValue()));
                }
                return new JSONObject().put("bindlist", bindlist);
            }
            case "user/platformAccountBind": {
                long userId = parseId(in.opt("userId"));
                User user = existingUser(userId);
                int channelId = in.optInt("channelId");
                String identity = identity(in.optJSONObject("extension"));
                String key = channelId + ":" + identity;
                if (identities.containsKey(key)) {
                    throw new Fail(2002, "account already bound");
                }
                identities.put(key, userId);
                String userName = in.optString("userName");
                user.usernames.put(channelId, userName.isEmpty() ? identity : userName);
                return session(userId);
            }
            case "order/createOrder": {
                Order order = new Order();
                order.userId = parseId(in.opt("userId"));
                existingUser(order.userId);
                order.channelId = in.optInt("channelId");
                order.productId = in.optString("productId");
                order.productName = in.optString("productName");
                order.money = in.optString("money");
                order.currencyType = in.optString("currencyType");
                order.cpOrderId = in.optString("cpOrderId");
                order.cpTransparent = in.optString("cpTransparent");
                order.createtime = System.currentTimeMillis();
                order.orderId = "MI" + order.createtime + orderCounter.incrementAndGet();
                order.state = 1;
                orders.put(order.orderId, order);
                return new JSONObject().put("orderId", order.orderId).put("createtime", order.createtime)
                        .put("extension", payExtension(order));
            }
            case "order/queryOrder": {
                Order order = orders.get(in.optString("orderId"));
                if (order == null || order.userId != parseId(in.opt("userId"))) {
                    throw new Fail(3001, "order not found");
                }
                return new JSONObject().put("orderId", order.orderId).put("state", order.state);
            }
            default: { // order/unsubscribe
                long userId = parseId(in.opt("userId"));
                checkToken(userId, in.optString("token"));
                for (Order order : orders.values()) {
                    if (order.userId == userId && order.state == 3 && order.productId.equals(in.optString("productId"))
                            && order.cpOrderId.equals(in.optString("cpOrderId"))) {
                        order.state = 5;
                        return null;
                    }
                }
                throw new Fail(3002, "no subscription");
            }
        }
    }

    /** The payment parameters the channel's client SDK needs, as JSON text. */
    private String payExtension(Order order) throws JSONException {
        // Alipay app-pay order strings carry URL-encoded values plus sign_type, charset, timestamp
        // and version, and are signed with the merchant's RSA key. This one has three bare fields
        // and a lowercase-hex MD5 of them, so only this code's own md5 can check it.
        if (order.channelId == 11) {
            JSONObject biz = new JSONObject().put("out_trade_no", order.orderId).put("total_amount", yuan(order.money))
                    .put("subject", order.productName);
            String rest = "app_id=" + APP_ID + "&biz_content=" + biz + "&method=alipay.trade.app.pay";
            return new JSONObject().put("body", rest + "&sign=" + md5(rest)).toString();
        }
        if (order.channelId == 4) {
            // WeChat Pay signs app-pay fields with MD5 of the sorted pairs plus "&key=" and the
            // merchant key, in upper case, and gets prepayid from its unified order. Here prepayid
            // is built from the order id, and sign(wx) is a lowercase MD5 with no key.
            JSONObject wx = new JSONObject().put("appid", WEIXIN_APP_ID).put("partnerid", "1900000109")
                    .put("prepayid", "wx" + order.orderId).put("noncestr", newToken())
                    .put("timestamp", String.valueOf(order.createtime / 1000)).put("package", "Sign=WXPay");
            return wx.put("sign", sign(wx)).toString();
        }
        return "{}";
    }

    private static String yuan(String cents) {
        try {
            return new BigDecimal(cents).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    /** Creates a user with one channel identity; a null username means a tourist ("游客<userId>"). */
    private long newUser(int channelId, String identity, String userName) {
        long userId = nextUserId++;
        User user = new User();
        user.usernames.put(channelId, userName == null ? "游客" + userId : userName.isEmpty() ? identity : userName);
        users.put(userId, user);
        identities.put(channelId + ":" + identity, userId);
        return userId;
    }

    private User existingUser(long userId) {
        User user = users.get(userId);
        if (user == null) {
            throw new Fail(2004, "login failed");
        }
        return user;
    }

    private User checkToken(long userId, String token) {
        User user = users.get(userId);
        if (user == null || !token.equals(user.token) || System.currentTimeMillis() - user.tokenTime > TOKEN_LIFETIME) {
            throw new Fail(2003, "token expired");
        }
        return user;
    }

    /** Issues a fresh token to the user and answers with it. */
    private JSONObject session(long userId) throws JSONException {
        User user = users.get(userId);
        user.token = newToken();
        user.tokenTime = System.currentTimeMillis();
        return new JSONObject().put("appid", APP_ID).put("userId", userId).put("token", user.token);
    }

    /** A channel account's identity: its uid, or its session when the uid is empty. */
    private static String identity(JSONObject extension) {
        String identity = extension == null ? "" : extension.optString("uid");
        if (identity.isEmpty() && extension != null) {
            identity = extension.optString("session");
        }
        if (identity.isEmpty()) {
            throw new Fail(2004, "login failed");
        }
        return identity;
    }

    // ---- aggregator server ----

    private String aggregator(String path, String rawQuery) throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String sign = params.remove("sign");
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            content.append(content.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            if (!"1001".equals(params.get("appID"))) {
                throw new Fail(0, "unknown app");
            }
            if (!md5(content + APP_KEY).equals(sign)) {
                throw new Fail(0, "sign error");
            }
            return new JSONObject().put("state", 1).put("data", aggregatorCall(path, params)).toString();
        } catch (Fail fail) {
            return new JSONObject().put("state", fail.code).put("msg", fail.getMessage()).toString();
        }
    }

    private JSONObject aggregatorCall(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "user/canTouristLogin":
                return new JSONObject().put("canTouristLogin", touristLoginAllowed);
            case "user/touristLogin": {
                if (!touristLoginAllowed) {
                    throw new Fail(2, "tourist login closed");
                }
                String unique = params.get("uniqueIdentify");
                if (unique == null || unique.isEmpty()) {
                    throw new Fail(0, "missing uniqueIdentify");
                }
                AggregatorUser user = aggregatorUsers.get("tourist:" + unique);
                if (user == null) {
                    user = newAggregatorUser("tourist:" + unique, true);
                    user.username = "游客" + user.userID;
                }
                return aggregatorSession(user);
            }
            case "user/verifyAccount": {
                String sid = channelCheck(params);
                AggregatorUser user = aggregatorUsers.get("channel:" + sid);
                if (user == null) {
                    user = newAggregatorUser("channel:" + sid, false);
                    user.username = firstUsername(sid);
                }
                return aggregatorSession(user);
            }
            default: { // user/touristBind
                String sid = channelCheck(params);
                AggregatorUser tourist = null;
                for (AggregatorUser user : aggregatorUsers.values()) {
                    if (String.valueOf(user.userID).equals(params.get("userID"))) {
                        tourist = user;
                    }
                }
                if (tourist == null || !tourist.tourist) {
                    throw new Fail(4, "not a tourist account");
                }
                if (aggregatorUsers.containsKey("channel:" + sid)) {
                    throw new Fail(2, "already bound");
                }
                aggregatorUsers.put("channel:" + sid, tourist);
                tourist.tourist = false;
                return aggregatorSession(tourist);
            }
        }
    }

    /** The channel server's token check of params sid and token; returns the sid. */
    private String channelCheck(Map<String, String> params) {
        String sid = String.valueOf(params.get("sid"));
        try {
            checkToken(parseId(sid), String.valueOf(params.get("token")));
        } catch (Fail fail) {
            throw new Fail(3, "token expired");
        }
        return sid;
    }

    private String firstUsername(String sid) {
        Iterator<String> names = users.get(parseId(sid)).usernames.values().iterator();
        return names.hasNext() ? names.next() : sid;
    }

    private AggregatorUser newAggregatorUser(String key, boolean tourist) {
        AggregatorUser user = new AggregatorUser();
        user.userID = nextAggregatorUserId++;
        user.tourist = tourist;
        aggregatorUsers.put(key, user);
        return user;
    }

    private static JSONObject aggregatorSession(AggregatorUser user) throws JSONException {
        user.token = newToken();
        user.timestamp = System.currentTimeMillis();
        return new JSONObject().put("userID", user.userID).put("username", user.username).put("token", user.token)
                .put("timestamp", user.timestamp).put("isTouristAccount", user.tourist);
    }

    // ---- helpers ----

    /** MD5 of every field but "sign" as key=value, keys sorted, joined with "&". */
    static String sign(JSONObject object) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("sign")) {
                keys.add(key);
            }
        }
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            content.append(content.length() > 0 ? "&" : "").append(key).append('=').append(object.opt(key));
        }
        return md5(content.toString());
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** RSA/ECB/PKCS1Padding block by block: encrypts with the client public key, decrypts with the server private key. */
    private static byte[] rsa(int mode, byte[] input) throws Exception {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        Key key = mode == Cipher.ENCRYPT_MODE
                ? factory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(CLIENT_PUBLIC_KEY)))
                : factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(SERVER_PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        int block = mode == Cipher.ENCRYPT_MODE ? 117 : 128;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += block) {
            out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
        }
        return out.toByteArray();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static long parseId(Object value) {
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
