/*
 * Handles the send-SMS response from PhoneBindFragment and acts only on failure, undoing the
 * countdown that onClick started before sending.
 */
package com.obsalio.app.fragment;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class SendSmsCallback implements Callback<ObjectBean<DefaultBean>> {

    SendSmsCallback(PhoneBindFragment parent) {
        super();
        owner = parent;
    }

    final PhoneBindFragment owner;

    @Override
    public final void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
        // A non-successful HTTP response returns without touching the timer.
        if (!response.isSuccessful()) {
            return;
        }
        final ObjectBean<DefaultBean> resource = response.body();
        // A ret other than 0 shows the server message and resets the countdown; success needs no
        // action.
        if (resource.getRet() != 0) {// 发送失败
            ToastUtil.show(owner.context, resource.getMsg());
            owner.logger.error(resource.getMsg());
            owner.smsTimer.resetCountDown();
        }
    }

    @Override
    public final void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
        // A transport error also resets the countdown after logging, so the user can request a
        // code again.
        owner.logger.error(t.getMessage());
        owner.smsTimer.resetCountDown();
    }
}
