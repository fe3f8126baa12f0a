/*
 * openPayScreen logs a user in, pays 6.5, opens the SDKActivity the SDK started, and waits until
 * the pay tags were fetched and the "7477_payBankCard" preference saved. choose taps one channel,
 * waits for the pay callback to set code, and returns the first /api/pay/order request, or null
 * when none was sent. Each test sets platform switches before opening the screen and PayStandIn's
 * paid flag before choosing. It then checks the order's pay_type, the callback code and the
 * PayResult fields.
 */
package com.obsalio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.obsalio.standin.StandInServer;
import com.obsalio.util.PrefsUtil;
import com.obsalio.util.R;
import com.paysdk.PayStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Pay status 2: the native pay screen, its channels and how their answers reach the game. */
public class NativePayTest extends PayTestCase {

    private Activity openPayScreen() throws Exception {
        initSdk();
        loginUser();
        pay(6.5);
        // The pay screen is started only after the SDK has heard back from the server, so the test
        // waits for a started activity before openScreen takes it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity screen = openScreen();
        // Both must hold before channels are tapped: the tags request was seen, and the bank-card
        // preference has been written.
        waitFor(() -> !server.received("/api/pay/tags").isEmpty()
                && PrefsUtil.getString(app, "7477_payBankCard", null) != null);
        return screen;
    }

    /** Taps a channel and waits for the game's callback. */
    private StandInServer.Request choose(Activity screen, int button) throws Exception {
        pause();
        tap(screen, button);
        // code is 0 until the callback runs, so a nonzero code marks the answer.
        waitFor(() -> code != 0);
        assertTrue(screen.isFinishing());
        List<StandInServer.Request> orders = server.received("/api/pay/order");
        // null stands for no order request, as in the wap case, where the order goes to order_wap
        // instead.
        return orders.isEmpty() ? null : orders.get(0);
    }

    @Test
    public void unpaidWeChatReachesTheGameAsCancel() throws Exception {
        Activity screen = openPayScreen();
        View content = screen.getWindow().getDecorView();
        assertNotNull(findText(content, "Gold"));
        // The amount is shown with two decimals followed by R.f.ey's text, so 6.5 appears as
        // "6.50".
        assertNotNull(findText(content, "6.50" + app.getString(R.f.ey)));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        StandInServer.Request order = choose(screen, R.d.dc);
        assertEquals("cftwxpay", order.params.get("pay_type"));
        assertEquals("out-1", order.params.get("out_orderid"));
        // Without setPaid, the WeChat channel reaches the game as 2001.
        assertEquals(2001, code);
    }

    @Test
    public void paidBankCardReportsThePaymentAndShowsTheTip() throws Exception {
        // payTips makes the SDK show a tip toast whose toast_tip_message text must equal the
        // result's message.
        platform.payTips = true;
        Activity screen = openPayScreen();
        PayStandIn.setPaid(true);
        StandInServer.Request order = choose(screen, R.d.db);
        assertEquals("ecopay", order.params.get("pay_type"));
        assertEquals(2000, code);
        // A bank-card payment reports channel 3, an Alipay payment channel 2.
        assertEquals(3, result.getPayChannel());
        assertEquals(6.5, result.getMoney(), 0);
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tip_message);
        assertEquals(result.getMsg(), tip.getText().toString());
        waitFor(() -> !server.received("/mtj/index.php/pay/paylog").isEmpty());
        // The paylog report carries the order id the game received.
        assertEquals(result.getOrderId(), server.received("/mtj/index.php/pay/paylog").get(0).params.get("orderid"));
    }

    @Test
    public void paidAlipayAnswersSuccess() throws Exception {
        Activity screen = openPayScreen();
        PayStandIn.setPaid(true);
        assertEquals("alipay", choose(screen, R.d.da).params.get("pay_type"));
        assertEquals(2000, code);
        assertEquals(2, result.getPayChannel());
        assertNull(ShadowToast.getLatestToast()); // the order asks for no tip
    }

    @Test
    public void bankWapPageWithoutBrowserFails() throws Exception {
        platform.bankCardTag = "onekeypaywap";
        Activity screen = openPayScreen();
        // checkActivities(true) makes Robolectric refuse to start intents nothing resolves, so the
        // wap page finds no browser.
        shadowOf(app).checkActivities(true);
        assertNull(choose(screen, R.d.db));
        // The "onekeypaywap" tag sends exactly one order_wap request and no order request, and the
        // failed launch answers 2002.
        assertEquals(1, server.received("/api/pay/order_wap").size());
        assertEquals(2002, code);
    }
}
