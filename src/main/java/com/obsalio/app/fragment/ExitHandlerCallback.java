package com.obsalio.app.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Handles the exit screen's messages; a failed request (what 1001) is logged and leaves the
 * exit choice to the user.
 */
final class ExitHandlerCallback implements Handler.Callback {

	final ExitFragment fragment;

	ExitHandlerCallback(ExitFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1001) {
			fragment.logger.error("exit request failed," + msg.obj);
		}
		return false;
	}
}
