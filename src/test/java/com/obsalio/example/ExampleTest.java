package com.obsalio.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.obsalio.SdkTestCase;
import com.obsalio.config.SdkConfig;
import com.obsalio.util.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the example game against the stand-in server: the game starts and inits the SDK, the
 * player answers the init screen's tip, the login screen opens and the player logs in with an
 * account the server knows; then the game pauses, resumes and ends.
 */
public class ExampleTest extends SdkTestCase {

    @Test
    public void gameInitsLogsInAndEnds() throws Exception {
        server.addGame(ExampleGameActivity.APP_ID, ExampleGameActivity.APP_KEY, ExampleGameActivity.TG_KEY);
        String uid = platform.addAccount("player1", SdkConfig.getInstance().encryptPassword("secret1"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        pause(); // the game's login comes soon after init: let the SDK's double-tap guard lapse first
        ActivityController<ExampleGameActivity> controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        ExampleGameActivity example = controller.get();
        startNext(); // the init screen, with its permission tip
        clickText(dialog(), app.getString(R.string.confirm));
        waitFor(() -> example.initComplete);

        Activity login = startNext(); // the login screen
        login.findViewById(R.d.cG).performClick(); // account and password
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) login.findViewById(R.d.ck)).setText("player1");
        ((TextView) login.findViewById(R.d.cu)).setText("secret1");
        login.findViewById(R.d.cl).performClick();
        waitFor(() -> example.loginResult != null);
        assertEquals(uid, example.loginResult.getUid());

        controller.pause().resume();
        controller.pause().stop().destroy();
        waitFor(() -> !server.received("/mtj/index.php/user/logout").isEmpty());
        assertNotNull(server.received("/mtj/index.php/user/logout").get(0).params.get("uid"));
    }
}
