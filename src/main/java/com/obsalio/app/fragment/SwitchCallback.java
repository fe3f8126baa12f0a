/*
 * Handles the reply to the FCMSwitch request sent from InitFragment.createContentView, and sends
 * exactly one message to the fragment's handler per reply. On ret 0 it saves five switch values
 * (login, pay, active, register, default) to preferences and posts 1000. A non-zero ret, a non-2xx
 * HTTP status or a transport failure instead fills the pre-obtained message with 1001.
 */
package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.SwitchBean;
import com.obsalio.util.PrefsUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class SwitchCallback implements Callback<ObjectBean<SwitchBean>> {

    final InitFragment fragment;

    /**
     * Obtained from the fragment's handler before the call is queued; each reply uses it at most
     * once, for the error path.
     */
    private final Message message;

    SwitchCallback(InitFragment fragment,Message message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void onResponse(Call<ObjectBean<SwitchBean>> call, Response<ObjectBean<SwitchBean>> response) {
        if(response.isSuccessful()) {
            ObjectBean<SwitchBean> objectBean = response.body();
            if (objectBean.getRet() == 0) {
                SwitchBean switchBean = objectBean.data;
                PrefsUtil.put(fragment.context, "7477_forcedIDCard_login", switchBean.getLoginFCM());
                PrefsUtil.put(fragment.context, "7477_forcedIDCard_pay", switchBean.getPayFCM());
                PrefsUtil.put(fragment.context, "7477_forcedIDCard_active", switchBean.getActiveFCM());
                PrefsUtil.put(fragment.context, "7477_forcedIDCard_register", switchBean.getRgtFCM());
                PrefsUtil.put(fragment.context, "7477_forcedIDCard_defaultValue", switchBean.getDefaultFCM());

                fragment.handler.sendEmptyMessage(1000);
            } else {
                // The server's msg text becomes obj, which InitHandler logs in its init error
                // line.
                message.obj = objectBean.getMsg();
                message.what = 1001;
                fragment.handler.sendMessage(message);
            }
        } else {
            message.obj = "HTTP " + response.code();
            message.what = 1001;
            fragment.handler.sendMessage(message);
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<SwitchBean>> call, Throwable t) {
        fragment.logger.error(t.getMessage());
        // obj holds the Throwable itself, and InitHandler logs its toString().
        message.obj = t;
        message.what = 1001;
        fragment.handler.sendMessage(message);
    }
}
