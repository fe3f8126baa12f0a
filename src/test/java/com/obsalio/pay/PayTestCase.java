package com.obsalio.pay;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obsalio.SdkTestCase;
import com.obsalio.api.PayResult;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.paysdk.PayStandIn;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A logged-in player who pays; the pay stand-ins are left unpaid after each test. */
public abstract class PayTestCase extends SdkTestCase {

    protected int code;
    protected PayResult result;
    private ActivityController<SDKActivity> screen;

    /** Android destroys the SDK's screen once it is done; PayManager lives on to the next test. */
    @After
    public void closeScreen() {
        PayStandIn.setPaid(false);
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** Init as the base does, leaving out the overlay settings its tip opened. */
    @Override
    protected void initSdk() throws Exception {
        super.initSdk();
        shadowOf(app).clearNextStartedActivities();
    }

    /** Starts the SDK screen the SDK asked for last, as startNext does, keeping it to destroy. */
    protected Activity openScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        screen = Robolectric.buildActivity(SDKActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /** The game's pay call; the SDK ignores a second tap within 500 ms, so it waits that out first. */
    protected void pay(double money) throws Exception {
        pause();
        SDK7477.getInstance().payment(game, money, "out-1", "Gold", 1, "100 gold", "ext", (c, r) -> {
            code = c;
            result = r;
        });
    }
}
