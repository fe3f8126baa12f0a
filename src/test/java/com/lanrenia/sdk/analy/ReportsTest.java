/*
 * Runs the SDK's reporting code under Robolectric against a server, started for each test, that
 * records the requests it receives per path. Each test calls a reporting method, which sends in
 * the background. The test then polls the server until the request arrives and checks its gid and
 * sign before reading fields. setUp registers the game with the key used for signing, and tearDown
 * stops the server.
 */
package com.lanrenia.sdk.analy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.util.Base64;

import com.lanrenia.sdk.analy.data.source.remote.GlobalAgent;
import com.lanrenia.sdk.analy.data.source.remote.H5GameAgent;
import com.lanrenia.sdk.analy.data.source.remote.TpartyAnalyReporter;
import com.lanrenia.sdk.analy.util.LogUtils;
import com.obsalio.analytics.AnalyticsManager;
import com.obsalio.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The statistics reports, as AnalyticsManager and the agents send them, reach the stand-in signed. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * The game id that every report must carry as gid.
     */
    private static final String GAME_ID = "1001";
    /**
     * The key appended to the values before hashing. The code under test gets the same key, so a
     * sign mismatch shows that the code signed differently.
     */
    private static final String KEY = "tg-key";
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.addGame(GAME_ID, "app-key", KEY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void analyticsManagerSendsEachEventSigned() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Initialisation alone sends the install and SDK version reports that are awaited next.
        AnalyticsManager.initAnalytics(activity, GAME_ID, KEY, "chan");
        Map<String, String> device = await("/mtj/index.php/user/install");
        assertEquals("chan", device.get("channel"));
        String deviceId = device.get("device");
        // The device id is expected to be 32 characters long, and the register report must carry
        // the same one.
        assertEquals(32, deviceId.length());
        assertEquals("160", await("/mtj/index.php/index/sdk").get("sdk_vercode"));

        AnalyticsManager manager = AnalyticsManager.getInstance();
        manager.login("u1", "alice");
        assertEquals("alice", await("/mtj/index.php/user/login").get("username"));
        manager.loginWithPhone("u2", "13800000000");
        assertEquals("13800000000", await("/mtj/index.php/user/phoneLogin").get("username"));
        manager.loginByDevice("u3", "dev");
        assertEquals("u3", await("/mtj/index.php/user/tryplay").get("uid"));
        manager.touristLogin("u4", "guest");
        assertEquals("guest", await("/mtj/index.php/user/login_trial").get("username"));
        manager.register("u5", "bob");
        Map<String, String> register = await("/mtj/index.php/user/register");
        assertEquals("bob", register.get("username"));
        assertEquals(deviceId, register.get("device"));
        manager.payment("u6", "carol", "order-1", 6.0, "gems", 60, 1);
        Map<String, String> pay = await("/mtj/index.php/pay/paylog");
        assertEquals("order-1", pay.get("orderid"));
        assertEquals("6.0", pay.get("paymoney"));
        manager.roleInfo("u7", "dave", "s1", "12", "Knight");
        Map<String, String> role = await("/mtj/index.php/user/roleinfo_v1");
        assertEquals("s1", role.get("sid"));
        assertEquals("12", role.get("level"));
        // The role name is sent Base64 encoded as UTF-8 and is left out of the sign, which
        // awaitCount mirrors.
        assertEquals("Knight", new String(Base64.decode(role.get("role"), Base64.NO_WRAP), "UTF-8"));
        manager.logout("u8", "erin");
        assertEquals("erin", await("/mtj/index.php/user/logout").get("username"));
        // exitApp also reports to the logout path, so the test awaits the second request there.
        manager.exitApp(activity, "u9", "frank");
        assertEquals("frank", awaitCount("/mtj/index.php/user/logout", 2).get("username"));
    }

    @Test
    public void agentsSendTheirPublicReports() throws Exception {
        // The agents take the game id and key as arguments instead of reading them from
        // AnalyticsManager.
        GlobalAgent global = GlobalAgent.getInstance();
        global.reportRegister(GAME_ID, KEY, "d", "c", "u", "name", "1", "cn");
        assertEquals("cn", await("/user/register").get("area"));
        global.reportLogin(GAME_ID, KEY, "d", "c", "u", "name", "2");
        assertEquals("2", await("/user/login").get("login_type"));
        LogUtils.setLevel(LogUtils.LEVEL_DEBUG); // the success branch logs at debug level
        global.reportActive(GAME_ID, KEY, "d", "c", "u", "name", "3");
        assertEquals("3", await("/user/active").get("active_type"));
        // Success shows only in the log, so the test waits for that message.
        awaitLog("active collection success");
        H5GameAgent.getInstance().reportDevice(GAME_ID, KEY, "d", "c", "imei", "mac", "aid");
        assertEquals("aid", await("/h5tj/index.php/user/install").get("androidid"));
        TpartyAnalyReporter tparty = TpartyAnalyReporter.getInstance();
        tparty.reportLogin(GAME_ID, KEY, "d", "c", "u", "name");
        assertEquals("name", await("/mcv_third/index.php/user/login").get("cuid"));
        tparty.reportVersionCount(GAME_ID, KEY, "d", "c", 7, "0.7");
        assertEquals("7", await("/mcv_third/index.php/index/sdk").get("versionCode"));
    }

    /** Waits until the agent logs the message that its success branch writes. */
    private static void awaitLog(String message) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // Matches only the end of the message, so any prefix the logger adds does not
                // matter.
                if (item.msg.endsWith(message)) {
                    return;
                }
            }
            // Polls every 20 ms for up to 10 s, then fails.
            Thread.sleep(20);
        }
        fail("not logged: " + message);
    }

    /** Waits for the report, and checks its sign: MD5 of the values sorted by key, then the key. */
    private Map<String, String> await(String path) throws Exception {
        return awaitCount(path, 1);
    }

    private Map<String, String> awaitCount(String path, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for at least count requests; on a timeout, the assertion below fails.
        while (server.received(path).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<StandInServer.Request> got = server.received(path);
        assertTrue("no report at " + path, got.size() >= count);
        // Takes the request at position count, so awaitCount(path, 2) returns the second one.
        Map<String, String> params = got.get(count - 1).params;
        assertEquals(GAME_ID, params.get("gid"));
        Map<String, String> signed = new HashMap<String, String>(params);
        signed.remove("sign");
        // Drops the sign itself and role, which is not signed.
        signed.remove("role");
        List<String> keys = new ArrayList<String>(signed.keySet());
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            text.append(signed.get(key));
        }
        // Concatenates the values in key order, then the key, and hashes the UTF-8 bytes; e.g. gid
        // 1001 and uid u3 give "1001u3tg-key".
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.append(KEY).toString().getBytes("UTF-8"));
        // %032x on a positive BigInteger gives lowercase hex padded with leading zeros to 32
        // digits, the form the sign must match.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), params.get("sign"));
        return params;
    }
}
