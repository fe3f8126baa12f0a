/*
 * Tests of the SDK's lifecycle calls for a game. After a tourist login, resume shows the floating
 * icon and pause removes it. A rotation moves the icon only while it is shown. Destroy removes the
 * icon and reports the exit to the statistics server as a logout carrying the user's uid. The
 * second test checks that destroy with no login replaces the singleton and reports nothing.
 */
package com.obsalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.obsalio.SdkTestCase;
import com.obsalio.widget.FloatView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LifecycleTest extends SdkTestCase {

    @Test
    public void lifecycleReachesFloatViewAndDestroyReportsExit() throws Exception {
        initSdk();
        loginTourist();
        SDK7477 sdk = SDK7477.getInstance();

        sdk.resume(game);
        FloatView floatView = floatView();
        assertNotNull(floatView);
        // dragged to the right side, the icon stays at the right edge after a rotation
        View icon = floatView.getChildAt(0);
        // A press at x 10, a move to x 300 and a release drag the icon toward the right side.
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 300, 100, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 100, 0));
        RuntimeEnvironment.setQualifiers("+land");
        sdk.onConfigurationChanged(app.getResources().getConfiguration());
        // The expected x is the screen width minus the icon width, so the icon sits flush with the
        // right edge.
        int right = app.getResources().getDisplayMetrics().widthPixels - floatView.getWidth();
        assertEquals(right, ((WindowManager.LayoutParams) floatView.getLayoutParams()).x);

        // paused, the icon is gone and rotations are ignored
        sdk.pause(game);
        assertNull(floatView());
        RuntimeEnvironment.setQualifiers("+port");
        sdk.onConfigurationChanged(app.getResources().getConfiguration());
        // While paused the rotation does not move the icon, so x stays at the old right edge.
        assertEquals(right, ((WindowManager.LayoutParams) floatView.getLayoutParams()).x);

        // destroy releases the icon and reports the exit (as a logout) with the user
        sdk.resume(game);
        // Resume shows the same icon instance again rather than a new one.
        assertTrue(floatView() == floatView);
        sdk.destroy(game);
        assertNull(floatView());
        waitFor(() -> !server.received("/mtj/index.php/user/logout").isEmpty());
        assertEquals(SDK7477.getUserInfo().getUid(), server.received("/mtj/index.php/user/logout").get(0).params.get("uid"));
    }

    @Test
    public void destroyBeforeAnyLoginClearsTheSdkAndReportsNoExit() throws Exception {
        initSdk();
        SDK7477 sdk = SDK7477.getInstance();
        sdk.destroy(game);
        assertNotSame(sdk, SDK7477.getInstance());
        // The absence of a report cannot be polled for, so the test waits half a second before
        // checking.
        Thread.sleep(500);
        assertTrue(server.received("/mtj/index.php/user/logout").isEmpty());
    }
}
