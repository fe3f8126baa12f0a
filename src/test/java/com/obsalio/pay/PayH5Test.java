/*
 * Tests the H5 pay page used when platform.payStatus is 1. openPayPage logs in, pays 6.5 and opens
 * the SDK screen, keeping the activity and its WebView in fields. fetch downloads the loaded URL
 * from server so the page's content can be checked. The tests drive the page's JavaScript bridge,
 * its WebViewClient's handling of pay-app links, and onActivityResult, then check what reaches the
 * game callback or the screen.
 */
package com.obsalio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.obsalio.config.SdkConfig;
import com.obsalio.util.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Pay status 1: the platform's H5 pay page in a WebView. */
public class PayH5Test extends PayTestCase {

    /**
     * Set by openPayPage and read by each test after it.
     */
    private Activity screen;
    private WebView webView;

    private ShadowWebView openPayPage() throws Exception {
        platform.payStatus = 1;
        initSdk();
        loginUser();
        pay(6.5);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        screen = openScreen();
        webView = screen.findViewById(R.id.webview);
        return shadowOf(webView);
    }

    /** The page the WebView asked for, as the server answers it. */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void signedPayPageOpensAndClosesThroughItsBridge() throws Exception {
        ShadowWebView page = openPayPage();
        String url = page.getLastLoadedUrl();
        // The loaded URL is payUrl plus a query string, and the page served for it must name the
        // product, the amount and the out order id.
        assertTrue(url, url.startsWith(SdkConfig.getInstance().payUrl + "?"));
        String html = fetch(url);
        assertTrue(html, html.contains("Gold") && html.contains("6.5") && html.contains("out-1"));
        // The pay window must carry FLAG_SECURE.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // The bridge registered as "injs" is called by reflection, the way the page's script would
        // call it; setAccessible lets the call reach a class that is not public. "pay_win" keeps
        // the screen open and "pay_win_close" finishes it.
        Object bridge = page.getJavascriptInterface("injs");
        java.lang.reflect.Method call = bridge.getClass().getMethod("runOnAndroidJavaScript", String.class);
        call.setAccessible(true);
        call.invoke(bridge, "pay_win");
        assertTrue(!screen.isFinishing());
        call.invoke(bridge, "pay_win_close");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void payAppLinksOpenTheirAppOrSayItIsNotInstalled() throws Exception {
        ShadowWebView page = openPayPage();
        List<String> links = new ArrayList<String>();
        Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(page.getLastLoadedUrl()));
        while (href.find()) {
            links.add(href.group(1));
        }
        // The served page has exactly three href links; each must be overridden (true) and started
        // as an ACTION_VIEW intent carrying that link. A plain http link returns false, so the
        // WebView loads it itself.
        assertEquals(3, links.size());
        for (String link : links) {
            assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, link));
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link, opened.getDataString());
        }
        assertTrue(!page.getWebViewClient().shouldOverrideUrlLoading(webView, "http://pay.example/next"));

        shadowOf(app).checkActivities(true);
        // With activity checking on, no link resolves, so each one shows its not-installed toast;
        // missing is indexed in the same order as the links on the page.
        int[] missing = {R.string.weixin_not_installed, R.string.alipay_not_installed, R.string.qq_not_installed};
        for (int i = 0; i < links.size(); i++) {
            page.getWebViewClient().shouldOverrideUrlLoading(webView, links.get(i));
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
            assertEquals(app.getString(missing[i]), toast.getText().toString());
        }
    }

    @Test
    public void resultIntentAnswersPaidOnlyForSuccess() throws Exception {
        openPayPage();
        // For request code 1, RESULT_OK with resultCode "SUCCESS" answers 2000, and any other
        // resultCode answers 2001.
        shadowOf(screen).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("resultCode", "SUCCESS"));
        assertEquals(2000, code);
        shadowOf(screen).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("resultCode", "fail"));
        assertEquals(2001, code);
        // code is reset so that a still-zero code proves a cancelled result with a null intent
        // sends no callback.
        code = 0;
        shadowOf(screen).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(0, code);
        // a cancelled result with an intent but no extras: not paid
        shadowOf(screen).callOnActivityResult(1, Activity.RESULT_CANCELED, new Intent());
        // A cancelled result with an empty intent does reach the callback, as 2001.
        assertEquals(2001, code);
    }
}
