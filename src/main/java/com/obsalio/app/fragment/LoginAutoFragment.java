/*
 * Sends a signed tourist login keyed on the device id, once on the first inflate and again on each
 * retry tap. A success is passed to LoginHandler as MSG_LOGIN. The device-login arg1 is set only
 * when fromTouristEntry is false. createContentView must assign submitButton before touristLogin
 * runs, because the request disables that button.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrenia.sdk.analy.util.DeviceUtils;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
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
 * 游客登录：登录首页的游客入口（KEY_FMT_EXTRAS 为 2）和快速登录（LoginActivity 的 20）。
 * 服务器按设备号给出本设备的游客账号（类型 2）。
 */
public final class LoginAutoFragment extends BaseFragment {

    final Logger logger = Logger.getInstance();

    private Button submitButton;
    private LoginHandler loginHandler;
    /**
     * True when opened from the tourist entry of LoginModeFragment, false for quickLogin. It picks
     * the analytics report (tourist or device login) and where close goes.
     */
    private boolean fromTouristEntry;

    @Override
    protected final void initData() {
        Bundle args = getArguments();
        if (args == null) {
            logger.debug("getArguments() is null");
        } else {
            // getInt gives 0 for a missing key, so missing arguments or any other value take the
            // quickLogin path.
            fromTouristEntry = args.getInt("KEY_FMT_EXTRAS") == 2;
        }
        loginHandler = new LoginHandler(activity, this);
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup parent) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login_auto, parent, false);

            closeButton = (ImageView) findView(R.id.title_close);
            closeButton.setOnClickListener(this);
            closeButton.setVisibility(View.VISIBLE);

            titleView = (TextView) findView(R.id.title_text);
            titleView.setText(R.string.title_tourist);

            // The request starts by itself once; the button sends it again after a failure.
            submitButton = (Button) findView(R.id.submit_button);
            submitButton.setOnClickListener(this);
            touristLogin();
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The handler is released after the base teardown.
        loginHandler.release();
    }

    @Override
    public final boolean isTitleVisible() {
        return false;
    }

    @Override
    public final void onClick(View view) {
        // From the tourist entry, close goes back to the login home; from quickLogin it closes
        // the screen (BaseFragment).
        if (view == closeButton && fromTouristEntry) {
            // Unlike ActiveFragment's close, this opens LoginModeFragment with no arguments.
            replaceFragment(new LoginModeFragment(), "LoginSetFragment");
            return;
        }
        if (view == submitButton) {
            // A fast repeat tap returns here and skips super.onClick as well.
            if (Util.isFastDoubleClick()) {
                return;
            }
            touristLogin();
        }
        // Every other click reaches BaseFragment, including close when the screen was not opened
        // from the tourist entry.
        super.onClick(view);
    }

    private void touristLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("appid", SDK7477.getInstance().getAppId(context));
        // The server finds this device's tourist account by the device id.
        params.put("device", DeviceUtils.getUniqueDeviceId(context));
        params.put("ts", System.currentTimeMillis() + "");
        // The sign covers every entry put so far and is added last.
        params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(context)));

        // The button stays disabled while a request runs. Both onResponse and onFailure re-enable
        // it first, so taps cannot stack requests.
        submitButton.setEnabled(false);
        httpService.touristLogin(params).enqueue(new Callback<ObjectBean<LoginBean>>() {
            @Override
            public void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
                submitButton.setEnabled(true);
                // A non-2xx HTTP status is reported as a network error, and the body is not read.
                if (!response.isSuccessful()) {
                    ToastUtil.show(context, context.getString(R.string.network_error));
                    return;
                }
                ObjectBean<LoginBean> bean = response.body();
                // A ret of 0 means success. Any other value shows and logs the server's message,
                // and no login follows.
                if (bean.getRet() == 0) {
                    LoginBean loginBean = bean.data;
                    // Type 2 marks the account as a tourist before LoginHandler sees it.
                    loginBean.setAccountType(2); // 游客
                    Message message = loginHandler.obtainMessage();
                    message.obj = loginBean;
                    message.what = loginHandler.MSG_LOGIN;
                    // For the tourist entry, arg1 stays at its default of 0.
                    if (!fromTouristEntry) {
                        message.arg1 = loginHandler.ARG_DEVICE_LOGIN;
                    }
                    loginHandler.sendMessage(message);
                } else {
                    logger.error(bean.getMsg());
                    ToastUtil.show(context, bean.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ObjectBean<LoginBean>> call, Throwable t) {
                submitButton.setEnabled(true);
                logger.error(t.getMessage());
                ToastUtil.show(context, context.getString(R.string.network_error));
            }
        });
    }
}
