/*
 * Routes payment outcomes to the SDK's pay listener: 2000 for success, 2002 for failure, 2001 for
 * cancel. On success it also queues a payment analytics event for the current user. The activity
 * is finished after every message, whatever its code.
 */
package com.obsalio.handler;

import android.os.Message;

import com.obsalio.analytics.AnalyticsManager;
import com.obsalio.api.CallbackListener;
import com.obsalio.api.PayResult;
import com.obsalio.api.SDK7477;
import com.obsalio.app.BaseActivity;
import com.obsalio.app.fragment.BaseFragment;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Logger;

public final class PayHandler extends BaseHandler {

	private final Logger logger = Logger.getInstance();

	public final int PAY_SUCCESS = 1001;
	public final int PAY_FAILURE = 1002;
	public final int PAY_CANCEL = 1003;

	private CallbackListener<PayResult> payListener = SDK7477.mPayResultListener;

	public PayHandler(BaseActivity activity, BaseFragment fragment) {
		super(activity, fragment);
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// obj is cast to PayResult for every code, so each sender must attach one.
		PayResult result = (PayResult) msg.obj;
		switch (msg.what) {
		case PAY_SUCCESS:
			UserInfo user = SDK7477.getUserInfo();
			// Coin count is money times exchange, e.g. 6.0 × 10 = 60.0.
			AnalyticsManager.getInstance().payment(user.getUid(),
					user.getUsername(), result.getOrderId(), result.getMoney(),
					result.getGoodsName(),
					result.getMoney() * result.getExchange(),
					result.getPayChannel());
			// Only a tips value of "1" shows the dialog, with an empty title and the result's
			// message.
			if (result.getTips().equals("1")) {
				fragment.showTipDialog("", result.getMsg());
			}
			payListener.callback(2000, result);
			break;
		case PAY_FAILURE:
			payListener.callback(2002, result);
			break;
		case PAY_CANCEL:
			payListener.callback(2001, result);
			break;
		}
		fragment.finishActivity();
	}
}
