/*
 * Handles the bind-phone response that PhoneBindFragment.bindPhone enqueues, keeping the number it
 * sent so the saved profile and the screen can show it on success.
 */
package com.obsalio.app.fragment;

import android.view.View;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.db.UserInfoManager;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class BindPhoneCallback implements Callback<ObjectBean<DefaultBean>> {
    /**
     * 手机号
     */
    private final String phone;

    BindPhoneCallback(PhoneBindFragment parent, String phone) {
        super();
        owner = parent;
        this.phone = phone;
    }

    final PhoneBindFragment owner;

    @Override
    public final void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
        // A non-successful HTTP response returns silently; only a parsed body is checked for ret
        // == 0.
        if (!response.isSuccessful()) {
            return;
        }
        final ObjectBean<DefaultBean> resource = response.body();
        if (resource.getRet() == 0) {// 绑定成功
            // 保存信息
            PhoneBindFragment.getUserInfo().setPhone(phone);
            PhoneBindFragment.getUserInfo().setPhoneStatus(1);
            UserInfoManager.getInstance().save(PhoneBindFragment.getUserInfo());
            // 显示绑定的手机
            owner.boundLayout.setVisibility(View.VISIBLE);
            owner.unboundLayout.setVisibility(View.GONE);
            owner.boundPhoneText.setText(phone);
        } else {
            ToastUtil.show(owner.context, resource.getMsg());
            owner.logger.error(resource.getMsg());
        }
    }

    @Override
    public final void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
        // A transport failure is only logged, and the screen stays as it was.
        owner.logger.error(t.getMessage());
    }
}
