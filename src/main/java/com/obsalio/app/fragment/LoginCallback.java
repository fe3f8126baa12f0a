/*
 * Handles the reply to a login request started from ActiveFragment. On an HTTP success with ret 0
 * it shows a tip dialog and completes the returned LoginBean with the stored prinfo, the owner's
 * nickname and account type 1. It then registers the uid and username with analytics and posts the
 * bean to the owner's handler as message 1000. A nonzero ret is toasted and logged. An
 * unsuccessful HTTP status does nothing after the log line, and a network failure is only logged.
 */
package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.analytics.AnalyticsManager;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.R;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class LoginCallback implements Callback<ObjectBean<LoginBean>> {
    final ActiveFragment owner;
    /**
     * Supplied by the caller and copied onto the LoginBean before it is posted.
     */
    private final String prinfo;

    LoginCallback(final ActiveFragment owner, final String prinfo) {
        this.owner = owner;
        this.prinfo = prinfo;
    }

    @Override
    public final void onResponse(final Call<ObjectBean<LoginBean>> call, final Response<ObjectBean<LoginBean>> response) {
        // Logged for every reply, before the status is checked.
        owner.logger.info(response.toString());

        if (response.isSuccessful()) {
            final ObjectBean<LoginBean> resp = response.body();

            if (resp.getRet() == 0) {
                owner.showTipDialog("", owner.getString(R.f.ao));

                final LoginBean loginBean = resp.data;
                loginBean.setPrinfo(prinfo);
                loginBean.setNickname(owner.nickname);
                loginBean.setAccountType(1);

                AnalyticsManager.getInstance().register(loginBean.getUid(), loginBean.getUsername());

                // The bean travels in obj, tagged with what 1000, so the owner's handler receives
                // it on that handler's own thread rather than inside this callback.
                final Message msg = owner.handler.obtainMessage();
                msg.obj = loginBean;
                msg.what = 1000;
                owner.handler.sendMessage(msg);
            } else {
                ToastUtil.show(owner.context, resp.getMsg());
                owner.logger.error(resp.getMsg());
            }
        }
    }

    @Override
    public final void onFailure(final Call<ObjectBean<LoginBean>> call, final Throwable t) {
        owner.logger.error(t.getMessage());
    }
}
