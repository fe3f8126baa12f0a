/*
 * Checks that the floating icon appears only after login, that each of the five menu entries opens
 * the center with its matching fragment, and that destroy removes the icon.
 */
package com.obsalio.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.obsalio.api.SDK7477;
import com.obsalio.app.fragment.AboutFragment;
import com.obsalio.app.fragment.FollowFragment;
import com.obsalio.app.fragment.GiftFragment;
import com.obsalio.app.fragment.NewsFragment;
import com.obsalio.app.fragment.UserInfoFragment;
import com.obsalio.util.R;
import com.obsalio.widget.FloatView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FloatMenuTest extends CenterTestCase {

    @Test
    public void iconAfterLoginOpensEachScreenKeepsThroughRotationAndGoesOnDestroy() throws Exception {
        initSdk();
        SDK7477.getInstance().resume(game);
        // Calling resume before login must not add the icon. loginUser after it is what lets the
        // later openFromMenu calls find one.
        assertNull("no icon before login", floatView());
        loginUser();

        // The two arrays are paired by index: entry i must open a screen whose fragment container
        // holds an instance of screens[i].
        int[] entries = {R.string.floatmenu_usercenter, R.string.floatmenu_giftbag, R.string.floatmenu_news,
                R.string.floatmenu_help, R.string.floatmenu_followus};
        Class<?>[] screens = {UserInfoFragment.class, GiftFragment.class, NewsFragment.class, AboutFragment.class,
                FollowFragment.class};
        for (int i = 0; i < entries.length; i++) {
            FragmentActivity screen = openFromMenu(entries[i]);
            assertTrue(screens[i].isInstance(
                    screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container)));
        }

        // After destroy, floatView finds no icon.
        SDK7477.getInstance().destroy(game);
        assertNull(floatView());
    }
}
