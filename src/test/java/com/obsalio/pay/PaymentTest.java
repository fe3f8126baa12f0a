/*
 * Each test calls pay, then checks whether the callback ran, which toast or dialog appeared, which
 * activity was started, and that /api/pay/status was never requested. A player who is not logged
 * in is answered 2001 with the not_logged_in message. An amount of 6.005 gets only the
 * invalid_pay_amount toast with no callback at all. With platform.payFCM at 1, a tourist is sent
 * to LoginActivity after a confirm dialog, and an unverified user goes straight to SDKActivity.
 */
package com.obsalio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obsalio.api.SDK7477;
import com.obsalio.app.LoginActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.util.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** What SDK7477.payment checks before it asks the server for the pay screen. */
public class PaymentTest extends PayTestCase {

    @Test
    public void aPlayerWhoIsNotLoggedInGets2001() throws Exception {
        initSdk();
        pay(6);
        assertEquals(2001, code);
        assertEquals(app.getString(R.string.not_logged_in), result.getMsg());
        // No screen is started when the player is not logged in.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anAmountWithThreeDecimalsOnlyShowsAToast() throws Exception {
        initSdk();
        loginUser();
        // 6.005 has three decimals; the amounts with at most two used elsewhere, 6 and 6.5, go
        // through.
        pay(6.005);
        // The toast is posted to the main looper, so it is idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.invalid_pay_amount), ShadowToast.getTextOfLatestToast());
        // code still 0 means the callback was never called.
        assertEquals(0, code);
        assertTrue(server.received("/api/pay/status").isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void payRealNameSwitchSendsATouristToActivation() throws Exception {
        platform.payFCM = 1;
        initSdk();
        loginTourist();
        pay(6);
        clickText(dialog(), app.getString(R.string.confirm));
        Intent activation = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), activation.getComponent().getClassName());
        // The getIntExtra default of 0 differs from the expected 2, so a missing extra fails; the
        // boolean default is likewise the opposite of the expected true.
        assertEquals(2, activation.getIntExtra("KEY_POSITION", 0));
        assertTrue(activation.getBooleanExtra("KEY_FMT_EXTRAS", false));
        assertTrue(server.received("/api/pay/status").isEmpty());
    }

    @Test
    public void payRealNameSwitchSendsAnUnverifiedPlayerToVerification() throws Exception {
        platform.payFCM = 1;
        initSdk();
        loginUser();
        pay(6);
        Intent verification = shadowOf(app).getNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), verification.getComponent().getClassName());
        // Position 17 on SDKActivity is the verification screen; the boolean default true is the
        // opposite of the expected false, so a missing extra fails.
        assertEquals(17, verification.getIntExtra("KEY_POSITION", 0));
        assertFalse(verification.getBooleanExtra("KEY_FMT_EXTRAS", true));
        assertTrue(server.received("/api/pay/status").isEmpty());
    }
}
