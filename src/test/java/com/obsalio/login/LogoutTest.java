package com.obsalio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obsalio.api.LogoutListener;
import com.obsalio.api.SDK7477;
import com.obsalio.app.LoginActivity;
import com.obsalio.config.SdkConfig;
import com.obsalio.util.R;
import com.obsalio.widget.FloatView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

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
        SDK7477.getInstance().logout(game);
        assertEquals(app.getString(R.string.not_logged_in), logouts.get(0));

        platform.addAccount("dave", SdkConfig.getInstance().encryptPassword("pw"));
        loginAs("dave", "pw");
        SDK7477.getInstance().showFloatView(game);
        assertTrue(floatShown());
        pause();
        SDK7477.getInstance().logout(game);
        assertEquals("success", logouts.get(1));
        assertFalse(floatShown());
        waitFor(() -> !server.received("/mtj/index.php/user/logout").isEmpty());
        // The next login opens the login screen again.
        assertTrue(openLogin() instanceof LoginActivity);
    }

    @Test
    public void floatingIconFollowsTheGame() throws Exception {
        initSdk();
        SDK7477.getInstance().showFloatView(game);
        assertFalse(floatShown()); // not logged in yet
        platform.addAccount("erin", SdkConfig.getInstance().encryptPassword("pw"));
        loginAs("erin", "pw");
        SDK7477.getInstance().showFloatView(game);
        assertTrue(floatShown());
        SDK7477.getInstance().hideFloatView(game);
        assertFalse(floatShown());
        SDK7477.getInstance().setShow7477IconAfterLogined(false);
        SDK7477.getInstance().showFloatView(game);
        assertFalse(floatShown());
    }

    private boolean floatShown() {
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews().stream().anyMatch(v -> v instanceof FloatView);
    }
}
