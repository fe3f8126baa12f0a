/*
 * Tests SDK7477.exitApp in a logged-in session. openExitScreen logs a user in, records the uid,
 * calls exitApp with a listener that stores its code and message in fields, and opens the screen
 * exitApp started. tapToClose taps one button and requires the screen to finish. Confirm must
 * answer 2000 with "success exit" and send a logout report carrying the uid, while cancel answers
 * 2002. A null listener must throw a NullPointerException with a fixed message before any screen
 * is started.
 */
package com.obsalio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obsalio.api.SDK7477;
import com.obsalio.standin.StandInServer;
import com.obsalio.util.R;

import org.junit.Test;

/** SDK7477.exitApp: the exit screen and what its two buttons answer. */
public class ExitTest extends PayTestCase {

    /**
     * Filled by the exitApp listener together with the inherited code field.
     */
    private String answer;
    /**
     * The logged-in user's uid, compared with the uid parameter of the logout report.
     */
    private String uid;

    private Activity openExitScreen() throws Exception {
        initSdk();
        uid = loginUser().getUid();
        pause();
        SDK7477.getInstance().exitApp(game, (c, r) -> {
            code = c;
            answer = r;
        });
        return openScreen();
    }

    private void tapToClose(Activity screen, int button) {
        tap(screen, button);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void confirmReportsTheExitAndExits() throws Exception {
        Activity screen = openExitScreen();
        tapToClose(screen, R.id.exit_confirm);
        assertEquals(2000, code);
        assertEquals("success exit", answer);
        // The logout report may come after the screen closes, so it is awaited before its
        // parameters are read.
        waitFor(() -> !server.received("/mtj/index.php/user/logout").isEmpty());
        StandInServer.Request report = server.received("/mtj/index.php/user/logout").get(0);
        assertEquals(uid, report.params.get("uid"));
    }

    @Test
    public void cancelAnswers2002() throws Exception {
        tapToClose(openExitScreen(), R.id.exit_cancel);
        assertEquals(2002, code);
    }

    @Test
    public void aNullListenerThrows() throws Exception {
        initSdk();
        pause();
        try {
            SDK7477.getInstance().exitApp(game, null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("callbackListener is null in openExitDialog Method", e.getMessage());
        }
        // Nothing was started, so the throw happens before the exit screen is asked for.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
