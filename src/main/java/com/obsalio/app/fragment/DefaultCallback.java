package com.obsalio.app.fragment;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * For requests whose success carries no data. On ret 0 it only logs and the SMS countdown keeps
 * running; an error reply, an unsuccessful HTTP status or a failure resets it so that a new code
 * can be requested.
 */
final class DefaultCallback implements Callback<ObjectBean<DefaultBean>> {
    final ActiveFragment owner;

    DefaultCallback(final ActiveFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(final Call<ObjectBean<DefaultBean>> call, final Response<ObjectBean<DefaultBean>> response) {
        if (response.isSuccessful()) {
            final ObjectBean<DefaultBean> resp = response.body();

            if (resp.getRet() == 0) {
                owner.logger.info(resp.getMsg());
            } else {
                owner.logger.error(resp.getMsg());
                ToastUtil.show(owner.context, resp.getMsg());
                owner.smsTimer.resetCountDown();
            }
        } else {
            owner.smsTimer.resetCountDown();
        }
    }

    /**
     * A network failure also resets the countdown.
     */
    @Override
    public final void onFailure(final Call<ObjectBean<DefaultBean>> call, final Throwable t) {
        owner.logger.error(t.getMessage());
        owner.smsTimer.resetCountDown();
    }
}
