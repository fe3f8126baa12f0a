/*
 * Checks logout through the game's LogoutListener, and the floating icon's show and hide calls.
 * Logout without a session reports an error carrying the not_logged_in text. With a session,
 * logout reports success, removes the icon and sends the server logout, and the next login opens
 * the login screen again. The icon shows only while someone is logged in and the after-login icon
 * setting is on.
 */
package com.obsalio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obsalio.api.LogoutListener;
import com.obsalio.api.SDK7477;
import com.obsalio.app.LoginActivity;
import com.obsalio.util.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LogoutTest extends LoginTestCase {

    private final List<String> logouts = new ArrayList<>();

    @Test
    public void logoutEndsTheSession() throws Exception {
        initSdk();
        SDK7477.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                logouts.add("success");
            }

            @Override
            public void onLogoutError(String msg) {
                logouts.add(msg);
            }
        });
        // With no login yet, the error callback receives the not_logged_in text instead of
        // success.
        SDK7477.getInstance().logout(game);
        assertEquals(app.getString(R.string.not_logged_in), logouts.get(0));

        loginUser();
        SDK7477.getInstance().showFloatView(game);
        assertNotNull(floatView());
        // pause lets the SDK's double-tap guard lapse before logout, as it does before login in
        // openLogin.
        pause();
        SDK7477.getInstance().logout(game);
        assertEquals("success", logouts.get(1));
        assertNull(floatView());
        waitFor(() -> !server.received("/mtj/index.php/user/logout").isEmpty());
        // The next login opens the login screen again.
        assertTrue(openLogin() instanceof LoginActivity);
    }

    @Test
    public void floatingIconFollowsTheGame() throws Exception {
        initSdk();
        SDK7477.getInstance().showFloatView(game);
        assertNull(floatView()); // not logged in yet
        loginUser();
        SDK7477.getInstance().showFloatView(game);
        assertNotNull(floatView());
        SDK7477.getInstance().hideFloatView(game);
        assertNull(floatView());
        // With the after-login icon turned off, showFloatView adds nothing even though a user is
        // logged in.
        SDK7477.getInstance().setShow7477IconAfterLogined(false);
        SDK7477.getInstance().showFloatView(game);
        assertNull(floatView());
    }
}
