/*
 * Handles a phone-login response for ActiveFragment. On ret == 0 it shows a success toast, fills
 * the returned LoginBean with the phone and the owner's nickname, reports the login to analytics
 * and hands the bean to the owner's handler.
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

/**
 * 手机号登录回调
 */
final class LoginCallbackWithPhone implements Callback<ObjectBean<LoginBean>> {
    /**
     * 手机号
     */
    private final String phone;

    LoginCallbackWithPhone(ActiveFragment parent, String phone) {
        super();
        owner = parent;
        this.phone = phone;
    }

    final ActiveFragment owner;

    @Override
    public final void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
        // The raw response is logged before the success check, so failed HTTP responses are still
        // recorded.
        owner.logger.debug(response.toString());
        if (!response.isSuccessful()) {
            return;
        }
        final ObjectBean<LoginBean> resource = response.body();
        if (resource.getRet() == 0) {// 获取成功
            owner.showTipDialog("", owner.getString(R.string.login_success));
            // 保存数据
            final LoginBean loginInfo = resource.data;
            loginInfo.setPhone(phone);
            // The type codes 1 and 3 are fixed here for every phone login.
            loginInfo.setPhoneType(1);
            loginInfo.setNickname(owner.nickname);
            loginInfo.setAccountType(3);

            AnalyticsManager.getInstance().loginWithPhone(loginInfo.getUid(), loginInfo.getUsername());

            // Sent with what 1000 and the LoginBean as obj; the owner's handler decides what
            // follows.
            final Message msg = owner.handler.obtainMessage();
            msg.obj = loginInfo;
            msg.what = 1000;
            owner.handler.sendMessage(msg);
        } else {
            ToastUtil.show(owner.context, resource.getMsg());
            owner.logger.error(resource.getMsg());
        }
    }

    @Override
    public final void onFailure(Call<ObjectBean<LoginBean>> call, Throwable t) {
        // A transport failure is only logged, and no message reaches the handler.
        owner.logger.error(t.getMessage());
    }
}
