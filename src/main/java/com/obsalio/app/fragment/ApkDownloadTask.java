/*
 * Streams the HTTP body to apkPath in 8192-byte chunks and shares state with UpdateFragment.
 * Before each read it checks fragment.skipped, and it stores fragment.progress before each what 1
 * message. It posts what 2 only after a full download that was not skipped.
 */
package com.obsalio.app.fragment;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update file into saveDir as apkPath, posting the percentage to the fragment's
 * handler (what 1), then the install step (what 2); any failure posts what 3 with its text.
 * A skipped update ("later") stops the download and leaves the partial file deleted.
 */
final class ApkDownloadTask implements Runnable {

	private final UpdateFragment fragment;
	private final String downloadUrl;
	private final String saveDir;
	private final String apkPath;

	ApkDownloadTask(UpdateFragment fragment, String downloadUrl, String saveDir, String apkPath) {
		this.fragment = fragment;
		this.downloadUrl = downloadUrl;
		this.saveDir = saveDir;
		this.apkPath = apkPath;
	}

	@Override
	public void run() {
		File apkFile = new File(apkPath);
		HttpURLConnection connection = null;
		try {
			File dir = new File(saveDir);
			// An error is thrown only when the folder is missing and cannot be created. An
			// existing folder passes.
			if (!dir.exists() && !dir.mkdirs()) {
				throw new IOException("cannot create " + saveDir);
			}
			connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + downloadUrl);
			}
			// getContentLength gives -1 when the length is unknown. total is then not above 0, so
			// no progress is posted until the final 100.
			long total = connection.getContentLength();
			long done = 0;
			int lastProgress = -1;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(apkFile);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while (!fragment.skipped && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					if (total > 0) {
						// For example, 4096 of 8192 bytes gives 50. A message is sent only when
						// the whole percentage changes, not on every chunk.
						int progress = (int) (done * 100 / total);
						if (progress != lastProgress) {
							lastProgress = progress;
							fragment.progress = progress;
							fragment.handler.sendEmptyMessage(1);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A skip during the loop ends it early. The partial file is then removed with no
			// message to the fragment.
			if (fragment.skipped) {
				apkFile.delete();
				return;
			}
			// Progress is forced to 100 so the bar fills even when the length was unknown.
			fragment.progress = 100;
			fragment.handler.sendEmptyMessage(1);
			fragment.handler.sendEmptyMessage(2);
		} catch (Exception e) {
			apkFile.delete();
			// After a skip, errors are dropped silently, because the user has already left.
			if (fragment.skipped) {
				return;
			}
			Message message = fragment.handler.obtainMessage();
			message.obj = e.toString();
			message.what = 3;
			fragment.handler.sendMessage(message);
		} finally {
			// The connection is released on every path, including the early return after a skip.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
