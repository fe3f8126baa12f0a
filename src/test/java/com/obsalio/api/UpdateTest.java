/*
 * Tests of the app update flow, both inside init and through checkUpdate. Before each test,
 * publishVersion makes the server offer version code 2 and mounts external storage.
 * initUntilUpdateDialog grants the phone, location and overlay permissions, starts init, and waits
 * for an UpdateDialog. It returns the init screen, which receives the storage permission answer
 * and the update screen's result. The update screen is opened with KEY_POSITION 5. It downloads
 * the 64 KB package and hands it to the installer through a content URI.
 */
package com.obsalio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsalio.SdkTestCase;
import com.obsalio.app.dialog.UpdateDialog;
import com.obsalio.bean.UpdateBean;
import com.obsalio.util.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

public class UpdateTest extends SdkTestCase {

    private final String[] answer = new String[1];

    @Before
    public void publishVersion() {
        // The server offers version code 2, which these tests expect to bring up the update dialog
        // during init.
        platform.latestVersionCode = 2;
        // The download needs mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Starts init (overlay granted: no tip) until it shows the update dialog; returns the init screen. */
    private Activity initUntilUpdateDialog() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowSettings.setCanDrawOverlays(true);
        SDK7477.getInstance().init(game, APP_ID, APP_KEY, TG_KEY, "android", new InitListener() {
            @Override
            public void onInitComplete() {
                answer[0] = "complete";
            }

            @Override
            public void onInitError() {
                answer[0] = "error";
            }
        });
        Activity init = startNext();
        // Unlike initSdk, no tip is answered here, because the overlay is granted.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return init;
    }

    @Test
    public void forcedUpdateAsksStorageThenDownloadsAndInstalls() throws Exception {
        platform.forceUpdate = true;
        Activity init = initUntilUpdateDialog();
        View dialog = dialog();
        String shown = texts(dialog);
        // (?s) lets .* cross line breaks; the dialog's texts must include the version name 1.2,
        // the size 64KB and a yyyy-MM-dd HH:mm time, each ending its view's line, then notes
        // mentioning version 1.2.
        assertTrue(shown, shown.matches("(?s).*1\\.2\n.*64KB\n.*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\n.*version 1\\.2.*"));
        // A forced update offers no way to postpone it.
        assertNull("forced: no later", findText(dialog, app.getString(R.string.update_later)));

        clickText(dialog, app.getString(R.string.update_ok));
        // Storage is not granted yet, so the OK tap makes the init screen request it.
        ShadowActivity.PermissionsRequest request = shadowOf(init).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The grant is recorded before the answer is delivered, so any later permission check also
        // passes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        init.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        Activity update = startNext();
        assertEquals(View.GONE, update.findViewById(R.id.update_later).getVisibility());
        // The screen finishes once the download ends.
        waitFor(update::isFinishing);
        assertEquals("100%", ((TextView) update.findViewById(R.id.update_progress_text)).getText().toString());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // a content URI the installer may read, not a file URI (refused from Android 7 on)
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // 64 * 1024 bytes are readable through the URI, matching the 64KB shown in the dialog.
        assertEquals(64 * 1024, app.getContentResolver().openInputStream(install.getData()).readAllBytes().length);
    }

    @Test
    public void laterInTheDialogLetsInitComplete() throws Exception {
        initUntilUpdateDialog();
        clickText(dialog(), app.getString(R.string.update_later));
        waitFor(() -> answer[0] != null);
        assertEquals("complete", answer[0]);
    }

    @Test
    public void laterOnTheUpdateScreenLetsInitComplete() throws Exception {
        // With storage already granted, the OK tap opens the update screen with no permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity init = initUntilUpdateDialog();
        clickText(dialog(), app.getString(R.string.update_ok));
        // The update screen is opened for a result from the init screen, so its answer decides how
        // init goes on.
        Intent opened = shadowOf(init).peekNextStartedActivityForResult().intent;
        assertEquals(5, opened.getIntExtra("KEY_POSITION", -1));
        Activity update = startNext();
        update.findViewById(R.id.update_later).performClick();
        assertTrue(update.isFinishing());
        // The update screen's result is handed back to the init screen, as Android would do once
        // it closes.
        shadowOf(init).receiveResult(opened, shadowOf(update).getResultCode(), null);
        waitFor(() -> answer[0] != null);
        assertEquals("complete", answer[0]);
    }

    @Test
    public void deniedStorageStillLetsInitComplete() throws Exception {
        Activity init = initUntilUpdateDialog();
        clickText(dialog(), app.getString(R.string.update_ok));
        ShadowActivity.PermissionsRequest request = shadowOf(init).getLastRequestedPermission();
        // A denied storage request ends the update step without blocking init.
        init.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        waitFor(() -> answer[0] != null);
        assertEquals("complete", answer[0]);
    }

    @Test
    public void checkUpdateGoesThroughUpdateHelper() throws Exception {
        // With version code 0, init shows no update dialog and initSdk completes; version code 2
        // is then offered only to checkUpdate.
        platform.latestVersionCode = 0;
        initSdk();
        platform.latestVersionCode = 2;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The double-tap guard would otherwise ignore checkUpdate right after init.
        pause();
        SDK7477.getInstance().checkUpdate(game);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        clickText(dialog(), app.getString(R.string.update_ok));
        // checkUpdate starts the update screen from the application, not for a result from an init
        // screen, and passes the UpdateBean in the extras.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(5, opened.getIntExtra("KEY_POSITION", -1));
        assertEquals("1.2", ((UpdateBean) opened.getSerializableExtra("KEY_FMT_EXTRAS")).getVersionName());

        // the newest version already: the server says so in a dialog
        platform.latestVersionCode = 0;
        pause();
        SDK7477.getInstance().checkUpdate(game);
        waitFor(() -> findText(dialog(),
                app.getString(R.string.update_error_message)) != null);
    }

    /** The texts of the views under root, one a line. */
    private static String texts(View root) {
        // Any TextView subclass, such as a button, counts, and its text ends the line.
        if (root instanceof TextView) {
            return ((TextView) root).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        // Only ViewGroups have children; other views add nothing to the text.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            text.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return text.toString();
    }
}
