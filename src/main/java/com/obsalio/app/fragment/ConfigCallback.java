/*
 * Handles the reply to the getSdkstatus request sent from InitFragment.createContentView, and
 * sends exactly one message to the fragment's handler per reply. On ret 0 it saves the default
 * entry mode and three login option flags to preferences and posts 1000. A non-zero ret, a non-2xx
 * HTTP status or a transport failure instead fills the pre-obtained message with 1001 and an error
 * object.
 */
package com.obsalio.app.fragment;

import android.os.Message;

import com.obsalio.bean.CfgBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.PrefsUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class  ConfigCallback implements Callback<ObjectBean<CfgBean>> {

    final InitFragment fragment;

    /**
     * Obtained from the fragment's handler before the call is queued, and used only on the error
     * paths.
     */
    private final Message message;

    ConfigCallback(InitFragment fragment, Message message){
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void onResponse(Call<ObjectBean<CfgBean>> call, Response<ObjectBean<CfgBean>> response) {
        if(response.isSuccessful()){
            ObjectBean<CfgBean> objectBean = response.body();
            if(objectBean.getRet() == 0) {
                CfgBean cfgBean = objectBean.data;

                //x 配置项 : 默认进入方式 游客,手机,账号
                PrefsUtil.put(fragment.context, "7477_enterMode", cfgBean.getDefaultStatus());
                PrefsUtil.put(fragment.context, "7477_loginTourist", cfgBean.isTrialInAble());
                PrefsUtil.put(fragment.context, "7477_loginPhone", cfgBean.isPhoneInAble());
                PrefsUtil.put(fragment.context, "7477_loginUname", cfgBean.isUnameInAble());

                fragment.handler.sendEmptyMessage(1000);
            } else {
                message.obj = objectBean.getMsg();
                message.what = 1001;
                fragment.handler.sendMessage(message);
            }
        } else {
            // For a 404 reply, obj becomes "HTTP 404", which InitHandler logs in its init error
            // line.
            message.obj = "HTTP " + response.code();
            message.what = 1001;
            fragment.handler.sendMessage(message);
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<CfgBean>> call, Throwable t) {
        fragment.logger.error(t.getMessage());
        message.obj = t;
        message.what = 1001;
        fragment.handler.sendMessage(message);
    }
}
