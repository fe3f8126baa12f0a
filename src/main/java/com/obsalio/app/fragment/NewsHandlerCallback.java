/*
 * Finishes the fragment's activity on what 1000; false lets Handler's own handleMessage run
 * afterwards.
 */
package com.obsalio.app.fragment;

import android.os.Handler;
import android.os.Message;

final class NewsHandlerCallback implements Handler.Callback {

	final NewsFragment fragment;

	NewsHandlerCallback(NewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			fragment.finishActivity();
			break;
		}

		return false;
	}
}
