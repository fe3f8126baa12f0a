/*
 * Covers the login screen's password paths, using the test server's platform settings and
 * accounts. One test checks which entries the server settings leave visible. Another walks the
 * form's local checks, a wrong password, a failed request that answers 2001 and a good login that
 * answers 2000. The history test saves accounts and picks one from the popup list. The register
 * test checks local and server errors before a new account is logged in without a separate login
 * report.
 */
package com.obsalio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.obsalio.api.SDK7477;
import com.obsalio.config.SdkConfig;
import com.obsalio.data.UserInfo;
import com.obsalio.db.UserInfoManager;
import com.obsalio.util.R;

import org.junit.Test;

public class PasswordLoginTest extends LoginTestCase {

    @Test
    public void loginHomeShowsTheEntriesTheServerEnables() throws Exception {
        // Tourist entry off and enter mode 2 decide the visibility of the five views checked
        // below.
        platform.touristEntry = false;
        platform.enterMode = 2;
        initSdk();
        Activity screen = openLogin();
        assertEquals(View.GONE, screen.findViewById(R.d.cE).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.d.cF).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.d.cG).getVisibility());
        // Enter mode 2 labels the password entry; the SMS label is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.d.cN).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.d.cM).getVisibility());
    }

    @Test
    public void usernameAndPasswordLogIn() throws Exception {
        initSdk();
        String uid = platform.addAccount("alice", SdkConfig.getInstance().encryptPassword("secret1"));
        Activity screen = openLogin();
        tap(screen, R.d.cG);
        tap(screen, R.d.cl);
        // Each missing field is caught on the device with its own toast, so no waitFor is needed.
        assertEquals(app.getString(R.f.cD), toast());
        type(screen, R.d.ck, "alice");
        tap(screen, R.d.cl);
        assertEquals(app.getString(R.f.cz), toast());
        type(screen, R.d.cu, "wrong");
        tap(screen, R.d.cl);
        // The wrong password's message arrives asynchronously, and the game's callback is not
        // called for it.
        waitFor(() -> "wrong username or password".equals(toast()));
        assertTrue(codes.isEmpty());
        // a failed request (HTTP 500) answers 2001; the password typed after it is the one sent
        type(screen, R.d.cu, "secret");
        answerOnce("/api/user/login", r -> {
            throw new IllegalStateException("down");
        });
        tap(screen, R.d.cl);
        waitFor(() -> !codes.isEmpty());
        assertEquals(2001, (int) codes.get(0));
        // Cleared so that index 0 below refers to the successful login.
        codes.clear();
        results.clear();

        type(screen, R.d.cu, "secret1");
        tap(screen, R.d.cl);
        waitFor(() -> !codes.isEmpty());
        assertEquals(2000, (int) codes.get(0));
        assertEquals(uid, results.get(0).getUid());
        assertEquals("alice", results.get(0).getUserName());
        assertEquals(32, results.get(0).getToken().length());
        assertTrue(screen.isFinishing());
        assertEquals("alice", SDK7477.getUserInfo().getUsername());
        waitFor(() -> !server.received("/mtj/index.php/user/login").isEmpty());

        // Logged in: the next login answers 2001 at once and opens no screen.
        shadowOf(app).clearNextStartedActivities();
        // pause lets the double-tap guard lapse, as in openLogin, so the 2001 answer comes from
        // the existing session.
        pause();
        SDK7477.getInstance().login(game, callback);
        assertEquals(2001, (int) codes.get(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void historyListsThreeAccountsAndAPickLogsIn() throws Exception {
        initSdk();
        // The account saved with type 2 must stay out of the history list, which shows only the
        // type 1 accounts saved below.
        UserInfoManager.getInstance().save(user("99", "tourist99", null, 2));
        String[] uids = new String[4];
        // Four accounts, user0 to user3, are saved in order. Each is also known to the server with
        // the same encrypted password, so any pick can log in.
        for (int i = 0; i < 4; i++) {
            String prInfo = SdkConfig.getInstance().encryptPassword("pw" + i);
            uids[i] = platform.addAccount("user" + i, prInfo);
            UserInfoManager.getInstance().save(user(uids[i], "user" + i, prInfo, 1));
        }
        Activity screen = openLogin();
        tap(screen, R.d.cG);
        EditText username = screen.findViewById(R.d.ck);
        EditText password = screen.findViewById(R.d.cu);
        // The last account is filled in and locked; the clear button unlocks both fields.
        assertEquals("user3", username.getText().toString());
        assertFalse(username.isEnabled());
        tap(screen, R.d.cn);
        assertTrue(username.isEnabled() && password.isEnabled());
        assertEquals("", username.getText().toString() + password.getText());

        ((CheckBox) screen.findViewById(R.d.cp)).setChecked(true);
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.d.X);
        assertEquals(3, list.getCount()); // the newest three username accounts, no tourist
        // Position 1 of the newest-first list is user2: the list holds user3, user2 and user1,
        // which leaves user0 out.
        assertEquals("user2", ((UserInfo) list.getItemAtPosition(1)).getUsername());
        list.performItemClick(null, 1, 1);
        assertEquals("user2", username.getText().toString());
        // A pick fills the fields and locks both, as for the last account.
        assertFalse(username.isEnabled() || password.isEnabled());

        ((CheckBox) screen.findViewById(R.d.cq)).setChecked(true);
        // Checking the box shows the password through HideReturnsTransformationMethod; unchecking
        // it switches to another method.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        ((CheckBox) screen.findViewById(R.d.cq)).setChecked(false);
        assertFalse(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        tap(screen, R.d.cl);
        waitFor(() -> !codes.isEmpty());
        assertEquals(2000, (int) codes.get(0));
        // The picked account logs in with its saved password, so the uid is uids[2].
        assertEquals(uids[2], results.get(0).getUid());
    }

    @Test
    public void registerLogsTheNewAccountIn() throws Exception {
        initSdk();
        platform.addAccount("taken", SdkConfig.getInstance().encryptPassword("pw"));
        Activity screen = openLogin();
        tap(screen, R.d.cG);
        tap(screen, R.d.cw);
        // Fields are checked on the device in order: an empty account first, then a password
        // containing a space.
        tap(screen, R.id.submit_button);
        assertEquals(app.getString(R.string.account_empty), toast());
        type(screen, R.id.uname_input, "taken");
        type(screen, R.id.pwd_input, "pass word");
        tap(screen, R.id.submit_button);
        assertEquals(app.getString(R.string.password_illegal), toast());
        type(screen, R.id.pwd_input, "password");
        tap(screen, R.id.submit_button);
        // The taken name passes the local checks; the server's refusal arrives asynchronously.
        waitFor(() -> "username already exists".equals(toast()));

        type(screen, R.id.uname_input, "newbie");
        tap(screen, R.id.submit_button);
        waitFor(() -> !codes.isEmpty());
        assertEquals(2000, (int) codes.get(0));
        assertEquals("newbie", results.get(0).getUserName());
        assertTrue(screen.isFinishing());
        waitFor(() -> !server.received("/mtj/index.php/user/register").isEmpty());
        // Registration sends its own report, and no login report follows it.
        assertTrue(server.received("/mtj/index.php/user/login").isEmpty());
    }

    /**
     * Builds a saved-account record; the type 2 record above passes a null prInfo.
     */
    private static UserInfo user(String uid, String username, String prInfo, int type) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setUsername(username);
        user.setPrinfo(prInfo);
        user.setType(type);
        return user;
    }
}
