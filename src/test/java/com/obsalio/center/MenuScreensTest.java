/*
 * Walks through three center screens reached from the floating menu: gifts, news and help. The
 * gift test checks the list request and copying a code. It then takes both paths of a row's action
 * button: without the companion package it downloads through DownloadService after a permission
 * grant; once that package is installed, it launches it with the game's id and name. The news test
 * opens a message and returns to the list. The help test checks the copy rows and a phone call
 * that needs a confirm and the CALL_PHONE grant.
 */
package com.obsalio.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.obsalio.api.SDK7477;
import com.obsalio.app.service.DownloadService;
import com.obsalio.config.SdkConfig;
import com.obsalio.data.UserInfo;
import com.obsalio.standin.StandInServer;
import com.obsalio.util.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MenuScreensTest extends CenterTestCase {

    /**
     * The package the gift action looks for. The test registers a launcher activity and an
     * installed package under this name to take the launch path.
     */
    private static final String COMPANION = "com.lanrenia.mgame";

    /**
     * Reads the first item of the clipboard's primary clip as text, so each call shows what the
     * last copy put there.
     */
    private String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
    }

    @Test
    public void giftsListCopyACodeAndLaunchOrDownloadTheCompanionApp() throws Exception {
        initSdk();
        UserInfo user = loginUser();
        SDK7477.getInstance().setGameServerID("7");
        final Activity screen = openFromMenu(R.string.floatmenu_giftbag);
        final ListView list = (ListView) screen.findViewById(R.id.gift_list);
        // The adapter is null until the list answer arrives, so both conditions are checked; two
        // gifts are expected.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        StandInServer.Request request = server.received("/api/gift/list").get(0);
        // appid, uid and sid are concatenated so that one assert checks all three, with the sid
        // "7" taken from setGameServerID.
        assertEquals(APP_ID + user.getUid() + "7", request.params.get("appid") + request.params.get("uid")
                + request.params.get("sid"));

        // Selects the second gift; the icon, code and copy checks that follow act on the screen
        // after this click.
        list.performItemClick(null, 1, 1);
        // the stand-in's icon address is empty: the row and the panel show the placeholder
        assertNotNull(((ImageView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) screen.findViewById(R.id.gift_icon)).getDrawable());
        tap(screen, R.id.copy_button);
        assertEquals(text(screen, R.id.gift_code), clipboard());
        // The copy puts exactly the shown code on the clipboard, 12 characters here.
        assertEquals(12, clipboard().length());
        assertEquals(app.getString(R.string.copy_success), toast());

        // Without the companion app: the download dialog, the storage permission, the service.
        View action = list.getAdapter().getView(1, null, list).findViewById(R.id.gift_action);
        // This row view is kept and clicked again later, so the download path and the launch path
        // go through the same button.
        action.performClick();
        clickText(dialog(), app.getString(R.string.download));
        // Right after the download confirm, no service has started yet; it starts only once
        // allowRequested grants the requested permission.
        assertNull(shadowOf(app).getNextStartedService());
        allowRequested(screen);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // The started intent is run directly through the IntentService so that the download
        // finishes inside the test.
        Robolectric.buildIntentService(DownloadService.class, service).create().handleIntent();
        File apk = new File(SdkConfig.getInstance().getDownloadDir(), app.getString(R.string.gamebox_filename));
        // The file is named from gamebox_filename inside the download dir and holds exactly the
        // body the server sent.
        assertEquals("game box package\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals(app.getString(R.string.click_install_gamebox),
                shadowOf(done).getContentText().toString());
        // The notification's tap intent carries data with the content scheme.
        assertEquals("content", shadowOf(done.contentIntent).getSavedIntent().getData().getScheme());

        // With it installed: launched with the gift's app id and name.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(COMPANION);
        // A resolvable launcher activity and an installed package are both registered under the
        // companion name, so the same action takes the launch path.
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = COMPANION;
        main.activityInfo.name = COMPANION + ".MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, main);
        PackageInfo companion = new PackageInfo();
        companion.packageName = COMPANION;
        shadowOf(app.getPackageManager()).installPackage(companion);
        shadowOf(app).clearNextStartedActivities();
        // The same row view is clicked again, now with the package present.
        action.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(COMPANION, started.getComponent().getPackageName());
        assertEquals(APP_ID, started.getBundleExtra("KEY_EXTRAS_BUNDLE").getString("KEY_APP_ID"));
        assertEquals("Game " + APP_ID, started.getBundleExtra("KEY_EXTRAS_BUNDLE").getString("KEY_APP_NAME"));
        // No second started activity, so the click launched exactly once.
        assertNull("launched once", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void newsListOpensAMessageAndCloseReturnsToTheList() throws Exception {
        initSdk();
        loginUser();
        final Activity screen = openFromMenu(R.string.floatmenu_news);
        final ListView list = (ListView) screen.findViewById(R.d.cS);
        // Three notices are expected before position 1, the second one, is clicked.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        waitFor(() -> screen.findViewById(R.d.cT).getVisibility() == View.VISIBLE);
        // Position 1 is the second notice, hence "Content of notice 2"; at the same time the other
        // view is gone.
        assertEquals("Content of notice 2", text(screen, R.d.cT));
        assertEquals(View.GONE, screen.findViewById(R.d.cR).getVisibility());

        // The tap restores the earlier state: the first view is visible again and the content view
        // is gone.
        tap(screen, R.d.bI);
        assertEquals(View.VISIBLE, screen.findViewById(R.d.cR).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.d.cT).getVisibility());
    }

    @Test
    public void helpCallsAfterThePermissionCopiesPhoneIdAndNameAndShowsTheVersion() throws Exception {
        initSdk();
        loginUser();
        Activity screen = openFromMenu(R.string.floatmenu_help);
        // The version row is the version_label text followed directly by SDK7477.VERSION_NAME,
        // with no separator.
        assertEquals(app.getString(R.string.version_label) + SDK7477.VERSION_NAME, text(screen, R.id.version_text));
        String phone = text(screen, R.id.phone_text);
        // The shown number is 12 characters, and this same string is what the call intent dials
        // later.
        assertEquals(12, phone.length());
        tap(screen, R.id.copy_phone_layout);
        assertEquals(phone, clipboard());
        tap(screen, R.id.copy_id_layout);
        // The id row copies a fixed string resource, unlike the phone and name rows, which copy
        // text read from the screen.
        assertEquals(app.getString(R.string.copy_id_text), clipboard());
        tap(screen, R.id.copy_name_layout);
        assertEquals(text(screen, R.id.name_text), clipboard());

        tap(screen, R.id.call_layout);
        // Confirming the call dialog asks for CALL_PHONE. No activity starts until allowRequested
        // grants it.
        clickText(dialog(), app.getString(R.string.confirm));
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).clearNextStartedActivities();
        allowRequested(screen);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // ACTION_CALL is used with a tel: URI built from the shown number.
        assertEquals(Uri.parse("tel:" + phone), call.getData());
    }
}
