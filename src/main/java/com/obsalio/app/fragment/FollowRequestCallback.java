package com.obsalio.app.fragment;

import com.obsalio.net.retrofit.RetrofitUtils;

/**
 * Result of the follow screen's request, handed to the fragment's own result methods: success
 * closes the loading dialog, failure also posts the error to the fragment's handler.
 */
final class FollowRequestCallback implements RetrofitUtils.RequestResultCallback {

	final FollowFragment fragment;

	FollowRequestCallback(FollowFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRequestSuccess(String tag, Object result) {
		fragment.onRequestSuccess(tag, result);
	}

	@Override
	public void onRequestFail(String tag, Object obj) {
		fragment.onRequestFail(tag, obj);
	}
}
