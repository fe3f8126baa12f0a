package com.obsalio.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obsalio.app.BaseActivity;
import com.obsalio.app.fragment.BaseFragment;

/**
 * Handler of a screen: it runs on the main thread and holds its activity and fragment until
 * release(), after which pending and later messages are dropped.
 */
public class BaseHandler extends Handler {

	protected BaseActivity activity;
	protected BaseFragment fragment;

	public BaseHandler(BaseActivity activity, BaseFragment fragment) {
		super(Looper.getMainLooper());
		this.activity = activity;
		this.fragment = fragment;
	}

	@Override
	public void dispatchMessage(Message msg) {
		if (activity != null && fragment != null) {
			super.dispatchMessage(msg);
		}
	}

	public final void release() {
		removeCallbacksAndMessages(null);
		activity = null;
		fragment = null;
	}
}
