/*
 * Runs each intent on the IntentService worker thread, one at a time, and fetches the configured
 * file into the SDK download directory. onHandleIntent prepares the notification channel and the
 * directory, calls download, and on success builds an install intent around a FileProvider URI.
 * Every status (failure, progress, finished) goes through notify under one fixed id, so each
 * update replaces the previous one on screen. notificationManager is assigned at the start of each
 * intent and must be set before notify runs.
 */
package com.obsalio.app.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.os.Build;

import com.obsalio.config.SdkConfig;
import com.obsalio.util.Logger;
import com.obsalio.util.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the companion app's APK into the SDK's download directory, with its progress in a
 * notification; the finished notification opens the installer.
 */
public final class DownloadService extends IntentService {

    /**
     * Shared by every notify call, so the progress, failure and finished states overwrite one
     * another in a single notification.
     */
    private static final int NOTIFICATION_ID = 7477;
    private static final String CHANNEL_ID = "sdk7477_download";

    private final Logger logger = Logger.getInstance();
    private NotificationManager notificationManager;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, so older devices skip this step and use
        // the builder without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.download_gamebox), NotificationManager.IMPORTANCE_LOW));
        }
        File dir = new File(SdkConfig.getInstance().getDownloadDir());
        // mkdirs also creates missing parents. The check passes when the directory already exists
        // or is created, and otherwise a text-only failure notification ends this intent.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            notify(getString(R.string.directoryCreatedFail), -1, null);
            return;
        }
        File apkFile = new File(dir, getString(R.string.gamebox_filename));
        try {
            download(SdkConfig.getInstance().gameboxUrl, apkFile);
        } catch (IOException e) {
            logger.error("download failed: " + e.getMessage());
            // Removes any partly written file so that a failed download leaves nothing at that
            // path.
            apkFile.delete();
            notify(getString(R.string.downloadGameboxFail), -1, null);
            return;
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed to start an activity from a service context, and the read grant lets
        // the installer open the content URI.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus ".fileprovider", and it must match a FileProvider
        // declared by the host app whose paths cover the download directory.
        installIntent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile),
                "application/vnd.android.package-archive");
        // Request code 0 with UPDATE_CURRENT reuses and refreshes the same pending intent on every
        // run, and IMMUTABLE stops receivers from changing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, installIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notify(getString(R.string.click_install_gamebox), -1, pendingIntent);
    }

    /**
     * Streams the response body into target and throws IOException on any status other than 200 or
     * on any I/O failure. The connection is disconnected on every path.
     */
    private void download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length, and progress then stays 0
            // for the whole download.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // The long product avoids int overflow on large files. For example, with total
                    // 1,000,000 and done 507,904 (62 chunks of 8192 bytes), 50,790,400 / 1,000,000
                    // gives 50.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Notifies only when the whole percent changes, which means about 101 updates
                    // at most rather than one for every chunk.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        notify(getString(R.string.downloading_gamebox), progress, null);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * progress 0..100 shows a progress bar; -1 shows the text alone.
     */
    @SuppressWarnings("deprecation")
    private void notify(String text, int progress, PendingIntent contentIntent) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.download_gamebox))
                .setContentText(text)
                .setOnlyAlertOnce(true);
        // A progress of -1 gives a text notification the user can dismiss by tapping it. A value
        // from 0 to 100 gives an ongoing bar that cannot be swiped away.
        if (progress >= 0) {
            builder.setProgress(100, progress, false).setOngoing(true);
        } else {
            builder.setAutoCancel(true);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
