// Stand-in for the SDK's backend server (not available here): a small HTTP server on this machine that
// answers every ApiService call from in-memory state (games, accounts, tokens, SMS codes, orders, roles,
// gifts). Each call is a JSON POST to /api/...; the reply is {"code":0,"msg":"","data":...}, code 0 = ok.
// Billing stays unpaid: only a test's own markPaid call pays an order.
package standin.server;

import com.garvefen.gson.JsonArray;
import com.garvefen.gson.JsonElement;
import com.garvefen.gson.JsonObject;
import com.garvefen.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StandInServer {

    public static final int DEFAULT_PORT = 18765;

    /** Games the server serves: game_id -> product_key (the server's own setting, see addGame). */
    private static final Map<String, String> GAMES = new ConcurrentHashMap<>();

    private static StandInServer running;

    private final HttpServer server;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Api> routes = new HashMap<>();

    /** The server's own settings, sent with init (and flags used by the other calls); tests may change them. */
    public final JsonObject settings;

    private final Map<String, User> users = new HashMap<>();            // uid -> user
    private final Map<String, String> byAccount = new HashMap<>();      // account -> uid
    private final Map<String, String> byPhone = new HashMap<>();        // bound phone -> uid
    private final Map<String, String> byIdentity = new HashMap<>();     // device / code / session / third_uid -> uid
    private final Map<String, String> tokens = new HashMap<>();         // token -> uid
    private final Map<String, String> smsCodes = new HashMap<>();       // phone -> last code sent
    private final Map<String, JsonObject> orders = new HashMap<>();     // cp_order_id -> order
    private final Map<String, JsonObject> roles = new HashMap<>();      // uid/server_id/role_id -> role
    private final List<String> chats = new ArrayList<>();
    private final Map<String, String> giftCodes = new HashMap<>();      // uid/gift_id -> code given
    private final Map<String, String[]> proposals = new HashMap<>();    // register token -> {account, password}
    private int nextUid = 10001;

    private static class User {
        String uid;
        String account;
        String password = "";
        String phone = "";
        String identity = "";
        boolean minor;
        int age;
        long createTime = System.currentTimeMillis() / 1000;
    }

    private static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private interface Api {
        JsonElement call(JsonObject p) throws Fail;
    }

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        settings = defaultSettings();
        addRoutes();
        server.createContext("/api/", this::handleApi);
        server.createContext("/page/", this::handlePage);
        server.createContext("/h5/", this::handlePage);
        server.createContext("/img/", this::handleImage);
        FusionApi.install(server);
        AdReportApi.install(server);
    }

    /** Registers a game the server serves; init and every other call are refused for other game ids. */
    public static void addGame(String gameId, String productKey) {
        GAMES.put(gameId, productKey);
    }

    public static synchronized StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.server.start();
        running = s;
        System.out.println("[standin] server on " + s.baseUrl);
        return s;
    }

    public synchronized void stop() {
        server.stop(0);
        if (running == this) {
            running = null;
        }
    }

    /** args: [port] [game_id:product_key ...] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        for (int i = 1; i < args.length; i++) {
            String[] game = args[i].split(":", 2);
            addGame(game[0], game.length > 1 ? game[1] : "");
        }
        start(port);
    }

    /** For tests: the last code sent to this phone, or null. */
    public static String lastSmsCode(String phone) {
        synchronized (running) {
            return running.smsCodes.get(phone);
        }
    }

    /** For tests only: marks the order paid, as a payment notice from a pay channel would. */
    public static void markPaid(String cpOrderId) {
        synchronized (running) {
            JsonObject order = running.orders.get(cpOrderId);
            if (order != null) {
                order.addProperty("paid", true);
            }
        }
    }

    /** For the fusion server: whether token is a live login token of uid. */
    public static boolean tokenValid(String uid, String token) {
        StandInServer s = running;
        if (s == null) {
            return false;
        }
        synchronized (s) {
            return uid != null && uid.equals(s.tokens.get(token));
        }
    }

    public static StandInServer current() {
        return running;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    private JsonObject defaultSettings() {
        JsonObject s = new JsonObject();
        s.addProperty("app_announce_status", 1);
        s.addProperty("assistive_touch", 1);
        s.addProperty("real_name_auth", 1);
        s.addProperty("only_phone_register", 0);
        s.addProperty("prevention_of_addiction", 1);
        s.addProperty("minor_play_time", false);   // whether minors are inside their allowed play hours now
        s.addProperty("official_account_name", "garvefen");
        s.addProperty("one_click_login_key", "");
        s.addProperty("wx_appid", "");
        JsonObject modules = new JsonObject();
        modules.add("wode", module("wode", "我的", "", "", 0));
        modules.add("gift", module("gift", "礼包", "", "", 0));
        modules.add("wx_public", module("wx_public", "公众号", "", "", 0));
        modules.add("customer", module("customer", "客服", "/page/customer", "", 0));
        modules.add("red_packet", module("red_packet", "红包", "/page/red_packet", "right", 0.8));
        s.add("app_module", modules);
        // Not sent with init: read by the server's own calls.
        s.addProperty("is_force_phone", "0");
        s.addProperty("is_auto_pop_up", "");
        s.addProperty("is_un_read_mail", 0);
        s.add("report_requite", new JsonArray());
        s.addProperty("is_enable_charge", true);
        // Rewards offered for the real-name check to accounts not yet verified (image_url each).
        s.addProperty("real_name_title", "实名认证领取奖励");
        s.add("real_name_config", new JsonArray());
        JsonArray channels = new JsonArray();
        channels.add(channel("支付宝", "app", 1));
        channels.add(channel("微信", "h5", 0));
        s.add("pay_channels", channels);
        JsonArray gifts = new JsonArray();
        gifts.add(gift(1, "新手礼包"));
        gifts.add(gift(2, "每日礼包"));
        s.add("gifts", gifts);
        JsonObject pop = new JsonObject();
        pop.addProperty("image_url", baseUrl + "/img/h5pop.png");
        pop.addProperty("url", "/page/h5pop");
        pop.addProperty("position", "center");
        pop.addProperty("size", 0.8);
        pop.addProperty("width", 400);
        pop.addProperty("height", 300);
        pop.addProperty("time", 3);
        s.add("h5_pop", pop);
        return s;
    }

    private JsonObject module(String key, String name, String path, String position, double size) {
        JsonObject m = new JsonObject();
        m.addProperty("key", key);
        m.addProperty("name", name);
        m.addProperty("img_url", baseUrl + "/img/" + key + ".png");
        m.addProperty("url", path.isEmpty() ? "" : baseUrl + path);
        m.addProperty("position", position);
        m.addProperty("size", size);
        m.addProperty("is_open", 1);
        return m;
    }

    private JsonObject channel(String name, String type, int isDefault) {
        JsonObject c = new JsonObject();
        c.addProperty("name", name);
        c.addProperty("image", baseUrl + "/img/pay_" + type + ".png");
        c.addProperty("is_default", isDefault);
        c.addProperty("type", type);
        return c;
    }

    private JsonObject gift(int id, String title) {
        JsonObject g = new JsonObject();
        g.addProperty("gift_id", id);
        g.addProperty("gift_title", title);
        g.addProperty("image_url", baseUrl + "/img/gift" + id + ".png");
        return g;
    }

    private void addRoutes() {
        routes.put("/api/init", this::init);
        routes.put("/api/report/startup", p -> ok());
        routes.put("/api/report/login", p -> {
            user(p);
            return ok();
        });
        // Sent before the new account's login is stored, so it carries no token.
        routes.put("/api/report/register", p -> ok());
        routes.put("/api/heartbeat", p -> {
            user(p);
            return ok();
        });
        routes.put("/api/role/report", this::reportRole);
        routes.put("/api/chat", this::chat);
        routes.put("/api/login/device", p -> loginIdentity("device:" + need(p, "device_id")));
        routes.put("/api/login/token", this::loginToken);
        routes.put("/api/login/param", this::loginParams);
        routes.put("/api/login/account", p -> loginPassword(byAccount.get(need(p, "account")), p));
        routes.put("/api/login/phone", p -> loginPassword(byPhone.get(need(p, "phone")), p));
        routes.put("/api/login/session", this::loginSession);
        routes.put("/api/login/code", p -> loginIdentity("code:" + need(p, "code")));
        routes.put("/api/login/sms", this::loginSms);
        routes.put("/api/register/phone", this::loginSms);
        routes.put("/api/account/propose", this::proposeAccount);
        routes.put("/api/register/quick", this::registerProposed);
        routes.put("/api/register/account", this::registerAccount);
        routes.put("/api/logout", this::logout);
        routes.put("/api/sms/send", this::sendSms);
        routes.put("/api/sms/check", p -> {
            checkSms(p, false);
            return ok();
        });
        routes.put("/api/account/phone", this::phoneInfo);
        routes.put("/api/account/reset_password", this::resetPassword);
        routes.put("/api/account/bind_phone", this::bindPhone);
        routes.put("/api/realname", this::realName);
        routes.put("/api/pay/config", this::payConfig);
        routes.put("/api/order/create", this::createOrder);
        routes.put("/api/order/status", this::orderStatus);
        routes.put("/api/gift/list", this::giftList);
        routes.put("/api/gift/get", this::getGift);
        routes.put("/api/h5pop", this::h5Pop);
        routes.put("/api/subscription", p -> {
            user(p);
            JsonObject info = new JsonObject();
            info.addProperty("QR_code", baseUrl + "/img/qr_code.png");
            info.addProperty("background", baseUrl + "/img/subscription.png");
            return info;
        });
    }

    // ---------------- calls ----------------

    private JsonElement init(JsonObject p) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"app_announce_status", "assistive_touch", "real_name_auth",
                "only_phone_register", "prevention_of_addiction", "official_account_name",
                "one_click_login_key", "wx_appid", "app_module"}) {
            info.add(key, settings.get(key).deepCopy());
        }
        JsonObject pages = new JsonObject();
        pages.addProperty("agreement", baseUrl + "/h5/agreement?game_id=" + str(p, "game_id"));
        info.add("h5_page", pages);
        return info;
    }

    private JsonElement reportRole(JsonObject p) throws Fail {
        User u = user(p);
        JsonObject role = new JsonObject();
        for (String key : new String[]{"role_type", "role_id", "role_name", "role_level", "server_id",
                "server_name", "create_role_time", "money", "experience"}) {
            if (p.has(key)) {
                role.add(key, p.get(key));
            }
        }
        roles.put(u.uid + "/" + need(p, "server_id") + "/" + need(p, "role_id"), role);
        return ok();
    }

    private JsonElement chat(JsonObject p) throws Fail {
        User u = user(p);
        if (!roles.containsKey(u.uid + "/" + str(p, "server_id") + "/" + str(p, "role_id"))) {
            throw new Fail(50060, "角色未上报");
        }
        chats.add(u.uid + "/" + str(p, "role_id") + ": " + str(p, "message"));
        return ok();
    }

    private JsonElement loginToken(JsonObject p) throws Fail {
        String token = str(p, "token");
        String uid = tokens.get(token);
        if (uid == null) {
            throw new Fail(50017, "登录已失效，请重新登录");
        }
        checkAdult(users.get(uid));
        return userJson(users.get(uid), token, false);
    }

    /** A third-party plugin's sign-in: the SDK account bound to its third_uid. */
    private JsonElement loginParams(JsonObject p) throws Fail {
        need(p, "third_token");
        return loginIdentity("third:" + need(p, "third_uid"));
    }

    /** Logs into the account linked to this identity, creating it on first use. */
    private JsonElement loginIdentity(String identity) throws Fail {
        String uid = byIdentity.get(identity);
        boolean created = uid == null;
        if (created) {
            uid = newUser(null).uid;
            byIdentity.put(identity, uid);
        }
        return session(users.get(uid), created);
    }

    private JsonElement loginPassword(String uid, JsonObject p) throws Fail {
        if (uid == null) {
            throw new Fail(50011, "账号不存在");
        }
        User u = users.get(uid);
        if (!u.password.equals(str(p, "password"))) {
            throw new Fail(50012, "密码错误");
        }
        return session(u, false);
    }

    /** A one-tap token "gw:<phone>:<id>" from the number-auth stand-in logs the SIM's phone in as by SMS. */
    private JsonElement loginSession(JsonObject p) throws Fail {
        String[] parts = need(p, "session").split(":");
        if (parts.length != 3 || !parts[0].equals("gw")) {
            return loginIdentity("session:" + need(p, "session"));
        }
        return loginPhone(parts[1].startsWith("+86") ? parts[1].substring(3) : parts[1]);
    }

    /** Phone + SMS code: logs into the account bound to the phone, or registers one named after it. */
    private JsonElement loginSms(JsonObject p) throws Fail {
        String phone = need(p, "phone");
        checkSms(p, true);
        return loginPhone(phone);
    }

    private JsonElement loginPhone(String phone) throws Fail {
        String uid = byPhone.get(phone);
        if (uid != null) {
            return session(users.get(uid), false);
        }
        if (byAccount.containsKey(phone)) {
            throw new Fail(50013, "账号已存在");
        }
        User u = newUser(phone);
        u.phone = phone;
        byPhone.put(phone, u.uid);
        return session(u, true);
    }

    private JsonElement registerAccount(JsonObject p) throws Fail {
        String account = need(p, "account");
        String phone = need(p, "phone");
        if (byAccount.containsKey(account)) {
            throw new Fail(50013, "账号已存在");
        }
        if (byPhone.containsKey(phone)) {
            throw new Fail(50014, "该手机号已绑定其他账号");
        }
        checkSms(p, true);
        User u = newUser(account);
        u.password = need(p, "password");
        u.phone = phone;
        byPhone.put(phone, u.uid);
        return session(u, true);
    }

    /** A free account name with a password; the token allows one registration. */
    private JsonElement proposeAccount(JsonObject p) {
        String account;
        do {
            account = "gf" + (100000 + random.nextInt(900000));
        } while (byAccount.containsKey(account));
        String password = Integer.toString(random.nextInt(Integer.MAX_VALUE), 36);
        String token = UUID.randomUUID().toString().replace("-", "");
        proposals.put(token, new String[]{account, password});
        JsonObject o = new JsonObject();
        o.addProperty("account", account);
        o.addProperty("password", password);
        o.addProperty("token", token);
        return o;
    }

    /** The player may change the proposed account and password before registering. */
    private JsonElement registerProposed(JsonObject p) throws Fail {
        String account = need(p, "account");
        String password = need(p, "password");
        if (!proposals.containsKey(str(p, "register_token"))) {
            throw new Fail(50022, "注册信息已失效，请重新获取");
        }
        if (byAccount.containsKey(account)) {
            throw new Fail(50013, "账号已存在");
        }
        proposals.remove(str(p, "register_token"));
        User u = newUser(account);
        u.password = password;
        return session(u, true);
    }

    private JsonElement resetPassword(JsonObject p) throws Fail {
        String uid = byAccount.get(need(p, "account"));
        if (uid == null) {
            throw new Fail(50011, "账号不存在");
        }
        User u = users.get(uid);
        if (u.phone.isEmpty() || !u.phone.equals(str(p, "phone"))) {
            throw new Fail(50020, "该账号未绑定此手机号");
        }
        String password = need(p, "password");
        checkSms(p, true);
        u.password = password;
        return ok();
    }

    private JsonElement bindPhone(JsonObject p) throws Fail {
        User u = user(p);
        String phone = need(p, "phone");
        String owner = byPhone.get(phone);
        if (owner != null && !owner.equals(u.uid)) {
            throw new Fail(50014, "该手机号已绑定其他账号");
        }
        checkSms(p, true);
        byPhone.remove(u.phone);
        u.phone = phone;
        byPhone.put(phone, u.uid);
        return userJson(u, str(p, "token"), false);
    }

    private JsonElement logout(JsonObject p) throws Fail {
        if (tokens.remove(str(p, "token")) == null) {
            throw new Fail(50005, "未登录");
        }
        return ok();
    }

    private JsonElement sendSms(JsonObject p) throws Fail {
        String phone = need(p, "phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(50019, "手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[standin] sms to " + phone + " (" + str(p, "symbol") + "): " + code);
        return ok();
    }

    /** The code must be the last one sent to the phone; a used code is spent. */
    private void checkSms(JsonObject p, boolean spend) throws Fail {
        String phone = need(p, "phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(str(p, "code"))) {
            throw new Fail(50015, "验证码错误");
        }
        if (spend) {
            smsCodes.remove(phone);
        }
    }

    private JsonElement phoneInfo(JsonObject p) throws Fail {
        String uid = byAccount.get(need(p, "account"));
        if (uid == null) {
            throw new Fail(50011, "账号不存在");
        }
        User u = users.get(uid);
        if (u.phone.isEmpty()) {
            throw new Fail(50020, "该账号未绑定手机号");
        }
        JsonObject info = new JsonObject();
        info.addProperty("phone", u.phone);
        return info;
    }

    private JsonElement realName(JsonObject p) throws Fail {
        User u = user(p);
        need(p, "name");
        String id = need(p, "id_card").toUpperCase();
        if (!validIdCard(id)) {
            throw new Fail(50050, "身份证号码不正确");
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            throw new Fail(50050, "身份证号码不正确");
        }
        u.identity = id.substring(0, 4) + "**********" + id.substring(14);
        u.age = Period.between(birth, LocalDate.now()).getYears();
        u.minor = u.age < 18;
        checkAdult(u);
        return userJson(u, str(p, "token"), false);
    }

    /** 17 digits and the ISO 7064 check character (realName checks the birth date). */
    private static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private JsonElement payConfig(JsonObject p) throws Fail {
        user(p);
        amount(p);
        JsonObject config = new JsonObject();
        config.add("is_enable_charge", settings.get("is_enable_charge"));
        config.add("config_info", settings.get("pay_channels").deepCopy());
        return config;
    }

    private JsonElement createOrder(JsonObject p) throws Fail {
        User u = user(p);
        String cpOrderId = need(p, "cp_order_id");
        double amount = amount(p);
        JsonObject channel = null;
        for (JsonElement c : settings.getAsJsonArray("pay_channels")) {
            if (c.getAsJsonObject().get("name").getAsString().equals(str(p, "pay_name"))) {
                channel = c.getAsJsonObject();
            }
        }
        if (channel == null) {
            throw new Fail(50040, "支付方式不可用");
        }
        checkMinorPay(u, amount);
        JsonObject order = orders.get(cpOrderId);
        if (order != null && order.get("paid").getAsBoolean()) {
            throw new Fail(50042, "订单已支付");
        }
        order = new JsonObject();
        String orderNo = "SO" + System.currentTimeMillis() + random.nextInt(1000);
        order.addProperty("order_no", orderNo);
        order.addProperty("uid", u.uid);
        order.addProperty("amount", amount);
        order.addProperty("pay_name", str(p, "pay_name"));
        order.addProperty("paid", false);
        orders.put(cpOrderId, order);
        JsonObject answer = new JsonObject();
        String type = channel.get("type").getAsString();
        answer.addProperty("type", type);
        if ("h5".equals(type)) {
            answer.addProperty("url", baseUrl + "/page/pay?order_no=" + orderNo + "&amount=" + amount);
            answer.addProperty("referer", baseUrl);
        } else if ("schemes".equals(type)) {
            answer.addProperty("url", "alipays://platformapi/startapp?order_no=" + orderNo + "&amount=" + amount);
        } else if (str(p, "pay_name").startsWith("微信")) {
            // WeChat's app-pay parameters for this order, signed with the game's product key.
            JsonObject req = new JsonObject();
            req.addProperty("appid", settings.get("wx_appid").getAsString());
            req.addProperty("partnerid", str(p, "game_id"));
            req.addProperty("prepayid", orderNo);
            req.addProperty("package", "Sign=WXPay");
            req.addProperty("noncestr", Long.toString(Math.abs(random.nextLong()), 36));
            req.addProperty("timestamp", Long.toString(System.currentTimeMillis() / 1000));
            StringBuilder signed = new StringBuilder();
            for (String key : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
                signed.append(key).append('=').append(req.get(key).getAsString()).append('&');
            }
            req.addProperty("sign", FusionApi.md5(signed + "key=" + GAMES.get(str(p, "game_id"))).toUpperCase());
            answer.addProperty("url", req.toString());
        } else {
            answer.addProperty("url", "order_no=" + orderNo + "&amount=" + amount + "&subject=" + str(p, "goods_desc"));
        }
        return answer;
    }

    private JsonElement orderStatus(JsonObject p) throws Fail {
        User u = user(p);
        JsonObject order = orders.get(need(p, "cp_order_id"));
        if (order == null || !order.get("uid").getAsString().equals(u.uid)) {
            throw new Fail(50030, "订单不存在");
        }
        JsonObject status = new JsonObject();
        status.addProperty("status", order.get("paid").getAsBoolean() ? 2 : 0);
        return status;
    }

    private JsonElement giftList(JsonObject p) throws Fail {
        user(p);
        return settings.get("gifts").deepCopy();
    }

    /** Claims the gift for the user: the first claim draws a code, later ones answer the same code. */
    private JsonElement getGift(JsonObject p) throws Fail {
        User u = user(p);
        String id = need(p, "gift_id");
        for (JsonElement g : settings.getAsJsonArray("gifts")) {
            if (g.getAsJsonObject().get("gift_id").getAsString().equals(id)) {
                String code = giftCodes.computeIfAbsent(u.uid + "/" + id,
                        k -> Long.toString(Math.abs(random.nextLong()), 36).toUpperCase());
                JsonObject gift = g.getAsJsonObject().deepCopy();
                gift.addProperty("gift_code", code);
                return gift;
            }
        }
        throw new Fail(50061, "礼包不存在");
    }

    private JsonElement h5Pop(JsonObject p) throws Fail {
        user(p);
        JsonObject pop = settings.getAsJsonObject("h5_pop").deepCopy();
        String url = pop.get("url").getAsString();
        // A path is a page of this server; other values (module keys, full links) go as they are.
        pop.addProperty("url", url.startsWith("/") ? baseUrl + url : url);
        return pop;
    }

    // ---------------- helpers ----------------

    private User newUser(String account) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.account = account != null ? account : "gf" + u.uid;
        users.put(u.uid, u);
        byAccount.put(u.account, u.uid);
        return u;
    }

    /** With anti-addiction on, a verified minor is refused play outside the allowed hours. */
    private void checkAdult(User u) throws Fail {
        if (u.minor && settings.get("prevention_of_addiction").getAsInt() == 1
                && !settings.get("minor_play_time").getAsBoolean()) {
            throw new Fail(50080, "根据防沉迷规定，未成年人暂时无法进入游戏");
        }
    }

    /** A verified minor pays nothing under 8; under 16 at most 50 a payment and 200 in all, under 18 100 and 400. */
    private void checkMinorPay(User u, double amount) throws Fail {
        if (!u.minor) {
            return;
        }
        if (u.age < 8) {
            throw new Fail(50082, "根据防沉迷规定，未满8周岁的用户无法充值");
        }
        double single = u.age < 16 ? 50 : 100;
        if (amount > single) {
            throw new Fail(50083, "根据防沉迷规定，单次充值不能超过" + (int) single + "元");
        }
        double total = amount;
        for (JsonObject o : orders.values()) {
            if (o.get("uid").getAsString().equals(u.uid) && o.get("paid").getAsBoolean()) {
                total += o.get("amount").getAsDouble();
            }
        }
        if (total > single * 4) {
            throw new Fail(50084, "根据防沉迷规定，累计充值不能超过" + (int) (single * 4) + "元");
        }
    }

    private JsonElement session(User u, boolean created) throws Fail {
        checkAdult(u);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.uid);
        return userJson(u, token, created);
    }

    private JsonObject userJson(User u, String token, boolean created) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("token", token);
        o.addProperty("account", u.account);
        o.addProperty("bind_phone", u.phone);
        o.addProperty("binded_phone", u.phone.isEmpty() ? 0 : 1);
        o.addProperty("identity", u.identity);
        o.add("is_force_phone", settings.get("is_force_phone"));
        o.add("is_auto_pop_up", settings.get("is_auto_pop_up"));
        o.addProperty("create_time", u.createTime);
        o.addProperty("is_new_account", created ? 1 : 0);
        o.add("is_un_read_mail", settings.get("is_un_read_mail"));
        o.add("report_requite", settings.get("report_requite").deepCopy());
        if (u.identity.isEmpty()) {
            o.add("real_name_title", settings.get("real_name_title"));
            o.add("real_name_config", settings.get("real_name_config").deepCopy());
        }
        return o;
    }

    /** The user of the token sent; refused when the token is not a live session. */
    private User user(JsonObject p) throws Fail {
        String uid = tokens.get(str(p, "token"));
        if (uid == null) {
            throw new Fail(50005, "未登录或登录已失效");
        }
        return users.get(uid);
    }

    private double amount(JsonObject p) throws Fail {
        try {
            double amount = Double.parseDouble(need(p, "amount"));
            if (amount > 0) {
                return amount;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new Fail(50031, "金额不正确");
    }

    private static String str(JsonObject p, String key) {
        JsonElement e = p.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String need(JsonObject p, String key) throws Fail {
        String value = str(p, key);
        if (value.isEmpty()) {
            throw new Fail(50016, "缺少参数 " + key);
        }
        return value;
    }

    private static JsonElement ok() {
        return new JsonObject();
    }

    // ---------------- HTTP ----------------

    private void handleApi(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        JsonObject reply = new JsonObject();
        synchronized (this) {
            try {
                Api api = routes.get(path);
                if (api == null) {
                    send(ex, 404, "text/plain", ("no such call: " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonObject p = body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
                String gameId = str(p, "game_id");
                if (!GAMES.containsKey(gameId)) {
                    throw new Fail(50001, "游戏不存在：" + gameId);
                }
                if (!GAMES.get(gameId).equals(str(p, "product_key"))) {
                    throw new Fail(50002, "产品密钥不正确");
                }
                reply.addProperty("code", 0);
                reply.addProperty("msg", "");
                reply.add("data", api.call(p));
            } catch (Fail f) {
                reply.addProperty("code", f.code);
                reply.addProperty("msg", f.getMessage());
            } catch (RuntimeException e) {
                reply.addProperty("code", 50000);
                reply.addProperty("msg", "请求格式不正确：" + e.getMessage());
            }
        }
        System.out.println("[standin] " + path + " -> " + reply.get("code"));
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A plain page naming what was asked for (modules, agreement, pay page). */
    private void handlePage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.indexOf('/', 1) + 1);
        String query = ex.getRequestURI().getQuery();
        String html = "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name
                + "</h3><p>" + (query == null ? "" : query.replace("&", "<br>")) + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A small one-colour PNG, the colour taken from the image name. */
    private void handleImage(HttpExchange ex) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(ex.getRequestURI().getPath().hashCode() | 0x404040).getRGB();
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
