/*
 * Drives the SDK's bulletin and role-report calls against the test server and checks what the
 * player sees. The first test saves a user with a phone and phone status 1 and shows the bulletin
 * once. Later showBulletin calls still refetch /api/user/info but open no new dialog, until the
 * "7477_bulletin_againshow" preference is set. The second test turns on the platform's loginFCM
 * switch, so showBulletin opens a verification screen that stores the ID card. The playerInfo
 * tests cover the login guard, the report's parameters and the tip dialogs for an account and for
 * a tourist.
 */
package com.obsalio.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.obsalio.api.SDK7477;
import com.obsalio.app.LoginActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.data.UserInfo;
import com.obsalio.db.UserInfoManager;
import com.obsalio.standin.StandInServer;
import com.obsalio.util.PrefsUtil;
import com.obsalio.util.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BulletinRoleTest extends CenterTestCase {

    /** Lets the answers of requests already sent arrive, for a check that nothing more shows. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of idling the main looper, with a 10 ms sleep between them, give answers to
        // requests already sent about half a second to be posted and run. The checks after settle
        // only prove absence, so this is what gives a late dialog or activity the chance to
        // appear.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void waitForBulletin() throws Exception {
        // A latest dialog alone is not enough: it must be the one carrying the Bulletin text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(dialog(), "Bulletin") != null);
    }

    @Test
    public void bulletinShowsOnceUnlessFlaggedAgainAndRefreshesThePhoneStatus() throws Exception {
        initSdk();
        UserInfo user = loginUser();
        user.setPhone("13812345678");
        user.setPhoneStatus(1);
        UserInfoManager.getInstance().save(user);

        SDK7477.getInstance().showBulletin(game);
        waitForBulletin();
        assertNotNull(findText(dialog(), "News for game " + APP_ID));
        // The saved user had phone status 1. The bulletin's own /api/user/info request replaces
        // that with what the server holds, so isPhoneBound turns false only once that answer has
        // been applied.
        waitFor(() -> !SDK7477.getUserInfo().isPhoneBound());
        clickText(dialog(), app.getString(R.string.confirm));

        // Remembered so the second call can be shown to open nothing: the latest dialog must still
        // be this same object afterwards.
        Dialog shown = ShadowDialog.getLatestDialog();
        SDK7477.getInstance().showBulletin(game);
        // The second call still refreshes the user info, which makes two requests in all. Waiting
        // for that count shows the call has run before settle and the absence check.
        waitFor(() -> server.received("/api/user/info").size() == 2);
        settle();
        assertSame(shown, ShadowDialog.getLatestDialog());

        // With this preference true, the next showBulletin opens the bulletin again, seen below as
        // a new latest dialog that carries the Bulletin text.
        PrefsUtil.put(game, "7477_bulletin_againshow", true);
        SDK7477.getInstance().showBulletin(game);
        waitFor(() -> ShadowDialog.getLatestDialog() != shown);
        waitForBulletin();
    }

    @Test
    public void loginRealNameSwitchSendsAnUnverifiedAccountToVerificationThatStoresTheIdCard() throws Exception {
        // With loginFCM set to 1, showBulletin for the freshly logged-in account starts the
        // verification activity instead of showing the bulletin dialog.
        platform.loginFCM = 1;
        initSdk();
        loginUser();
        shadowOf(app).clearNextStartedActivities();
        SDK7477.getInstance().showBulletin(game);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        final Activity screen = startNext();
        // The started screen is identified by its KEY_POSITION extra of 17, and the hidden
        // title_left view leaves no way back.
        assertEquals(17, screen.getIntent().getIntExtra("KEY_POSITION", 0));
        assertEquals("no way back during login", View.GONE, screen.findViewById(R.id.title_left).getVisibility());

        // An empty form is rejected at once with the real_name_empty toast, so the assert needs no
        // waitFor.
        tap(screen, R.id.confirm_button);
        assertEquals(app.getString(R.string.real_name_empty), toast());
        type(screen, R.id.real_name_input, "张三");
        type(screen, R.id.id_card_input, "12345");
        tap(screen, R.id.confirm_button);
        // This message arrives asynchronously, hence waitFor instead of a direct assert.
        waitFor(() -> "invalid ID card number".equals(toast()));
        type(screen, R.id.id_card_input, "11010519491231002X");
        tap(screen, R.id.confirm_button);
        waitFor(screen::isFinishing);
        assertEquals("11010519491231002X", SDK7477.getUserInfo().getIdCard());
        // Index 1 is the second realname request, the one carrying the accepted number; index 0
        // carried the rejected one.
        StandInServer.Request sent = server.received("/api/user/realname").get(1);
        assertEquals("张三", sent.params.get("realname"));

        // Verified now, and tourists are never sent: no more verification screens.
        SDK7477.getInstance().showBulletin(game);
        loginTourist();
        SDK7477.getInstance().showBulletin(game);
        // Waiting for the third /api/user/info request shows that the last showBulletin has its
        // answer before settle and the check that no activity started.
        waitFor(() -> server.received("/api/user/info").size() == 3);
        settle();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void playerInfoNeedsLoginThenReportsTheRoleAndTipsOncePerInterval() throws Exception {
        initSdk();
        // Called before any login, playerInfo only shows the not_logged_in toast, and no role
        // report reaches the server.
        SDK7477.getInstance().playerInfo(game, "10", "Dragons");
        assertEquals(app.getString(R.string.not_logged_in), toast());
        assertTrue(server.received("/mtj/index.php/user/roleinfo_v1").isEmpty());

        UserInfo user = loginUser();
        // The server id set here is sent as the sid of the role report below.
        SDK7477.getInstance().setGameServerID("3");
        SDK7477.getInstance().playerInfo(game, "10", "Dragons");
        waitFor(() -> !server.received("/mtj/index.php/user/roleinfo_v1").isEmpty());
        StandInServer.Request report = server.received("/mtj/index.php/user/roleinfo_v1").get(0);
        // uid, sid and level are joined into one string so that a single assert checks all three;
        // for a uid u the expected text is u/3/10.
        assertEquals(user.getUid() + "/3/10", report.params.get("uid") + "/" + report.params.get("sid") + "/"
                + report.params.get("level"));
        // The role name travels Base64-encoded with NO_WRAP. Decoding it as UTF-8 must give back
        // "Dragons".
        assertEquals("Dragons", new String(Base64.decode(report.params.get("role"), Base64.NO_WRAP), "UTF-8"));
        View tip = dialog();
        assertNotNull(findText(tip, app.getString(R.string.bind_phone_tip)));
        shadowOf(app).clearNextStartedActivities();
        clickText(tip, app.getString(R.string.confirm));
        Intent bind = shadowOf(app).getNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(16, bind.getIntExtra("KEY_POSITION", 0));

        Dialog shown = ShadowDialog.getLatestDialog();
        SDK7477.getInstance().playerInfo(game, "11", "Dragons");
        // A second playerInfo right after the first brings no new tip, because the tip is limited
        // to once per interval. The role report is still sent, which makes two.
        assertSame(shown, ShadowDialog.getLatestDialog());
        waitFor(() -> server.received("/mtj/index.php/user/roleinfo_v1").size() == 2);
    }

    @Test
    public void touristSafetyTipLeadsToActivation() throws Exception {
        initSdk();
        loginTourist();
        // A tourist's report, even with an empty role name, brings a tip: the tourist safety one
        // instead of the phone binding one.
        SDK7477.getInstance().playerInfo(game, "1", "");
        View tip = dialog();
        assertNotNull(findText(tip, app.getString(R.string.tourist_safety_tip)));
        shadowOf(app).clearNextStartedActivities();
        clickText(tip, app.getString(R.string.confirm));
        Intent activation = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), activation.getComponent().getClassName());
        // Confirming the tourist tip starts LoginActivity rather than SDKActivity, with
        // KEY_POSITION 2, KEY_FMT_EXTRAS true and KEY_CANCELABLE false.
        assertEquals(2, activation.getIntExtra("KEY_POSITION", 0));
        assertTrue(activation.getBooleanExtra("KEY_FMT_EXTRAS", false));
        assertFalse(activation.getBooleanExtra("KEY_CANCELABLE", true));
    }
}
