package com.obsalio.center;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obsalio.SdkTestCase;
import com.obsalio.api.SDK7477;
import com.obsalio.util.R;
import com.obsalio.widget.FloatView;

import org.robolectric.shadows.ShadowActivity;

/** An initialised SDK with a logged-in user, and the floating menu that leads to the center's screens. */
abstract class CenterTestCase extends SdkTestCase {

    /** Taps the floating icon and then the menu entry with that text; returns the screen it opens. */
    protected <T extends Activity> T openFromMenu(int textId) throws Exception {
        SDK7477.getInstance().resume(game);
        FloatView floatView = floatView();
        assertNotNull("no floating icon", floatView);
        View icon = floatView.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        clickText(floatView, app.getString(textId));
        return startNext();
    }

    /** The player allows what the screen asked for last; the answer goes back to the screen. */
    protected void allowRequested(Activity screen) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertNotNull("no permission asked", request);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The screen's fragment now. */
    protected static Fragment current(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
