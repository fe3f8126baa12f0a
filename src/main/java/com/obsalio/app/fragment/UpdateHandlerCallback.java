/*
 * Turns messages posted to UpdateFragment's handler into UI work on that handler's thread: code 1
 * redraws progress, 2 starts the installer, and 3 reports an error and finishes with result 1010.
 */
package com.obsalio.app.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.obsalio.util.ToastUtil;

import java.io.File;

final class UpdateHandlerCallback implements Handler.Callback {
	final UpdateFragment fragment;

	UpdateHandlerCallback(UpdateFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
			case 1:
				// download progress update
				fragment.progressBar.setProgress(fragment.progress);
				// For example, a progress of 42 shows as "42%".
				fragment.progressText.setText(new StringBuilder(String.valueOf(fragment.progress)).append("%").toString());
				break;
			case 2:
				// download finished, hand the APK to the package installer
				fragment.finishActivity();
				File apkFile = new File(fragment.apkPath);
				// A missing file is re-posted as code 3 with a text reason, so it goes through the
				// same error path as other failures.
				if (!apkFile.exists()) {
					Message msg = fragment.handler.obtainMessage();
					msg.obj = "apkPath not exists";
					msg.what = 3;
					fragment.handler.sendMessage(msg);
				} else {
					Intent installIntent = new Intent("android.intent.action.VIEW");
					installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// The installer gets a content URI from the app's FileProvider: newer Android
					// versions turn a file URI away.
					installIntent.setDataAndType(FileProvider.getUriForFile(fragment.context, fragment.context.getPackageName() + ".fileprovider", apkFile), "application/vnd.android.package-archive");
					fragment.context.startActivity(installIntent);
					fragment.finishActivity();
				}
				break;
			case 3:
				ToastUtil.show(fragment.context, "error!");
				fragment.logger.error(message.obj.toString());
				// Like the later button, result 1010 is set so the caller can move on even though
				// the update did not install.
				fragment.getActivity().setResult(1010);
				fragment.finishActivity();
				break;
			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run as well after this callback.
		return false;
	}
}
