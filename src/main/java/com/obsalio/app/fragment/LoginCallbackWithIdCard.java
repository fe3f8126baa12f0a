/*
 * Handles the same login reply as LoginCallback but also carries an id card value. On HTTP success
 * with ret 0 it shows the tip dialog and fills the LoginBean with prinfo, the owner's nickname,
 * account type 1 and the id card. It registers the user with analytics and hands the bean to the
 * owner's handler as message 1000. A nonzero ret is toasted and logged, a failed HTTP status is
 * ignored after logging, and a network failure is only logged.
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

final class LoginCallbackWithIdCard implements Callback<ObjectBean<LoginBean>> {
    final ActiveFragment owner;
    private final String prinfo;
    /**
     * Given at construction and written onto the LoginBean with setIdCard, the only step that
     * differs from LoginCallback.
     */
    private final String idCard;

    LoginCallbackWithIdCard(final ActiveFragment owner, final String prinfo, final String idCard) {
        this.owner = owner;
        this.prinfo = prinfo;
        this.idCard = idCard;
    }

    @Override
    public final void onResponse(final Call<ObjectBean<LoginBean>> call, final Response<ObjectBean<LoginBean>> response) {
        owner.logger.info(response.toString());

        if (response.isSuccessful()) {
            final ObjectBean<LoginBean> resp = response.body();

            if (resp.getRet() == 0) {
                owner.showTipDialog("", owner.getString(R.f.ao));

                final LoginBean loginBean = resp.data;
                loginBean.setPrinfo(prinfo);
                loginBean.setNickname(owner.nickname);
                loginBean.setAccountType(1);
                // Set last, after the same three fields LoginCallback fills, so the posted bean
                // carries the id card to the handler.
                loginBean.setIdCard(idCard);

                AnalyticsManager.getInstance().register(loginBean.getUid(), loginBean.getUsername());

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
