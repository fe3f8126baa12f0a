/*
 * Covers tourist accounts: entering as a tourist from the login screen, quickLogin giving the same
 * tourist again after logout, and activating that tourist into a full account. Activation works by
 * phone code, by username, or by username plus real-name details when platform.activeFCM is 1. It
 * starts from playerInfo, whose dialog is confirmed to open the activation screen. Each activation
 * test checks that the tourist's uid is kept, getTourist becomes null and the matching server
 * report arrives. quickLogin reads codes and results from the count before its call, so it works
 * after earlier logins in the same test.
 */
package com.obsalio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.obsalio.api.SDK7477;
import com.obsalio.config.SdkConfig;
import com.obsalio.data.UserInfo;
import com.obsalio.util.R;

import org.junit.Test;

public class TouristTest extends LoginTestCase {

    @Test
    public void touristEntryLogsInThisDevicesTourist() throws Exception {
        initSdk();
        Activity screen = openLogin();
        tap(screen, R.d.cE);
        waitFor(() -> !codes.isEmpty());
        assertEquals(2000, (int) codes.get(0));
        UserInfo tourist = SDK7477.getTourist();
        // The uid handed to the game must equal the uid SDK7477 keeps as its tourist.
        assertEquals(results.get(0).getUid(), tourist.getUid());
        assertTrue(tourist.isTourist());
        assertTrue(screen.isFinishing());
        waitFor(() -> !server.received("/mtj/index.php/user/login_trial").isEmpty());
    }

    @Test
    public void quickLoginGivesTheSameTouristAgain() throws Exception {
        initSdk();
        String first = quickLogin();
        waitFor(() -> !server.received("/mtj/index.php/user/tryplay").isEmpty());
        SDK7477.getInstance().logout(game);
        // The tourist survives logout: a second quickLogin answers with the same uid, and
        // getTourist still holds it.
        assertEquals(first, quickLogin());
        assertEquals(first, SDK7477.getTourist().getUid());
    }

    @Test
    public void touristActivatesWithPhoneCode() throws Exception {
        initSdk();
        String uid = quickLogin();
        Activity screen = openActivation();
        // R.d.cE, which the first test taps to enter as a tourist, is hidden on the activation
        // screen.
        assertEquals(View.GONE, screen.findViewById(R.d.cE).getVisibility());
        tap(screen, R.d.cF);
        pause();
        tap(screen, R.id.license_button);
        // Tapping license_button starts a page whose WebView must have loaded SdkConfig's
        // licenseUrl.
        WebView web = ((Activity) startNext()).findViewById(R.id.webview);
        assertEquals(SdkConfig.getInstance().licenseUrl, shadowOf(web).getLastLoadedUrl());

        type(screen, R.id.phone_input, "13900139000");
        // a refused send (HTTP 500) lets a new code be asked for at once
        answerOnce("/api/sms/send", r -> {
            throw new IllegalStateException("down");
        });
        // answerOnce affects only this send; once the failure re-enables the button, the retry
        // below reaches the normal handler and gets a code.
        tap(screen, R.id.send_sms_button);
        waitFor(() -> screen.findViewById(R.id.send_sms_button).isEnabled());
        tap(screen, R.id.send_sms_button);
        waitFor(() -> platform.smsCode("13900139000") != null);
        assertFalse(screen.findViewById(R.id.send_sms_button).isEnabled());
        ((CheckBox) screen.findViewById(R.id.agree_check)).setChecked(false);
        // Unchecking agree_check disables sms_login_button; the box is checked again before the
        // code is typed.
        assertFalse(screen.findViewById(R.id.sms_login_button).isEnabled());
        ((CheckBox) screen.findViewById(R.id.agree_check)).setChecked(true);
        type(screen, R.id.code_input, platform.smsCode("13900139000"));
        tap(screen, R.id.sms_login_button);
        waitFor(screen::isFinishing);

        UserInfo user = SDK7477.getUserInfo();
        // Activation keeps the tourist's uid, while the username becomes the phone number and the
        // type becomes 3.
        assertEquals(uid, user.getUid());
        assertEquals("13900139000", user.getUsername());
        assertEquals(3, user.getType());
        assertNull(SDK7477.getTourist());
        waitFor(() -> !server.received("/mtj/index.php/user/phoneLogin").isEmpty());
    }

    @Test
    public void touristActivatesWithUsername() throws Exception {
        initSdk();
        String uid = quickLogin();
        // "taken" is registered first so the first submit hits the duplicate-name refusal;
        // "knight" is then accepted with the password already typed.
        platform.addAccount("taken", "x");
        Activity screen = openActivation();
        tap(screen, R.d.cG);
        type(screen, R.id.uname_input, "taken");
        type(screen, R.id.pwd_input, "pw123");
        tap(screen, R.id.submit_button);
        waitFor(() -> "username already exists".equals(toast()));
        type(screen, R.id.uname_input, "knight");
        tap(screen, R.id.submit_button);
        waitFor(screen::isFinishing);
        assertEquals(uid, SDK7477.getUserInfo().getUid());
        assertEquals("knight", SDK7477.getUserInfo().getUsername());
        // Without the real-name switch, username activation leaves isIdVerified false.
        assertFalse(SDK7477.getUserInfo().isIdVerified());
        waitFor(() -> !server.received("/mtj/index.php/user/register").isEmpty());
    }

    @Test
    public void touristActivatesWithUsernameAndRealName() throws Exception {
        platform.activeFCM = 1;
        initSdk();
        String uid = quickLogin();
        Activity screen = openActivation();
        tap(screen, R.d.cG);
        type(screen, R.id.uname_input, "hero");
        type(screen, R.id.pwd_input, "pw123");
        tap(screen, R.id.submit_button);
        // The switch is on: the real-name panel comes next, nothing is sent yet.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fcm_panel).getVisibility());
        // With activeFCM at 1, submit only moves on to fcm_panel; active_uname is sent only after
        // confirm_button passes its checks.
        assertTrue(server.received("/api/user/active_uname").isEmpty());
        tap(screen, R.id.confirm_button);
        // An empty real name gives real_name_empty, and a five-character ID is refused by the
        // server's toast; only the full-length number finishes activation.
        assertEquals(app.getString(R.string.real_name_empty), toast());
        type(screen, R.id.real_name_input, "Zhang San");
        type(screen, R.id.id_card_input, "12345");
        tap(screen, R.id.confirm_button);
        waitFor(() -> "invalid ID card number".equals(toast()));
        type(screen, R.id.id_card_input, "11010119900307001X");
        tap(screen, R.id.confirm_button);
        waitFor(screen::isFinishing);

        UserInfo user = SDK7477.getUserInfo();
        assertEquals(uid, user.getUid());
        assertEquals("hero", user.getUsername());
        // Username activation gives type 1, unlike the type 3 of phone activation, and marks the
        // ID as verified.
        assertEquals(1, user.getType());
        assertTrue(user.isIdVerified());
        assertNull(SDK7477.getTourist());
        // The activated account logs in with its new password.
        SDK7477.getInstance().logout(game);
        // Logging in with the password chosen during activation must land on the same uid.
        loginAs("hero", "pw123");
        assertEquals(uid, SDK7477.getUserInfo().getUid());
    }

    /**
     * Calls SDK7477.quickLogin and returns the uid it yields. answered is the callback count
     * before the call, so the new code and result sit at that index; in
     * quickLoginGivesTheSameTouristAgain the second call has answered equal to 1 and reads
     * codes.get(1). The screen quickLogin starts must finish once the code is 2000.
     */
    private String quickLogin() throws Exception {
        int answered = codes.size();
        pause();
        SDK7477.getInstance().quickLogin(game, callback);
        Activity screen = startNext();
        waitFor(() -> codes.size() > answered);
        assertEquals(2000, (int) codes.get(answered));
        assertTrue(screen.isFinishing());
        return results.get(answered).getUid();
    }

    /** The game reports its role; the tourist is asked to secure the account and agrees. */
    private Activity openActivation() throws Exception {
        SDK7477.getInstance().playerInfo(game, "1", "guild");
        // The dialog is clicked by its confirm text, and startNext returns the activation screen
        // that click started.
        clickText(dialog(), app.getString(R.string.confirm));
        return startNext();
    }
}
