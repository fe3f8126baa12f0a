/*
 * Applies the user-info reply to UserInfoFragment. The loading indicator is dismissed first, for
 * every response. On ret 0 it copies the phone, phone status and id card into the user info, saves
 * it, and fills the account, real-name and status texts. Ret 6 fills the same texts from local
 * data and only logs the message. Any other ret is toasted and logged, and an unsuccessful HTTP
 * status changes nothing more.
 */
package com.obsalio.app.fragment;

import android.text.TextUtils;

import com.obsalio.api.SDK7477;
import com.obsalio.db.UserInfoManager;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UserInfoBean;
import com.obsalio.util.R;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class UserInfoCallback implements Callback<ObjectBean<UserInfoBean>> {
    final UserInfoFragment owner;

    UserInfoCallback(final UserInfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(final Call<ObjectBean<UserInfoBean>> call, final Response<ObjectBean<UserInfoBean>> response) {
        owner.logger.info(response.toString());
        owner.dismissLoading();

        if (response.isSuccessful()) {
            final ObjectBean<UserInfoBean> resp = response.body();

            if (resp.getRet() == 0) {
                final UserInfoBean data = resp.data;

                // The three fields are copied and saved before any view is touched.
                UserInfoFragment.getUserInfo().setPhone(data.getPhone());
                UserInfoFragment.getUserInfo().setPhoneStatus(data.getPhoneStatus());
                UserInfoFragment.getUserInfo().setIdCard(data.getIdCard());
                UserInfoManager.getInstance().save(UserInfoFragment.getUserInfo());

                // An empty showAccount falls back to the locally known username.
                if (TextUtils.isEmpty(data.getShowAccount())) {
                    owner.accountText.setText(SDK7477.getUserInfo().getUsername());
                } else {
                    owner.accountText.setText(data.getShowAccount());
                }

                // Tourist accounts get the R.f.ev text in the real-name row; other accounts get an
                // empty string.
                if (SDK7477.getUserInfo().isTourist()) {
                    owner.realNameText.setText(R.f.ev);
                } else {
                    owner.realNameText.setText("");
                }

                // A bound phone clears the status text; an unbound one shows R.f.aS.
                if (SDK7477.getUserInfo().isPhoneBound()) {
                    owner.statusText.setText("");
                } else {
                    owner.statusText.setText(R.f.aS);
                }
            } else if (resp.getRet() == 6) {
                // The tested string is the empty literal, so this branch always shows the
                // username.
                if (TextUtils.isEmpty("")) {
                    owner.accountText.setText(SDK7477.getUserInfo().getUsername());
                } else {
                    owner.accountText.setText("");
                }

                if (SDK7477.getUserInfo().isTourist()) {
                    owner.realNameText.setText(R.f.ev);
                } else {
                    owner.realNameText.setText("");
                }

                if (SDK7477.getUserInfo().isPhoneBound()) {
                    owner.statusText.setText("");
                } else {
                    owner.statusText.setText(R.f.aS);
                }

                owner.logger.info(resp.getMsg());
            } else {
                ToastUtil.show(owner.context, resp.getMsg());
                owner.logger.error(resp.getMsg());
            }
        }
    }

    /**
     * A network failure is logged and ends the loading indicator.
     */
    @Override
    public final void onFailure(final Call<ObjectBean<UserInfoBean>> call, final Throwable t) {
        owner.logger.error(t.getMessage());
        owner.dismissLoading();
    }
}
