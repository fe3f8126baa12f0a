/*
 * Tests of the user center's account screens with a registered user logged in: binding a phone,
 * changing the password, and editing the profile. openCenterRow opens the user center from the
 * floating menu and taps one row. The chosen screen then shows inside the returned center
 * activity, so the tests read its views from that activity. Each flow is checked twice: once on
 * the screen where the change is made, and once more after the row is reopened, to show the change
 * was kept.
 */
package com.obsalio.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.obsalio.api.SDK7477;
import com.obsalio.app.fragment.ProfileFragment;
import com.obsalio.data.UserInfo;
import com.obsalio.util.R;
import com.obsalio.util.Util;
import com.obsalio.widget.wheel.WheelView;

import org.junit.Test;
public class AccountScreensTest extends CenterTestCase {

    private static final String PHONE = "13812345678";

    /**
     * Returns the center activity, which holds the screen for the tapped row.
     */
    private Activity openCenterRow(int row) throws Exception {
        Activity center = openFromMenu(R.string.floatmenu_usercenter);
        tap(center, row);
        return center;
    }

    @Test
    public void bindPhoneChecksTheCodeAndShowsTheNumberMaskedWhenReopened() throws Exception {
        initSdk();
        loginUser();
        final Activity screen = openCenterRow(R.d.dU);
        type(screen, R.id.bind_phone_input, PHONE);
        tap(screen, R.id.bind_phone_send_code);
        waitFor(() -> platform.smsCode(PHONE) != null);
        // Appending "1" to the code the server sent makes it wrong.
        type(screen, R.id.bind_phone_code_input, platform.smsCode(PHONE) + "1");
        tap(screen, R.id.bind_phone_submit);
        waitFor(() -> "wrong SMS code".equals(toast()));

        type(screen, R.id.bind_phone_code_input, platform.smsCode(PHONE));
        tap(screen, R.id.bind_phone_submit);
        // Right after binding, the full number is shown.
        waitFor(() -> PHONE.equals(text(screen, R.id.bind_phone_bound_text)));
        assertTrue(SDK7477.getUserInfo().isPhoneBound());

        Activity again = openCenterRow(R.d.dU);
        // Reopened, the number shows only its first two and last four digits, with four asterisks
        // in between.
        assertEquals("13****5678", text(again, R.id.bind_phone_bound_text));
    }

    @Test
    public void changePasswordChecksItsFieldsThenLogsOutAndOnlyTheNewPasswordLogsIn() throws Exception {
        initSdk();
        UserInfo user = loginUser();
        final Activity screen = openCenterRow(R.d.dS);
        // With every field empty, the missing old password is reported first.
        tap(screen, R.id.change_pwd_confirm);
        assertEquals(app.getString(R.string.old_pwd_empty), toast());
        type(screen, R.id.change_pwd_old_input, PASSWORD);
        type(screen, R.id.change_pwd_new_input, "secret2");
        // The confirmation differs from the new password, so the change is refused locally.
        type(screen, R.id.change_pwd_confirm_input, "secret3");
        tap(screen, R.id.change_pwd_confirm);
        assertEquals(app.getString(R.string.pwd_not_match), toast());

        type(screen, R.id.change_pwd_confirm_input, "secret2");
        tap(screen, R.id.change_pwd_confirm);
        // A successful change closes the screen and logs the user out.
        waitFor(screen::isFinishing);
        assertEquals(app.getString(R.string.change_pwd_success), toast());
        assertFalse(Util.isLogined(game));

        final int[] code = new int[1];
        pause();
        SDK7477.getInstance().login(game, (c, result) -> code[0] = c);
        Activity login = startNext();
        tap(login, R.d.cG);
        type(login, R.d.ck, user.getUsername());
        // The old password no longer logs in.
        type(login, R.d.cu, PASSWORD);
        tap(login, R.d.cl);
        waitFor(() -> "wrong username or password".equals(toast()));
        type(login, R.d.cu, "secret2");
        tap(login, R.d.cl);
        // The new password logs in; 2000 is the code the login callback reports on success.
        waitFor(() -> code[0] == 2000);
    }

    @Test
    public void profileSavesNicknameGenderBirthdayAndPhoneAndLoadsThemBack() throws Exception {
        initSdk();
        loginUser();
        final Activity screen = openCenterRow(R.d.dZ);
        assertTrue(current(screen) instanceof ProfileFragment);
        tap(screen, R.d.eg);
        type(screen, R.d.ef, "Hero 勇者");
        tap(screen, R.d.ed);
        type(screen, R.d.eh, PHONE);

        tap(screen, R.d.eb);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        WheelView year = (WheelView) popup.getContentView().findViewById(R.d.aD);
        WheelView month = (WheelView) popup.getContentView().findViewById(R.d.aC);
        WheelView day = (WheelView) popup.getContentView().findViewById(R.d.aB);
        // The year wheel starts at 1900, so index 100 is the year 2000; month index 1 is February
        // and day index 28 is the 29th.
        year.setCurrentItem(2000 - 1900);
        month.setCurrentItem(1);
        day.setCurrentItem(28);
        assertEquals("February 2000 has a 29th", 28, day.getCurrentItem());
        year.setCurrentItem(0);
        // 1900 is divisible by 100 but not by 400, so it is no leap year, and the day drops to
        // index 27, the 28th.
        assertEquals("February 1900 ends on the 28th", 27, day.getCurrentItem());
        year.setCurrentItem(2000 - 1900);
        // The day is set to the 29th again before the date is confirmed.
        day.setCurrentItem(28);
        tap(screen, R.d.eb);
        // The picked date is shown in yyyy-MM-dd form.
        assertEquals("2000-02-29", text(screen, R.d.eb));

        tap(screen, R.d.eg);
        waitFor(screen::isFinishing);
        assertEquals("Hero 勇者", SDK7477.getUserInfo().getNickname());

        final Activity again = openCenterRow(R.d.dZ);
        // The reopened screen loads the profile back from the server, so the test polls until the
        // nickname shows.
        waitFor(() -> "Hero 勇者".equals(text(again, R.d.ef)));
        assertTrue(((CompoundButton) again.findViewById(R.d.ed)).isChecked());
        assertEquals("2000-02-29", text(again, R.d.eb));
        assertEquals(PHONE, text(again, R.d.eh));
    }
}
