/*
 * Handles the reply to an SMS code request. A ret of 0 only logs the message. Any other ret logs
 * it, shows it in a toast and resets the countdown. A network failure logs the error and resets
 * the countdown as well.
 */
package com.obsalio.app.fragment;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class SmsCodeCallback implements Callback<ObjectBean<DefaultBean>> {
	
	final LoginFragment fragment;

	SmsCodeCallback(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Call<ObjectBean<DefaultBean>> call,
			Response<ObjectBean<DefaultBean>> response) {
		// A non-2xx response falls through with no toast, no log and no countdown reset.
		if (response.isSuccessful()) {
			ObjectBean<DefaultBean> bean = response.body();
			if (bean.getRet() == 0) {
				fragment.logger.debug(bean.getMsg());
			} else {
				fragment.logger.error(bean.getMsg());
				ToastUtil.show(fragment.context, bean.getMsg());
				fragment.smsCountdown.resetCountDown();
			}
		}
	}

	@Override
	public void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
		fragment.logger.error(t.getMessage());
		fragment.smsCountdown.resetCountDown();
	}

}
