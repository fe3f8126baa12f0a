package com.obsalio.app.fragment;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.PayTagBean;
import com.obsalio.util.PrefsUtil;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Saves the server's pay tag for each channel under the preference keys that PayFragment.onClick
 * reads, so they decide each later payment route. A null body or a non-success status changes
 * nothing, and onClick then keeps its defaults. A nonzero ret toasts and logs the message, and a
 * failure is logged.
 */
final class PayTagCallback implements Callback<ObjectBean<PayTagBean>> {

	final PayFragment fragment;

	PayTagCallback(PayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResponse(Call<ObjectBean<PayTagBean>> call, Response<ObjectBean<PayTagBean>> response) {
		// The body is checked for null before use, since a non-success reply may have no body.
		ObjectBean<PayTagBean> data = response.body();
		if (response.isSuccessful() && data != null) {
			if (data.getRet() == 0) {
				PrefsUtil.put(fragment.context, "7477_payWechat", data.data.getWeChat());
				PrefsUtil.put(fragment.context, "7477_payAlipay", data.data.getAlipay());
				PrefsUtil.put(fragment.context, "7477_payBankCard", data.data.getBankCard());
			} else {
				ToastUtil.show(fragment.context, data.getMsg());
				fragment.logger.error(data.getMsg());
			}
		}
	}

	@Override
	public final void onFailure(Call<ObjectBean<PayTagBean>> call, Throwable t) {
		fragment.logger.error(t.getMessage());
	}
}
