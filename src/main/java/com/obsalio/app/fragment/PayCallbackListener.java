package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.pay.PayManager;
import com.obsalio.util.R;

/**
 * Turns PayManager outcomes into payHandler messages: what 1001 for success, 1002 for failure,
 * 1003 for cancel. Each carries the shared payResult with a prefixed text. It needs payHandler,
 * which initData creates only when an order is present.
 */
final class PayCallbackListener implements PayManager.PayListener {

	final PayFragment fragment;

	PayCallbackListener(PayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSuccess(String msg) {
		fragment.payResult.setMsg(fragment.getString(R.f.cT) + msg);
		Message message = fragment.payHandler.obtainMessage();
		message.what = fragment.payHandler.PAY_SUCCESS;
		message.obj = fragment.payResult;
		fragment.payHandler.sendMessage(message);
	}

	@Override
	public final void onFailure(String msg) {
		fragment.payResult.setMsg(fragment.getString(R.f.cP) + msg);
		Message message = fragment.payHandler.obtainMessage();
		message.what = fragment.payHandler.PAY_FAILURE;
		message.obj = fragment.payResult;
		fragment.payHandler.sendMessage(message);
	}

	@Override
	public final void onCancel(String msg) {
		fragment.payResult.setMsg(fragment.getString(R.f.cQ) + msg);
		Message message = fragment.payHandler.obtainMessage();
		message.what = fragment.payHandler.PAY_CANCEL;
		message.obj = fragment.payResult;
		fragment.payHandler.sendMessage(message);
	}
}
