/*
 * Handles the wapPay order reply. For ret 0 it hands the order to startPayment, where payTag is
 * still onekeypaywap from the click. Otherwise it toasts and logs the message, and a transport
 * failure is only logged.
 */
package com.obsalio.app.fragment;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.OrderInfoBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class OrderInfoCallback implements Callback<ObjectBean<OrderInfoBean>> {

	final PayFragment fragment;

	OrderInfoCallback(PayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResponse(Call<ObjectBean<OrderInfoBean>> call, Response<ObjectBean<OrderInfoBean>> response) {
		if (response.isSuccessful()) {
			ObjectBean<OrderInfoBean> data = response.body();
			if (data.getRet() == 0) {
				fragment.startPayment(data.data);
			} else {
				ToastUtil.show(fragment.context, data.getMsg());
				fragment.logger.error(data.getMsg());
			}
		}
	}

	@Override
	public final void onFailure(Call<ObjectBean<OrderInfoBean>> call, Throwable t) {
		fragment.logger.error(t.getMessage());
	}
}
