/*
 * Covers SMS-code login on the login screen: sending a code, the countdown that locks the send
 * button and number field, the agreement box that gates login, and the phone account that results.
 * A second test makes the send endpoint refuse and submits a wrong code, checking that both leave
 * the screen ready to ask for a new code with no game callback. A third test checks that the
 * agreement link loads SdkConfig's agreementUrl. Codes are read back from platform, and server
 * records each request path so the tests can wait for the SDK's reports.
 */
package com.obsalio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.webkit.WebView;

import com.obsalio.api.SDK7477;
import com.obsalio.config.SdkConfig;
import com.obsalio.util.R;

import org.junit.Test;

import java.time.Duration;

public class PhoneLoginTest extends LoginTestCase {

    private static final String PHONE = "13800138000";

    @Test
    public void smsCodeLogsInAsPhoneAccount() throws Exception {
        initSdk();
        Activity screen = openLogin();
        tap(screen, R.d.cF);
        Button send = screen.findViewById(R.d.cD);
        // A seven-digit number is refused with R.f.db's toast; only the full number below gets a
        // code sent.
        type(screen, R.d.cx, "1380013");
        tap(screen, R.d.cD);
        assertEquals(app.getString(R.f.db), toast());
        type(screen, R.d.cx, PHONE);
        tap(screen, R.d.cD);
        waitFor(() -> platform.smsCode(PHONE) != null);
        // While a code is pending, neither the send button nor the number field may be used; the
        // assertion fails if either one is enabled.
        assertFalse(send.isEnabled() || screen.findViewById(R.d.cx).isEnabled());
        // Advancing the main looper ten seconds moves the countdown on; the pattern accepts 49s or
        // 50s to allow one tick of timing difference.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(send.getText().toString().matches("(49|50)s"));

        // The agreement box gates the login button.
        CheckBox agree = screen.findViewById(R.d.cU);
        agree.setChecked(false);
        assertFalse(screen.findViewById(R.d.cy).isEnabled());
        agree.setChecked(true);
        assertTrue(screen.findViewById(R.d.cy).isEnabled());

        type(screen, R.d.cC, platform.smsCode(PHONE));
        tap(screen, R.d.cy);
        waitFor(() -> !codes.isEmpty());
        assertEquals(2000, (int) codes.get(0));
        // results holds the login results in order; a phone account's username is the phone number
        // itself.
        assertEquals(PHONE, results.get(0).getUserName());
        // A phone login yields user type 3 with the phone marked as bound.
        assertEquals(3, SDK7477.getUserInfo().getType());
        assertTrue(SDK7477.getUserInfo().isPhoneBound());
        assertTrue(screen.isFinishing());
        // The phoneLogin report may arrive after the callback, so it is awaited rather than
        // checked at once.
        waitFor(() -> !server.received("/mtj/index.php/user/phoneLogin").isEmpty());
    }

    @Test
    public void refusedSendOrCodeResetsTheCountdown() throws Exception {
        initSdk();
        // Every send request gets ret 8 with a message; the screen must show that message as its
        // toast.
        server.on("/api/sms/send", r -> "{\"ret\":8,\"msg\":\"too many codes today\",\"data\":{}}");
        Activity screen = openLogin();
        tap(screen, R.d.cF);
        type(screen, R.d.cx, PHONE);
        tap(screen, R.d.cD);
        waitFor(() -> "too many codes today".equals(toast()));
        Button send = screen.findViewById(R.d.cD);
        // After the refusal both controls are usable again and the label is back to sms_get_code,
        // so no countdown is running.
        assertTrue(send.isEnabled() && screen.findViewById(R.d.cx).isEnabled());
        assertEquals(app.getString(R.string.sms_get_code), send.getText().toString());

        // A wrong code is refused: toast, and a new code may be asked for at once.
        type(screen, R.d.cC, "000000");
        tap(screen, R.d.cy);
        waitFor(() -> "wrong SMS code".equals(toast()));
        assertTrue(send.isEnabled());
        // codes stays empty because a wrong code never reaches the game's callback.
        assertTrue(codes.isEmpty());
    }

    @Test
    public void agreementLinkOpensItsPage() throws Exception {
        initSdk();
        Activity screen = openLogin();
        tap(screen, R.d.cF);
        pause();
        tap(screen, R.d.cV);
        Activity page = startNext();
        WebView web = page.findViewById(R.id.webview);
        // shadowOf(web) reports the URL the WebView last loaded, which must be exactly SdkConfig's
        // agreementUrl.
        assertEquals(SdkConfig.getInstance().agreementUrl, shadowOf(web).getLastLoadedUrl());
    }
}
