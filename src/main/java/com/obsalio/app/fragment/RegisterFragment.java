/*
 * Validates the username and password on the register form, encrypts the password and posts a
 * signed registration request. A ret of 0 turns the returned LoginBean into a MSG_LOGIN message
 * for the LoginHandler, which initData creates and onDestroy releases. Any other ret, a non-2xx
 * response or a network failure only shows a toast. The back button swaps this fragment for a
 * LoginFragment.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.SDK7477;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.SdkConfig;
import com.obsalio.handler.LoginHandler;
import com.obsalio.util.Logger;
import com.obsalio.util.R;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 立即注册：用户名和密码注册，注册成功即以新账号登录
 */
public final class RegisterFragment extends BaseFragment {

    final Logger logger = Logger.getInstance();

    private EditText unameInput, pwdInput;
    private Button submitButton;
    /**
     * Built in initData and released in onDestroy, so initData must run before onDestroy, or
     * release is called on null.
     */
    private LoginHandler loginHandler;

    @Override
    protected final void initData() {
        loginHandler = new LoginHandler(activity, this);
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // The layout is inflated once and reused. Later calls skip the lookups and listener setup
        // and return the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_register, parent, false);

            leftButton = (ImageView) findView(R.id.title_left);
            leftButton.setOnClickListener(this);
            leftButton.setVisibility(View.VISIBLE);

            titleView = (TextView) findView(R.id.title_text);
            titleView.setText(R.string.title_register);

            unameInput = (EditText) findView(R.id.uname_input);
            pwdInput = (EditText) findView(R.id.pwd_input);
            submitButton = (Button) findView(R.id.submit_button);
            submitButton.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        loginHandler.release();
    }

    @Override
    public final boolean isTitleVisible() {
        return false;
    }

    @Override
    public final void onClick(View view) {
        // Back returns to the username login form instead of closing the login screen.
        if (view == leftButton) {
            Bundle args = new Bundle();
            args.putBoolean("KEY_FMT_EXTRAS", true);
            LoginFragment fragment = new LoginFragment();
            fragment.setArguments(args);
            replaceFragment(fragment, "LoginFragment");
            return;
        }

        if (view == submitButton) {
            // Neither field is trimmed, so a password of spaces passes the empty check and is left
            // to isTextIllegal.
            final String username = unameInput.getText().toString();
            final String pwd = pwdInput.getText().toString();

            // The checks run in a fixed order: empty account, empty password, illegal account,
            // illegal password. The first one that fails shows its toast and returns before
            // super.onClick runs.
            if (TextUtils.isEmpty(username)) {
                showToast(getString(R.string.account_empty));
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                showToast(getString(R.string.password_empty));
                return;
            }
            if (Util.isTextIllegal(username)) {
                showToast(getString(R.string.account_illegal));
                return;
            }
            if (Util.isTextIllegal(pwd)) {
                showToast(getString(R.string.password_illegal));
                return;
            }
            // Only the encrypted password leaves this method. The same value is signed as pr_info
            // and later stored on the bean.
            register(username, SdkConfig.getInstance().encryptPassword(pwd));
        }
        // super.onClick is reached for every view except the back button and a submit that failed
        // validation.
        super.onClick(view);
    }

    private void register(String username, final String prInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", SDK7477.getInstance().getAppId(context));
        params.put("username", username);
        params.put("pr_info", prInfo);
        params.put("ts", System.currentTimeMillis() + "");
        // The sign covers every entry put so far and is added last.
        params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(context)));

        // The loading dialog appears only after the parameters and signature are built. It is
        // dismissed first in both callbacks.
        showLoading(getString(R.string.register_loading), new LoadingCancelListener(this));
        httpService.register(params).enqueue(new Callback<ObjectBean<LoginBean>>() {
            @Override
            public void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
                dismissLoading();
                // A non-2xx response shows the same network_error toast as onFailure, and no login
                // message is sent.
                if (!response.isSuccessful()) {
                    ToastUtil.show(context, context.getString(R.string.network_error));
                    return;
                }
                ObjectBean<LoginBean> bean = response.body();
                if (bean.getRet() == 0) {
                    // The new account logs in as a username account (type 1); ARG_REGISTER reports it
                    // as a registration.
                    LoginBean loginBean = bean.data;
                    // Setting the encrypted password on the bean passes it to the handler along
                    // with the server's login data.
                    loginBean.setPrinfo(prInfo);
                    loginBean.setAccountType(1);
                    Message message = loginHandler.obtainMessage();
                    message.obj = loginBean;
                    message.what = loginHandler.MSG_LOGIN;
                    message.arg1 = loginHandler.ARG_REGISTER;
                    loginHandler.sendMessage(message);
                } else {
                    logger.error(bean.getMsg());
                    ToastUtil.show(context, bean.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ObjectBean<LoginBean>> call, Throwable t) {
                dismissLoading();
                logger.error(t.getMessage());
                ToastUtil.show(context, context.getString(R.string.network_error));
            }
        });
    }
}
