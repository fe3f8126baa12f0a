/*
 * Tests of SDK7477.init against the test server, covering a full init, refused or broken answers,
 * no network, denied permissions, and getters after the singleton is dropped. startInit calls init
 * and launches the init screen the SDK asked for. Its listener writes "complete" or "error" into
 * answer. The tests then poll with waitFor until a callback has fired, because the server's
 * answers arrive on network threads.
 */
package com.obsalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.obsalio.SdkTestCase;
import com.obsalio.util.PrefsUtil;
import com.obsalio.util.R;
import com.obsalio.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;

public class InitTest extends SdkTestCase {

    /**
     * Holds one element so the anonymous listener can write to it; it stays null until either
     * callback runs.
     */
    private final String[] answer = new String[1];

    /** Starts init with the overlay granted, so no tip waits and the server's answers come last. */
    private Activity startInit(String appKey) throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        SDK7477.getInstance().init(game, APP_ID, appKey, TG_KEY, "android", new InitListener() {
            @Override
            public void onInitComplete() {
                answer[0] = "complete";
            }

            @Override
            public void onInitError() {
                answer[0] = "error";
            }
        });
        // Returns the init screen so a test can feed permission answers to it.
        return startNext();
    }

    private void grantPhoneAndLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void initCompletesAndStoresConfigAndSwitches() throws Exception {
        // Server-side switches: each stored value checked below follows from one of them, for
        // example enterMode 2 is stored as 7477_enterMode 2.
        platform.enterMode = 2;
        platform.phoneEntry = false;
        platform.loginFCM = 1;
        initSdk();
        assertEquals(2, PrefsUtil.getInt(app, "7477_enterMode", 0));
        assertTrue(PrefsUtil.getBoolean(app, "7477_loginTourist"));
        assertFalse(PrefsUtil.getBoolean(app, "7477_loginPhone"));
        assertTrue(Util.isOpenLoginFCM(app));
        assertFalse(Util.isOpenPayFCM(app));
        // Init asks for the update exactly once.
        assertEquals(1, server.received("/api/sdk/update").size());
        // the analytics start reports the device to the statistics server
        waitFor(() -> !server.received("/mtj/index.php/user/install").isEmpty());
    }

    @Test
    public void serverErrorEndsInInitError() throws Exception {
        // a wrong key: config and update are refused (ret != 0); the switch answers HTTP 500
        server.on("/api/sdk/fcm_switch", r -> {
            throw new IllegalStateException("down");
        });
        grantPhoneAndLocation();
        startInit("wrong-key");
        waitFor(() -> answer[0] != null);
        assertEquals("error", answer[0]);
        // Nothing from the refused config was stored, so the enter mode keeps its default of 0.
        assertEquals(0, PrefsUtil.getInt(app, "7477_enterMode", 0));
    }

    @Test
    public void updateAnswerWithoutItsDataStillEndsInit() throws Exception {
        // the unreadable answer counts as an error step; the step that ends last gives the answer
        server.on("/api/sdk/update", r -> "{\"ret\":0,\"msg\":\"ok\",\"data\":{}}");
        grantPhoneAndLocation();
        startInit(APP_KEY);
        // Either callback is accepted here; the test only requires that init does not hang.
        waitFor(() -> answer[0] != null);
    }

    @Test
    public void noNetworkEndsInInitError() throws Exception {
        // With no active network the SDK sees the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ServerSocket closed = new ServerSocket(0); // requests fail as they would offline
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        // The port was bound and then released, so nothing listens on it.
        closed.close();
        grantPhoneAndLocation();
        startInit(APP_KEY);
        waitFor(() -> answer[0] != null);
        assertEquals("error", answer[0]);
        assertEquals(app.getString(R.string.networkError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPhoneAndLocationPermissionsDoNotHoldUpInit() throws Exception {
        // The permissions are not granted first, so the init screen must ask for them.
        Activity init = startInit(APP_KEY);
        ShadowActivity.PermissionsRequest request = shadowOf(init).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION), Arrays.asList(request.requestedPermissions));
        // The request is answered with all three permissions denied.
        init.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitFor(() -> answer[0] != null);
        assertEquals("complete", answer[0]);
        // the analytics step ran from the permission answer
        waitFor(() -> !server.received("/mtj/index.php/user/install").isEmpty());
    }

    @Test
    public void gettersFallBackToWhatInitSaved() throws Exception {
        initSdk();
        // The singleton is dropped, so the new instance's getters must read the values init saved.
        SDK7477.cleanInstance();
        SDK7477 sdk = SDK7477.getInstance();
        assertEquals(APP_ID, sdk.getAppId(app));
        assertEquals(APP_KEY, sdk.getAppKey(app));
        assertEquals(TG_KEY, sdk.getTGKey(app));
        assertEquals("android", sdk.getPlatform(app));
        // Before setGameServerID the server ID is "1".
        assertEquals("1", sdk.getServerId());
        sdk.setGameServerID("s9");
        assertEquals("s9", sdk.getServerId());
        assertEquals("7477", sdk.getChannel(app));
        assertFalse(SDK7477.getDebug());
    }
}
