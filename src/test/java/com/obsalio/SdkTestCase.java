package com.obsalio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.obsalio.api.InitListener;
import com.obsalio.api.SDK7477;
import com.obsalio.config.SdkConfig;
import com.obsalio.data.UserInfo;
import com.obsalio.standin.PlatformEndpoints;
import com.obsalio.standin.StandInServer;
import com.obsalio.util.R;
import com.obsalio.util.Util;
import com.obsalio.widget.FloatView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.Callable;

/** A game activity, the stand-in server and a fresh SDK for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected static final String APP_ID = "1001";
    protected static final String APP_KEY = "app-key";
    protected static final String TG_KEY = "tg-key";
    protected static final String PASSWORD = "secret1";
    private static int accounts;
    private static final Path STORAGE = new File(System.getProperty("java.io.tmpdir"), "sdk7477-storage").toPath();

    protected StandInServer server;
    protected PlatformEndpoints platform;
    protected Application app;
    protected Activity game;

    @Before
    public void startServer() {
        server = StandInServer.start();
        server.addGame(APP_ID, APP_KEY, TG_KEY);
        platform = PlatformEndpoints.of(server);
        app = RuntimeEnvironment.getApplication();
        // one external storage root for all tests, as on a device (FileProvider keeps its roots)
        ShadowEnvironment.setExternalStorageDirectory(STORAGE);
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE);
        SDK7477.cleanInstance();
        SDK7477.cleanUserInfo();
        SDK7477.isLoginSuccess = false;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: answers arrive from network threads. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** The next request to path gets once's answer (HTTP 500 when it throws), later ones the stand-in's. */
    protected void answerOnce(final String path, final StandInServer.Endpoint once) {
        final StandInServer.Endpoint[] usual = new StandInServer.Endpoint[1];
        usual[0] = server.on(path, r -> {
            server.on(path, usual[0]);
            return once.answer(r);
        });
    }

    /** Starts the activity the SDK asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T startNext() throws Exception {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Inits the SDK as a game does and answers the init screen's tip, until init completes. */
    protected void initSdk() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final boolean[] done = new boolean[1];
        SDK7477.getInstance().init(game, APP_ID, APP_KEY, TG_KEY, "android", new InitListener() {
            @Override
            public void onInitComplete() {
                done[0] = true;
            }

            @Override
            public void onInitError() {
                fail("init error");
            }
        });
        startNext();
        clickText(dialog(), app.getString(R.string.confirm));
        waitFor(() -> done[0]);
    }

    /** Waits out the SDK's guard against double taps (500 ms of real time, kept across tests). */
    protected static void pause() throws InterruptedException {
        Thread.sleep(510);
    }

    /**
     * Logs a player in through the login screen with username and password, until the SDK counts
     * the user as logged in. The account must exist on the stand-in (platform.addAccount).
     */
    protected void loginAs(String username, String password) throws Exception {
        pause();
        SDK7477.getInstance().login(game, (code, result) -> { });
        Activity screen = startNext();
        tap(screen, R.d.cG);
        tap(screen, R.d.cn); // clears a remembered account
        type(screen, R.d.ck, username);
        type(screen, R.d.cu, password);
        tap(screen, R.d.cl);
        waitFor(() -> Util.isLogined(app));
    }

    /** A registered account, logged in through the login screen. */
    protected UserInfo loginUser() throws Exception {
        String username = "player" + (++accounts);
        platform.addAccount(username, SdkConfig.getInstance().encryptPassword(PASSWORD));
        loginAs(username, PASSWORD);
        return SDK7477.getUserInfo();
    }

    /** A tourist account for this device, through quickLogin's screen. */
    protected UserInfo loginTourist() throws Exception {
        final int[] code = new int[1];
        pause();
        SDK7477.getInstance().quickLogin(game, (c, result) -> code[0] = c);
        startNext();
        waitFor(() -> code[0] == 2000);
        return SDK7477.getUserInfo();
    }

    /** The floating icon as the game's window shows it, or null. */
    protected static FloatView floatView() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof FloatView && view.getParent() != null) {
                return (FloatView) view;
            }
        }
        return null;
    }

    /** The root view of the dialog shown last. */
    protected static View dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Clicks the view under root that shows the text. */
    protected void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no view shows " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The text of the latest toast: plain, or the message of the SDK's toast or tip view. */
    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        if (view == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = view.findViewById(R.id.toast_message);
        return (text != null ? text : (TextView) view.findViewById(R.id.toast_tip_message)).getText().toString();
    }
}
