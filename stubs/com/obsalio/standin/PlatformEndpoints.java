/*
 * Stand-in for the game platform's API server: configuration and switches, update (with a file to
 * download), bulletin, accounts (login, register, tourist, SMS codes, activation, passwords, phone,
 * real name, profile), gifts, news, pay configuration, orders and the H5 pay page. Accounts, SMS
 * codes and orders live in memory; every signed request is checked against the game's key
 * (StandInServer.addGame). It is a billing stand-in too: orders are created and never paid.
 * Answers are ObjectBean's shape: {"ret": 0 on success, "msg", "data"}.
 */
package com.obsalio.standin;

import com.lanrenia.sdk.analy.security.Signer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class PlatformEndpoints {

    public static final int OK = 0;
    public static final int BAD_SIGN = 1;
    public static final int MISSING = 2;
    public static final int WRONG_PASSWORD = 3;
    public static final int NAME_TAKEN = 4;
    public static final int WRONG_CODE = 5;
    public static final int NO_USER = 6;
    public static final int NOT_FOUND = 7;
    public static final int BAD_ID_CARD = 9;
    /** The caller already has the newest version. */
    public static final int NO_UPDATE = 26;

    private static final Map<StandInServer, PlatformEndpoints> BY_SERVER =
            Collections.synchronizedMap(new WeakHashMap<StandInServer, PlatformEndpoints>());

    // Settings a test may change: login entries, real-name switches (1 on), pay screen, newest version.
    public volatile int enterMode = 3;
    public volatile boolean touristEntry = true, phoneEntry = true, unameEntry = true;
    public volatile int loginFCM, payFCM, activeFCM, rgtFCM, defaultFCM;
    /** 1 the H5 pay page, 2 the native pay screen */
    public volatile int payStatus = 2;
    /** Whether an order asks the SDK to show a tip once it is paid ("tips" 1). */
    public volatile boolean payTips;
    /** The bank card pay tag: "ecopay", or "onekeypaywap" for the bank's WAP page. */
    public volatile String bankCardTag = "ecopay";
    /** 0: no update published */
    public volatile int latestVersionCode;
    public volatile boolean forceUpdate;

    private final StandInServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** Phones and usernames whose SMS code was checked, for the bind or reset that follows. */
    private final Map<String, Boolean> verified = new ConcurrentHashMap<String, Boolean>();
    private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<String, Map<String, Object>>();
    private final Random random = new Random();
    private final long startTime = System.currentTimeMillis();
    private int nextUid = 10001;

    private static final class Account {
        String uid, username, prInfo, phone, idCard, realName, nickname, gender, birthday, device;
        boolean tourist;
    }

    /** An error answer, thrown from anywhere in an endpoint. */
    private static final class Refused extends Exception {
        Refused(int ret, String msg) {
            super(answer(ret, msg, null));
        }
    }

    private PlatformEndpoints(StandInServer server) {
        this.server = server;
    }

    /** The platform stand-in of a started server. */
    public static PlatformEndpoints of(StandInServer server) {
        return BY_SERVER.get(server);
    }

    /** The last SMS code sent to a phone or for a username, or null. */
    public String smsCode(String phoneOrUsername) {
        return smsCodes.get(phoneOrUsername);
    }

    /** An account as if registered; prInfo is the password as the SDK encrypts it. Returns the uid. */
    public synchronized String addAccount(String username, String prInfo) {
        return newAccount(username, prInfo, false).uid;
    }

    static void register(StandInServer server) {
        PlatformEndpoints p = new PlatformEndpoints(server);
        BY_SERVER.put(server, p);
        String[] all = null; // signed over all values by sorted key
        p.on("/api/sdk/config", all, p::config);
        p.on("/api/sdk/fcm_switch", p::switches);
        p.on("/api/sdk/update", new String[] {"appid", "ts"}, p::update);
        p.on("/download/update.apk", r -> p.updatePackage());
        p.on("/download/gamebox.apk", r -> "game box package\n".getBytes(StandardCharsets.UTF_8));
        p.on("/page/license.html", r -> "<html><body><h3>License</h3></body></html>");
        p.on("/page/agreement.html", r -> "<html><body><h3>User agreement</h3></body></html>");
        p.on("/api/sdk/bulletin", all, p::bulletin);
        p.on("/api/sdk/notice", all, p::bulletin);
        p.on("/api/user/info", all, p::userInfo);
        p.on("/api/user/update_info", all, p::updateInfo, "nickname");
        p.on("/api/user/login", all, p::login);
        p.on("/api/user/register", all, p::register);
        p.on("/api/user/tourist", all, p::tourist);
        p.on("/api/sms/send", p::sendSms);
        p.on("/api/sms/check", p::checkSms);
        p.on("/api/password/send_code", p::sendSms);
        p.on("/api/password/check_code", p::checkSms);
        p.on("/api/user/phone_login", all, p::phoneLogin);
        p.on("/api/user/active_phone", all, p::activeByPhone);
        p.on("/api/user/active_uname", all, p::activeByUname);
        p.on("/api/user/active_rname", all, p::activeByUname, "realname");
        p.on("/api/password/reset", all, p::resetPassword);
        p.on("/api/user/modify_password", all, p::modifyPassword);
        p.on("/api/user/bind_phone", all, p::bindPhone);
        p.on("/api/user/realname", all, p::realName, "realname");
        p.on("/api/gift/list", all, p::gifts);
        p.on("/api/news/list", all, p::news);
        p.on("/api/news/detail", all, p::newsDetail);
        p.on("/api/pay/status", p::payStatus);
        p.on("/api/pay/tags", p::payTags);
        p.on("/api/pay/order", new String[] {"uid", "pay_amount", "app_id", "server_id", "time", "pay_type",
                "out_orderid"}, r -> p.newOrder(r, "uid", "pay_amount", "out_orderid", r.params.get("pay_type")));
        p.on("/api/pay/order_wap", new String[] {"appid", "out_orderid", "paymoney", "paytag", "uid", "username",
                "serverid", "ts"}, r -> p.newOrder(r, "uid", "paymoney", "out_orderid", r.params.get("paytag")));
        p.on("/pay/h5", new String[] {"uid", "paymoney", "appid", "serverid", "platform", "time", "out_trade_no"},
                p::payPage);
        p.on("/pay/wap", p::wapPage);
    }

    // ---- shared helpers ----

    private static String answer(int ret, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("ret", ret);
        body.put("msg", msg);
        body.put("data", data != null ? data : new HashMap<String, Object>());
        return StandInServer.json(body);
    }

    private static String ok(Object data) {
        return answer(OK, "success", data);
    }

    private void on(String path, StandInServer.Endpoint endpoint) {
        server.on(path, r -> {
            try {
                return endpoint.answer(r);
            } catch (Refused e) {
                return e.getMessage();
            }
        });
    }

    /**
     * A signed endpoint: over the keys of order in that order, or, when order is null, over every
     * value by sorted key but the sign and the keys sent unsigned.
     */
    private void on(String path, String[] order, StandInServer.Endpoint endpoint, String... unsigned) {
        on(path, r -> {
            checkSign(r, order, unsigned);
            return endpoint.answer(r);
        });
    }

    private void checkSign(StandInServer.Request r, String[] order, String... unsigned) throws Refused {
        String appId = r.params.containsKey("app_id") ? r.params.get("app_id") : r.params.get("appid");
        String key = server.signKey(appId);
        if (key == null) {
            throw new Refused(BAD_SIGN, "unknown app " + appId);
        }
        List<String> keys;
        if (order != null) {
            keys = Arrays.asList(order);
        } else {
            keys = new ArrayList<String>(r.params.keySet());
            keys.remove("sign");
            keys.removeAll(Arrays.asList(unsigned));
            Collections.sort(keys);
        }
        StringBuilder text = new StringBuilder();
        for (String k : keys) {
            text.append(r.params.get(k));
        }
        if (!Signer.sign(text.append(key).toString()).equals(r.params.get("sign"))) {
            throw new Refused(BAD_SIGN, "sign error");
        }
    }

    /** A parameter that must be sent. */
    private static String param(StandInServer.Request r, String name) throws Refused {
        String value = r.params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refused(MISSING, name + " is required");
        }
        return value;
    }

    private Account newAccount(String username, String prInfo, boolean tourist) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.username = username;
        account.prInfo = prInfo;
        account.tourist = tourist;
        accounts.put(username, account);
        return account;
    }

    private Account account(String username) throws Refused {
        Account account = username == null ? null : accounts.get(username);
        if (account == null) {
            throw new Refused(NO_USER, "user does not exist");
        }
        return account;
    }

    private Account byUid(String uid) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    /** LoginBean's fields; each login gets a new token. */
    private static String loggedIn(Account account) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("uid", account.uid);
        data.put("username", account.username);
        data.put("token", UUID.randomUUID().toString().replace("-", ""));
        data.put("nickname", account.nickname);
        data.put("phone", account.phone);
        data.put("idCard", account.idCard);
        return ok(data);
    }

    private void checkCode(String target, String code) throws Refused {
        if (code == null || !code.equals(smsCodes.get(target))) {
            throw new Refused(WRONG_CODE, "wrong SMS code");
        }
    }

    /** A tourist's account becomes a regular one under a new name. */
    private void activate(Account tourist, String username) throws Refused {
        if (accounts.containsKey(username)) {
            throw new Refused(NAME_TAKEN, "username already exists");
        }
        accounts.remove(tourist.username);
        tourist.username = username;
        tourist.tourist = false;
        accounts.put(username, tourist);
    }

    /** The ID card number the request carries, checked, or null. */
    private static String idCard(StandInServer.Request r) throws Refused {
        String idCard = r.params.get("idcard");
        if (idCard != null && !idCard.matches("\\d{17}[\\dXx]")) {
            throw new Refused(BAD_ID_CARD, "invalid ID card number");
        }
        return idCard;
    }

    // ---- configuration, update, bulletin ----

    private Object config(StandInServer.Request r) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("defaultStatus", enterMode);
        data.put("trialInAble", touristEntry);
        data.put("phoneInAble", phoneEntry);
        data.put("unameInAble", unameEntry);
        return ok(data);
    }

    private Object switches(StandInServer.Request r) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("loginFCM", loginFCM);
        data.put("payFCM", payFCM);
        data.put("activeFCM", activeFCM);
        data.put("rgtFCM", rgtFCM);
        data.put("defaultFCM", defaultFCM);
        return ok(data);
    }

    private byte[] updatePackage() {
        byte[] line = ("update package, version " + latestVersionCode + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] file = new byte[64 * 1024];
        for (int i = 0; i < file.length; i++) {
            file[i] = line[i % line.length];
        }
        return file;
    }

    private Object update(StandInServer.Request r) throws Refused {
        if (latestVersionCode == 0 || Integer.parseInt(param(r, "versionCode")) >= latestVersionCode) {
            throw new Refused(NO_UPDATE, "already the newest version");
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("versionName", "1." + latestVersionCode);
        data.put("fileSize", updatePackage().length / 1024 + "KB");
        data.put("updateTime", String.valueOf(startTime));
        data.put("updateContent", "version 1." + latestVersionCode);
        data.put("forceUpdate", forceUpdate);
        data.put("downloadUrl", "http://" + r.host + "/download/update.apk");
        data.put("fileName", "update.apk");
        data.put("umengAppKey", "umeng" + r.params.get("appid"));
        return ok(data);
    }

    /** Shown for a week from the server's start. */
    private Object bulletin(StandInServer.Request r) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("title", "Bulletin");
        data.put("description", "News for game " + r.params.get("appid"));
        data.put("addTime", startTime);
        data.put("endTime", startTime + 7L * 24 * 3600 * 1000);
        return ok(data);
    }

    // ---- accounts ----

    private Object userInfo(StandInServer.Request r) throws Refused {
        Account account = account(r.params.get("username"));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("showAccount", account.username);
        data.put("phone", account.phone);
        data.put("phoneStatus", account.phone != null ? 1 : 0);
        data.put("idCard", account.idCard);
        data.put("nickname", account.nickname);
        data.put("gender", account.gender);
        data.put("birthday", account.birthday);
        return ok(data);
    }

    private Object updateInfo(StandInServer.Request r) throws Exception {
        Account account = account(r.params.get("username"));
        // The SDK encodes the nickname once more than the transport does.
        account.nickname = URLDecoder.decode(param(r, "nickname"), "UTF-8");
        account.gender = r.params.get("gender");
        account.birthday = r.params.get("birthday");
        account.phone = r.params.get("phone");
        return ok(null);
    }

    private Object login(StandInServer.Request r) throws Refused {
        Account account = account(param(r, "username"));
        if (account.prInfo == null || !account.prInfo.equals(param(r, "pr_info"))) {
            throw new Refused(WRONG_PASSWORD, "wrong username or password");
        }
        return loggedIn(account);
    }

    private synchronized Object register(StandInServer.Request r) throws Refused {
        String username = param(r, "username");
        String prInfo = param(r, "pr_info");
        if (accounts.containsKey(username)) {
            throw new Refused(NAME_TAKEN, "username already exists");
        }
        String idCard = idCard(r);
        Account account = newAccount(username, prInfo, false);
        account.idCard = idCard;
        account.realName = r.params.get("realname");
        return loggedIn(account);
    }

    /** One tourist account per device. */
    private synchronized Object tourist(StandInServer.Request r) {
        String device = r.params.get("device");
        for (Account account : accounts.values()) {
            if (account.tourist && device != null && device.equals(account.device)) {
                return loggedIn(account);
            }
        }
        Account account = newAccount("tourist" + nextUid, null, true);
        account.device = device;
        return loggedIn(account);
    }

    /** By phone (unsigned) or for an account's username (signed); a new code replaces the last. */
    private Object sendSms(StandInServer.Request r) throws Refused {
        String target = r.params.get("phone");
        if (target == null) {
            checkSign(r, null);
            target = account(param(r, "username")).username;
        } else if (target.length() != 11) {
            throw new Refused(MISSING, "invalid phone number");
        }
        smsCodes.put(target, String.format("%06d", random.nextInt(1000000)));
        return ok(null);
    }

    private Object checkSms(StandInServer.Request r) throws Refused {
        String target = r.params.get("phone");
        if (target == null) {
            checkSign(r, null);
            target = param(r, "username");
        }
        checkCode(target, r.params.get("code"));
        verified.put(target, true);
        return ok(null);
    }

    /** A phone without an account gets one named after it. */
    private synchronized Object phoneLogin(StandInServer.Request r) throws Refused {
        String phone = param(r, "phone");
        checkCode(phone, r.params.get("code"));
        smsCodes.remove(phone);
        Account account = byPhone(phone);
        if (account == null) {
            account = newAccount(phone, null, false);
            account.phone = phone;
        }
        return loggedIn(account);
    }

    private Account touristByUid(StandInServer.Request r) throws Refused {
        Account account = byUid(r.params.get("uid_trial"));
        if (account == null || !account.tourist) {
            throw new Refused(NO_USER, "tourist account does not exist");
        }
        return account;
    }

    private synchronized Object activeByPhone(StandInServer.Request r) throws Refused {
        Account account = touristByUid(r);
        String phone = param(r, "phone");
        checkCode(phone, r.params.get("code"));
        if (byPhone(phone) != null) {
            throw new Refused(NAME_TAKEN, "phone already has an account");
        }
        activate(account, phone);
        smsCodes.remove(phone);
        account.phone = phone;
        return loggedIn(account);
    }

    /** By username and password, and with the real name when idcard is sent. */
    private synchronized Object activeByUname(StandInServer.Request r) throws Refused {
        Account account = touristByUid(r);
        String prInfo = param(r, "pr_info");
        String idCard = idCard(r);
        activate(account, param(r, "username"));
        account.prInfo = prInfo;
        account.idCard = idCard;
        account.realName = r.params.get("realname");
        return loggedIn(account);
    }

    /** After the username's SMS code was checked. */
    private Object resetPassword(StandInServer.Request r) throws Refused {
        Account account = account(param(r, "username"));
        String prInfo = param(r, "pr_info");
        if (verified.remove(account.username) == null) {
            throw new Refused(WRONG_CODE, "SMS code not checked");
        }
        smsCodes.remove(account.username);
        account.prInfo = prInfo;
        return ok(null);
    }

    private Object modifyPassword(StandInServer.Request r) throws Refused {
        Account account = account(param(r, "username"));
        if (account.prInfo == null || !account.prInfo.equals(param(r, "pr_info"))) {
            throw new Refused(WRONG_PASSWORD, "wrong old password");
        }
        if (!param(r, "pr_info_y").equals(param(r, "pr_info_qr"))) {
            throw new Refused(WRONG_PASSWORD, "the new passwords differ");
        }
        account.prInfo = r.params.get("pr_info_y");
        return ok(null);
    }

    /** After the phone's SMS code was checked. */
    private Object bindPhone(StandInServer.Request r) throws Refused {
        Account account = account(r.params.get("username"));
        String phone = param(r, "phone");
        if (verified.remove(phone) == null) {
            throw new Refused(WRONG_CODE, "SMS code not checked");
        }
        Account holder = byPhone(phone);
        if (holder != null && holder != account) {
            throw new Refused(NAME_TAKEN, "phone is bound to another account");
        }
        smsCodes.remove(phone);
        account.phone = phone;
        return ok(null);
    }

    private Object realName(StandInServer.Request r) throws Refused {
        Account account = account(param(r, "username"));
        String realName = param(r, "realname");
        param(r, "idcard");
        account.idCard = idCard(r);
        account.realName = realName;
        return ok(null);
    }

    // ---- gifts, news ----

    /** Two gift bags per server, each with a code of this user's own. */
    private Object gifts(StandInServer.Request r) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        String[] names = {"Starter pack", "Server " + r.params.get("sid") + " pack"};
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> gift = new LinkedHashMap<String, Object>();
            gift.put("name", names[i]);
            gift.put("content", "Gold x" + (i + 1) * 100);
            gift.put("code", Signer.sign(r.params.get("appid") + r.params.get("uid") + r.params.get("sid") + i)
                    .substring(0, 12).toUpperCase());
            gift.put("icon", "");
            gift.put("appid", r.params.get("appid"));
            gift.put("appname", "Game " + r.params.get("appid"));
            list.add(gift);
        }
        return ok(list);
    }

    private static Map<String, Object> message(int id) {
        Map<String, Object> msg = new LinkedHashMap<String, Object>();
        msg.put("id", String.valueOf(id));
        msg.put("title", "Notice " + id);
        msg.put("content", "Content of notice " + id);
        msg.put("time", "2024-01-0" + id);
        return msg;
    }

    private Object news(StandInServer.Request r) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", Arrays.asList(message(1), message(2), message(3)));
        return ok(data);
    }

    private Object newsDetail(StandInServer.Request r) throws Refused {
        String id = String.valueOf(r.params.get("id"));
        if (!id.matches("[123]")) {
            throw new Refused(NOT_FOUND, "no such message");
        }
        return ok(message(Integer.parseInt(id)));
    }

    // ---- payment (billing stand-in: nothing is ever paid) ----

    private Object payStatus(StandInServer.Request r) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("status", payStatus);
        return ok(data);
    }

    private Object payTags(StandInServer.Request r) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("weChat", "cftwxpay");
        data.put("alipay", "alipay");
        data.put("bankCard", bankCardTag);
        return ok(data);
    }

    /** An unpaid order for the user, amount and game order named by these parameters. */
    private synchronized String newOrder(StandInServer.Request r, String uidKey, String amountKey, String outOrderKey,
                                         String payTag) throws Refused {
        if (byUid(r.params.get(uidKey)) == null) {
            throw new Refused(NO_USER, "user does not exist");
        }
        double money;
        try {
            money = Double.parseDouble(param(r, amountKey));
        } catch (NumberFormatException e) {
            throw new Refused(MISSING, "invalid amount");
        }
        String orderId = "SO" + startTime + orders.size();
        String info = "orderid=" + orderId + "&amount=" + money + "&out_orderid=" + r.params.get(outOrderKey);
        Map<String, Object> order = new LinkedHashMap<String, Object>();
        order.put("orderId", orderId);
        order.put("amount", money);
        order.put("virtualCoin", Math.round(money * 10));
        order.put("exchange", 10);
        order.put("tips", payTips ? "1" : "0");
        order.put("tokenId", "wx" + orderId);
        order.put("message", payTag);
        order.put("status", 0);
        order.put("ipaynowOrderInfo", info);
        order.put("alipayOrderInfo", info);
        order.put("url", "http://" + r.host + "/pay/wap?orderid=" + orderId);
        order.put("orderParam", info);
        orders.put(orderId, order);
        return ok(order);
    }

    /** The H5 pay page: it creates the order; the page shows it with links to the payment apps. */
    private Object payPage(StandInServer.Request r) throws Refused {
        newOrder(r, "uid", "paymoney", "out_trade_no", "h5");
        // The SDK encodes goods_name itself and the URL carries it as it is: decoded once here.
        return payHtml(r.params.get("out_trade_no"), String.valueOf(r.params.get("goods_name")), r.params.get("paymoney"));
    }

    /** The page a WAP order's url opens. */
    private Object wapPage(StandInServer.Request r) throws Refused {
        Map<String, Object> order = orders.get(String.valueOf(r.params.get("orderid")));
        if (order == null) {
            throw new Refused(NOT_FOUND, "no such order");
        }
        return payHtml(String.valueOf(order.get("orderId")), "", String.valueOf(order.get("amount")));
    }

    /** None of the links ever pays. */
    private static String payHtml(String orderId, String goods, String money) {
        return "<html><body><h3>" + goods.replace("&", "&amp;").replace("<", "&lt;") + "</h3><p>" + money + "</p>"
                + "<a href=\"weixin://wap/pay?" + orderId + "\">WeChat</a> "
                + "<a href=\"alipays://platformapi/startapp?" + orderId + "\">Alipay</a> "
                + "<a href=\"qq://pay?" + orderId + "\">QQ</a> "
                + "<button onclick=\"injs.runOnAndroidJavaScript('pay_win_close')\">Close</button>"
                + "</body></html>";
    }
}
