/*
 * Drives the forgot-password flow end to end through the UI, reading each step's result from the
 * toast it shows. An account is seeded in platform with the encrypted "old-pw", and the reset
 * screen is opened from the login form. The SMS code platform issued is read back, so the test can
 * first submit a code that cannot match and then the right one. The same login form then shows
 * that the old password is refused and the new one logs in.
 */
package com.obsalio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obsalio.config.SdkConfig;
import com.obsalio.util.R;
import com.obsalio.util.Util;

import org.junit.Test;

public class PasswordResetTest extends LoginTestCase {

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        initSdk();
        // The account holds the encrypted form of "old-pw", so the later refusal of "old-pw" can
        // only come from the reset replacing it.
        platform.addAccount("carol", SdkConfig.getInstance().encryptPassword("old-pw"));
        Activity form = openLogin();
        tap(form, R.d.cG);
        pause();
        tap(form, R.d.cv);
        // startNext returns the activity the previous tap started, so reset is a separate screen
        // while form stays open underneath.
        Activity reset = startNext();
        tap(reset, R.id.send_code_button);
        assertEquals(app.getString(R.string.username_empty), toast());
        type(reset, R.id.username_input, "carol");
        tap(reset, R.id.send_code_button);
        waitFor(() -> platform.smsCode("carol") != null);
        assertFalse(reset.findViewById(R.id.send_code_button).isEnabled());

        // Picks a code that cannot match: if the issued code is "999999" it types "000000",
        // otherwise "999999", so this submit is always wrong.
        type(reset, R.id.password_input, "999999".equals(platform.smsCode("carol")) ? "000000" : "999999");
        tap(reset, R.id.submit_button);
        waitFor(() -> "wrong SMS code".equals(toast()));
        // A refused code re-enables the send button, so a new code can be asked for at once.
        assertTrue(reset.findViewById(R.id.send_code_button).isEnabled());
        type(reset, R.id.password_input, platform.smsCode("carol"));
        tap(reset, R.id.submit_button);
        // Only the right code brings code_step_layout up; the submit taps after it check the
        // new-password fields.
        waitFor(() -> reset.findViewById(R.id.code_step_layout).getVisibility() == View.VISIBLE);

        // An empty new password, an empty confirmation and a mismatch ("new-pw2") are each refused
        // with their own toast before the matching pair is accepted.
        tap(reset, R.id.submit_button);
        assertEquals(app.getString(R.string.new_password_empty), toast());
        type(reset, R.id.new_password_input, "new-pw");
        tap(reset, R.id.submit_button);
        assertEquals(app.getString(R.string.confirm_password_empty), toast());
        type(reset, R.id.confirm_password_input, "new-pw2");
        tap(reset, R.id.submit_button);
        assertEquals(app.getString(R.string.password_mismatch), toast());
        type(reset, R.id.confirm_password_input, "new-pw");
        tap(reset, R.id.submit_button);
        waitFor(reset::isFinishing);
        assertEquals(app.getString(R.string.set_password_success), toast());

        // Back on the login form: the old password is refused, the new one logs in.
        type(form, R.d.ck, "carol");
        type(form, R.d.cu, "old-pw");
        tap(form, R.d.cl);
        waitFor(() -> "wrong username or password".equals(toast()));
        type(form, R.d.cu, "new-pw");
        tap(form, R.d.cl);
        waitFor(() -> Util.isLogined(app));
        // codes collects the login callback codes in order; the first one must be 2000.
        assertEquals(2000, (int) codes.get(0));
    }
}
