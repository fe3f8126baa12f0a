/*
 * Collects payment for an order passed in the fragment arguments. initData stores the order,
 * creates payResult and payHandler, registers PayManager and asks for the pay tags. PayTagCallback
 * saves those tags in preferences. A channel button reads its saved tag and orders it through
 * submitRequest, or through wapPay for onekeypaywap. Both paths end in startPayment, which fills
 * payResult and starts the SDK route that matches payTag. PayCallbackListener then posts the
 * outcome to payHandler.
 */
package com.obsalio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsalio.api.PayResult;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.OrderInfoBean;
import com.obsalio.config.SdkConfig;
import com.obsalio.data.OrderInfo;
import com.obsalio.handler.PayHandler;
import com.obsalio.pay.PayManager;
import com.obsalio.util.Logger;
import com.obsalio.util.PrefsUtil;
import com.obsalio.util.R;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public final class PayFragment extends BaseFragment {

	/**
	 * Set on each channel click and read later by startPayment, so the async order reply starts
	 * the route that was clicked.
	 */
	private String payTag;
	private TextView goodsNameView, moneyView;

	OrderInfo orderInfo;

	PayHandler payHandler;

	/**
	 * One shared result object that the click, startPayment and PayCallbackListener all update
	 * before it is posted.
	 */
	PayResult payResult;
	final Logger logger = Logger.getInstance();

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PayManager.getInstance();
	}

	@Override
	protected final void initData() {
		// Every later step reads orderInfo, payResult and payHandler. So a missing bundle or
		// order finishes the activity instead of going on.
		Bundle bundle = getArguments();
		if (bundle == null) {
			logger.error("getArguments() is null");
			finishActivity();
		} else {
			orderInfo = bundle.getParcelable("KEY_FMT_EXTRAS");
			if (orderInfo == null) {
				logger.error("getArguments() value is null");
				finishActivity();
			} else {
				payResult = new PayResult();
				payHandler = new PayHandler(activity, this);

				PayManager.getInstance().register(activity);

				Map<String, String> params = new HashMap<String, String>();
				params.put("appid", SDK7477.getInstance().getAppId(context));
				params.put("plateform", "android");
				// The reply is only stored in preferences; a click before it arrives falls back to
				// the defaults given in onClick.
				httpService.paytag(params).enqueue(new PayTagCallback(this));
			}
		}
	}

	@Override
	protected final View createContentView(LayoutInflater inflater, ViewGroup container) {
		if (rootView == null) {
			rootView = inflater.inflate(R.e.C, container, false);

			goodsNameView = (TextView) findView(R.d.dd);
			moneyView = (TextView) findView(R.d.de);

			// This reads orderInfo, so it needs initData to have set it; when the arguments were
			// missing the activity is already finishing.
			goodsNameView.setText(orderInfo.getGoodsName());
			moneyView.setText(Util.convertToDecimal(orderInfo.getMoney()) + getString(R.f.ey));
			findView(R.d.dc).setOnClickListener(this);
			findView(R.d.da).setOnClickListener(this);
			findView(R.d.db).setOnClickListener(this);
		}
		return rootView;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onResume() {
		super.onResume();

		PayManager.getInstance().onResume(activity);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		PayManager.getInstance().unregister(activity);

		// payHandler is still null when initData stopped early.
		if (payHandler != null) {
			payHandler.release();
		}
	}

	@Override
	public final void onDetach() {
		super.onDetach();
	}

	@Override
	public final void onClick(View v) {
		int viewId = v.getId();
		if (!Util.isFastDoubleClick()) {
			// Channel codes set on payResult: 4 for the WeChat button, 2 for Alipay and 3 for bank
			// card. Each button reads its tag from what PayTagCallback stored, or from the default
			// shown.
			if (viewId == R.d.dc) {
				payResult.setPayChannel(4);
				payTag = PrefsUtil.getString(context, "7477_payWechat", "cftwxpay");
				// An empty msg means submitRequest shows no loading indicator for these clicks.
				submitRequest(SdkConfig.getInstance().payRequestType, "", payTag);
			} else if (viewId == R.d.da) {
				payResult.setPayChannel(2);
				payTag = PrefsUtil.getString(context, "7477_payAlipay", "alipay");
				submitRequest(SdkConfig.getInstance().payRequestType, "", payTag);
			} else if (viewId == R.d.db) {
				payResult.setPayChannel(3);
				payTag = PrefsUtil.getString(context, "7477_payBankCard", "ecopay");

				// Only onekeypaywap and ecopay are handled for the bank-card button; any other
				// stored tag makes the click do nothing.
				if ("onekeypaywap".equals(payTag)) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("appid", SDK7477.getInstance().getAppId(context));
					params.put("uid", SDK7477.getUserInfo().getUid());
					params.put("username", SDK7477.getUserInfo().getUsername());
					params.put("paymoney", orderInfo.getMoney() + "");
					params.put("serverid", orderInfo.getServerId());
					params.put("out_orderid", orderInfo.getOutOrderId());
					params.put("goodsname", Util.urlEncode(orderInfo.getGoodsName()));
					params.put("paytag", payTag);
					params.put("param", Util.urlEncode(orderInfo.getParam()));
					params.put("ts", System.currentTimeMillis() + "");
					// Only these keys are passed to Util.getSign, and goodsname and param are not
					// among them.
					String[] keys = new String[] { "appid", "out_orderid", "paymoney", "paytag", "uid", "username",
							"serverid", "ts" };
					params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(context), keys));

					httpService.wapPay(params).enqueue(new OrderInfoCallback(this));
				} else if ("ecopay".equals(payTag)) {
					submitRequest(SdkConfig.getInstance().payRequestType, "", payTag);
				}
			}
		}
	}

	@Override
	public final boolean isTitleVisible() {
		// Every call reports a failure with an empty message through payListener. That posts what
		// 1002 to payHandler.
		payListener.onFailure("");
		return super.isTitleVisible();
	}

	@Override
	public final void submitRequest(String requestType, String msg, String... params) {
		super.submitRequest(requestType, msg, params);
		if (Util.notEmpty(msg)) {
			showLoading(msg, null);
		}

		Map<String, String> paramsMap = new HashMap<String, String>();
		// Only the payRequestType request is built. params[0] must be the pay tag, which every
		// caller in onClick supplies.
		if (SdkConfig.getInstance().payRequestType.equals(requestType)) {
			paramsMap.put("app_id", SDK7477.getInstance().getAppId(context));
			paramsMap.put("uid", SDK7477.getUserInfo().getUid());
			paramsMap.put("pay_amount", orderInfo.getMoney() + "");
			paramsMap.put("server_id", orderInfo.getServerId());
			paramsMap.put("out_orderid", orderInfo.getOutOrderId());
			paramsMap.put("goods_name", Util.urlEncode(orderInfo.getGoodsName()));
			paramsMap.put("param", Util.urlEncode(orderInfo.getParam()));
			paramsMap.put("time", System.currentTimeMillis() + "");
			paramsMap.put("pay_type", params[0]);
			// goods_name and param are put in the map but are not in the key list passed to
			// getSign.
			String[] keys = { "uid", "pay_amount", "app_id", "server_id", "time", "pay_type", "out_orderid" };
			paramsMap.put("sign", Util.getSign(paramsMap, SDK7477.getInstance().getAppKey(context), keys));

			// This fragment is passed as the receiver, and onRequestSuccess below checks for the
			// same request type.
			requestPost(SdkConfig.getInstance().payRequestType, paramsMap, this,
					SdkConfig.getInstance().payRequestType);
		}
	}

	@Override
	public final void onRequestSuccess(String requestType, Object data) {
		super.onRequestSuccess(requestType, data);
		// Loading is dismissed on every reply, whether or not it is a pay request.
		dismissLoading();
		if (SdkConfig.getInstance().payRequestType.equals(requestType)) {
			// If data is not an ObjectBean, the cast throws and the exception is only printed, so
			// no payment starts.
			try {
				@SuppressWarnings("unchecked")
				ObjectBean<OrderInfoBean> result = (ObjectBean<OrderInfoBean>) data;
				if (result.getRet() == 0) {
					startPayment(result.data);
				} else {
					ToastUtil.show(context, result.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onRequestFail(String requestType, Object data) {
		super.onRequestFail(requestType, data);
		dismissLoading();
	}

	/**
	 * Called for both order paths. Goods name and param come from the local orderInfo, while order
	 * id, amount and the rest come from the server's order. A payTag matching none of the five
	 * branches starts nothing, though payResult is still filled.
	 */
	void startPayment(OrderInfoBean orderBean) {
		payResult.setGoodsName(orderInfo.getGoodsName());
		payResult.setOrderId(orderBean.getOrderId());
		payResult.setMoney(orderBean.getAmount());
		payResult.setVirtualCoin(orderBean.getVirtualCoin());
		payResult.setParam(orderInfo.getParam());
		payResult.setTips(orderBean.getTips());
		payResult.setExchange(orderBean.getExchange());

		if ("cftwxpay".equals(payTag)) { // 微信支付
			PayManager.getInstance().startWeChat(activity, orderBean.getTokenId(), orderBean.getMessage(),
					orderBean.getStatus(), payListener);
		} else if ("nowpaywx".equals(payTag)) { // 现在支付
			// nowpaywx has no button of its own; it is reached when the server saved it as the
			// WeChat tag.
			PayManager.getInstance().startNowPayWechat(activity, orderBean.getIpaynowOrderInfo(), payListener);
		} else if ("alipay".equals(payTag)) { // 支付宝
			PayManager.getInstance().startAlipay(activity, orderBean.getAlipayOrderInfo(), payListener);
		} else if ("onekeypaywap".equals(payTag)) { // 网银WAP支付
			PayManager.getInstance().startWapPay(activity, orderBean.getUrl(), payListener);
		} else if ("ecopay".equals(payTag)) { // 网银借贷记
			PayManager.getInstance().startEcoPay(activity, orderBean.getOrderParam(), payListener);
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// PayManager gets the result intent before the base class handles it.
		PayManager.getInstance().handleActivityResult(data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private PayManager.PayListener payListener = new PayCallbackListener(this);
}
