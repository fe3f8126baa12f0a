package com.obsalio.app.fragment;

import android.os.Handler;
import android.os.Message;

import com.obsalio.util.Logger;

/**
 * Handles the follow screen's messages: what 1001 carries a request error or the no-network text,
 * which is logged (the no-network case has already shown its toast).
 */
final class FollowHandlerCallback implements Handler.Callback {

	final FollowFragment fragment;

	FollowHandlerCallback(FollowFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:
			Logger.getInstance().error(String.valueOf(msg.obj));
			break;
		}
		return false;
	}
}
