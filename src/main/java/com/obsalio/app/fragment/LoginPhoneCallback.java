package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Result of the phone/SMS login. On success, the bean gets the phone from loginAccount and type 3
 * and goes to the handler as MSG_LOGIN.
 */
final class LoginPhoneCallback implements Callback<ObjectBean<LoginBean>> {
	
	final LoginFragment fragment;

	LoginPhoneCallback(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Call<ObjectBean<LoginBean>> call,
			Response<ObjectBean<LoginBean>> response) {
		fragment.logger.debug(response.toString());
		// A non-2xx response gives no toast; like a failure, it resets the countdown.
		if (response.isSuccessful()) {
			ObjectBean<LoginBean> bean = response.body();
			if (bean.getRet() == 0) {
				LoginBean loginBean = bean.data;
				loginBean.setPhone(fragment.loginAccount);
				loginBean.setPhoneType(1);
				loginBean.setAccountType(3); // 手机登陆
				Message message = fragment.loginHandler.obtainMessage();
				message.obj = loginBean;
				message.what = fragment.loginHandler.MSG_LOGIN;
				fragment.loginHandler.sendMessage(message);
			} else {
				// Resets the countdown so a new code can be requested right away.
				fragment.smsCountdown.resetCountDown();
				ToastUtil.show(fragment.context, bean.getMsg());
				fragment.logger.error(bean.getMsg());
			}
		} else {
			fragment.smsCountdown.resetCountDown();
		}
	}

	@Override
	public void onFailure(Call<ObjectBean<LoginBean>> call, Throwable t) {
		fragment.logger.error(t.getMessage());
		fragment.smsCountdown.resetCountDown();
	}

}
