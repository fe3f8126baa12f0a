/*
 * Handles the SMS-code check enqueued by PhoneBindFragment.onClick and, when the code passes,
 * calls bindPhone right away with the current username and the number that was checked.
 */
package com.obsalio.app.fragment;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class CheckSmsCallback implements Callback<ObjectBean<DefaultBean>> {
    /**
     * 手机号
     */
    private final String phone;

    CheckSmsCallback(PhoneBindFragment parent, String phone) {
        super();
        owner = parent;
        this.phone = phone;
    }

    final PhoneBindFragment owner;

    @Override
    public final void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
        // A non-successful HTTP response ends here silently, and no bind request follows.
        if (!response.isSuccessful()) {
            return;
        }
        final ObjectBean<DefaultBean> resource = response.body();
        if (resource.getRet() == 0) {// 验证通过
            // 绑定手机
            owner.bindPhone(PhoneBindFragment.getUserInfo().getUsername(), phone);
        } else {
            ToastUtil.show(owner.context, resource.getMsg());
            owner.logger.error(resource.getMsg());
        }
    }

    @Override
    public final void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
        // A transport failure is only logged, so no bind request follows.
        owner.logger.error(t.getMessage());
    }
}
