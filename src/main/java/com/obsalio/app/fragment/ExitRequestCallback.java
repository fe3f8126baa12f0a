/*
 * Passes both results, with their tag, to ExitFragment's methods of the same name. The fragment
 * tells its requests apart by tag.
 */
package com.obsalio.app.fragment;

import com.obsalio.net.retrofit.RetrofitUtils;

/**
 * Hands the exit screen's request results back to the screen.
 */
final class ExitRequestCallback implements RetrofitUtils.RequestResultCallback {

	final ExitFragment fragment;

	ExitRequestCallback(ExitFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestSuccess(String tag, Object data) {
		fragment.onRequestSuccess(tag, data);
	}

	@Override
	public void onRequestFail(String tag, Object data) {
		fragment.onRequestFail(tag, data);
	}
}
