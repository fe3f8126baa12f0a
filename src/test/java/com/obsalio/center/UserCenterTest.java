/*
 * Checks the user center's account rows for a logged-in account and for a tourist, and that an
 * unreadable account answer does not leave the loading dialog up. openCenter waits until the text
 * in the first row is non-empty, so taps happen after the account data is shown. Each flow reopens
 * the center, because a row tap replaces the fragment or finishes the screen.
 */
package com.obsalio.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obsalio.app.dialog.LoadingDialog;
import com.obsalio.app.fragment.ChangePasswordFragment;
import com.obsalio.app.fragment.LoginModeFragment;
import com.obsalio.app.fragment.PhoneBindFragment;
import com.obsalio.app.fragment.UserInfoFragment;
import com.obsalio.data.UserInfo;
import com.obsalio.util.R;
import com.obsalio.util.Util;

import org.junit.Test;

public class UserCenterTest extends CenterTestCase {

    private Activity openCenter() throws Exception {
        final Activity center = openFromMenu(R.string.floatmenu_usercenter);
        waitFor(() -> !text(center, R.d.dQ).isEmpty());
        return center;
    }

    @Test
    public void accountRowsLeadAnAccountToBindPhoneAndPasswordAndLogoutLogsOut() throws Exception {
        initSdk();
        UserInfo user = loginUser();
        Activity center = openCenter();
        assertEquals(user.getUsername(), text(center, R.d.dQ));
        assertEquals("", text(center, R.d.dR));
        assertEquals(app.getString(R.f.aS), text(center, R.d.dW));
        tap(center, R.d.dP);
        assertTrue(current(center) instanceof UserInfoFragment);
        tap(center, R.d.dU);
        assertTrue(current(center) instanceof PhoneBindFragment);

        // The center is reopened because the taps before replaced its fragment, so each row is
        // tried from a fresh center.
        center = openCenter();
        tap(center, R.d.dS);
        assertTrue(current(center) instanceof ChangePasswordFragment);

        center = openCenter();
        tap(center, R.d.dT);
        View dialog = dialog();
        assertNotNull(findText(dialog, app.getString(R.f.dY)));
        clickText(dialog, app.getString(R.f.au));
        // Confirming logout finishes the center, clears the login and removes the floating icon;
        // the server's logout report comes later, hence the waitFor.
        assertTrue(center.isFinishing());
        assertFalse(Util.isLogined(game));
        assertNull(floatView());
        waitFor(() -> !server.received("/mtj/index.php/user/logout").isEmpty());
    }

    @Test
    public void unreadableAccountAnswerEndsTheLoading() throws Exception {
        initSdk();
        loginUser();
        // Only the next /api/user/info answer is replaced with text that is not JSON, so parsing
        // it fails.
        answerOnce("/api/user/info", r -> "not json"); // the request fails
        Activity center = openFromMenu(R.string.floatmenu_usercenter);
        String loading = LoadingDialog.class.getName();
        // The loading dialog is a child fragment of the current fragment, tagged with its class
        // name. It must go away even though the request failed.
        waitFor(() -> current(center).getChildFragmentManager().findFragmentByTag(loading) == null);
    }

    @Test
    public void touristIsSentToActivationAndToldToLogInForSafetyAndPassword() throws Exception {
        initSdk();
        loginTourist();
        Activity center = openCenter();
        assertEquals(app.getString(R.f.ev), text(center, R.d.dR));
        tap(center, R.d.dP);
        assertTrue(current(center) instanceof LoginModeFragment);

        center = openCenter();
        tap(center, R.d.dS);
        // A tourist must confirm a dialog first, and then lands on UserInfoFragment.
        clickText(dialog(), app.getString(R.string.confirm));
        assertTrue(current(center) instanceof UserInfoFragment);
        tap(center, R.d.dU);
        View dialog = dialog();
        assertNotNull(findText(dialog, app.getString(R.f.eb)));
        // Cancelling this dialog still leaves LoginModeFragment current.
        clickText(dialog, app.getString(R.string.cancel));
        assertTrue(current(center) instanceof LoginModeFragment);

        center = openCenter();
        tap(center, R.d.dT);
        dialog = dialog();
        assertNotNull(findText(dialog, app.getString(R.f.dX)));
        clickText(dialog, app.getString(R.f.aI));
        assertTrue(current(center) instanceof LoginModeFragment);
        // The tourist's dialog button leads to LoginModeFragment without logging out: the session
        // is still there.
        assertTrue(Util.isLogined(game));
    }
}
