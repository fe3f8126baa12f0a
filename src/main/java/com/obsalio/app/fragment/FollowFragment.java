/*
 * Shows a follow screen with a logo, title and follow button, and offers a signed GET request. Its
 * outcome goes to FollowRequestCallback, or on failure to the handler. initData reads the exit
 * listener, createContentView builds the view once, and both an unavailable network and a failed
 * request become msgError messages.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.CallbackListener;
import com.obsalio.api.SDK7477;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.obsalio.util.Logger;
import com.obsalio.util.R;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public final class FollowFragment extends BaseFragment {

	private ImageView logoImage;
	private ImageView backButton;
	private Button followButton;
	private final Logger logger = Logger.getInstance();
	CallbackListener<String> exitListener;

	public FollowFragment() {
		handler = new Handler(new FollowHandlerCallback(this));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	protected void initData() {
		exitListener = SDK7477.mExitAppListener;
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container) {
		// Inflated and wired once. Back and left are shown, help is hidden, and left and help are
		// routed to onClick.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fmt_follow, container, false);

			backButton = (ImageView) findView(R.id.title_back);
			backButton.setVisibility(View.VISIBLE);

			leftButton = (ImageView) findView(R.id.title_left);
			leftButton.setOnClickListener(this);
			leftButton.setVisibility(View.VISIBLE);

			helpButton = (ImageView) findView(R.id.title_help);
			helpButton.setOnClickListener(this);
			helpButton.setVisibility(View.GONE);

			titleView = (TextView) findView(R.id.title_text);
			titleView.setText(getString(R.string.follow_title));

			logoImage = (ImageView) findView(R.id.follow_logo);
			followButton = (Button) findView(R.id.follow_button);
			followButton.setOnClickListener(this);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		// Only the follow button is matched, and it only logs. Other clicks routed here, such as
		// the left button's, have no effect because super.onClick is not called.
		if (v == followButton) {
			logger.debug("Follow Us");
		}
	}

	@Override
	public boolean isTitleVisible() {
		return false;
	}

	@Override
	public void submitRequest(String prePayUrl, String postPayUrl, String... params) {
		// With no network there is a toast plus a msgError message; otherwise a request goes out
		// only when postPayUrl passes Util.notEmpty.
		if (com.obsalio.util.NetworkUtil.isNetworkUnavailable(context.getApplicationContext())) {
			ToastUtil.show(context, getString(R.string.network_unavailable));
			Message message = handler.obtainMessage();
			message.obj = getString(R.string.network_unavailable);
			message.what = msgError;
			handler.sendMessage(message);
		} else {
			if (Util.notEmpty(postPayUrl)) {
				sendRequest(postPayUrl, new FollowRequestCallback(this));
			}
		}
	}

	@Override
	public void onRequestSuccess(String tag, Object result) {
		super.onRequestSuccess(tag, result);
		dismissLoading();
	}

	@Override
	public void onRequestFail(String tag, Object error) {
		super.onRequestFail(tag, error);
		dismissLoading();
		Message message = handler.obtainMessage();
		message.obj = error;
		message.what = msgError;
		handler.sendMessage(message);
	}

	/**
	 * Sends a signed GET to url; the result reaches callback under the url as its tag.
	 */
	private void sendRequest(String url, RetrofitUtils.RequestResultCallback callback) {
		// appid and ts are put first, so the sign is computed over those two entries with the app
		// key. ts is the current time in milliseconds as a decimal string, so the signed input
		// changes from one millisecond to the next.
		Map<String, String> params = new HashMap<String, String>();
		params.put("appid", SDK7477.getInstance().getAppId(context));
		params.put("ts", System.currentTimeMillis() + "");
		params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(context)));
		requestGet(url, params, callback, url);
	}

	private Handler handler;

	/**
	 * What codes for the handler; failures are sent as 1001.
	 */
	private final int msgOk = 1000;
	private final int msgError = 1001;
}
