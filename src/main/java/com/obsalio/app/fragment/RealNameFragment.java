package com.obsalio.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.SDK7477;
import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.db.UserInfoManager;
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
 * 实名认证界面 (position 17). The arguments' "KEY_FMT_EXTRAS" tells whether it was opened during
 * login (true: verification is forced, no way back) or before a payment (false: the back button
 * closes it). A verified ID card is stored on the user.
 */
public final class RealNameFragment extends BaseFragment {
    private final Logger logger = Logger.getInstance();
    /**
     * true when opened by the login check, false when opened before a payment
     */
    private boolean duringLogin;
    private EditText realNameInput;
    private EditText idCardInput;
    private Button submitButton;

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        duringLogin = arguments != null && arguments.getBoolean("KEY_FMT_EXTRAS", false);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_real_name, container, false);

            leftButton = (ImageView) findView(R.id.title_left);
            leftButton.setOnClickListener(this);
            helpButton = (ImageView) findView(R.id.title_help);
            helpButton.setVisibility(View.GONE);

            titleView = (TextView) findView(R.id.title_text);
            titleView.setText(getString(R.string.title_real_name));

            realNameInput = (EditText) findView(R.id.real_name_input);
            idCardInput = (EditText) findView(R.id.id_card_input);
            submitButton = (Button) findView(R.id.confirm_button);
            submitButton.setOnClickListener(this);
        }
        // The login check cannot be skipped; before a payment the user may go back.
        leftButton.setVisibility(duringLogin ? View.GONE : View.VISIBLE);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == submitButton) {
            String realName = realNameInput.getText().toString().trim();
            String idCard = idCardInput.getText().toString().trim();
            if (TextUtils.isEmpty(realName)) {
                showToast(getString(R.string.real_name_empty));
                return;
            }
            if (TextUtils.isEmpty(idCard)) {
                showToast(getString(R.string.id_card_empty));
                return;
            }
            verify(realName, idCard);
        }
    }

    /**
     * 提交实名信息
     *
     * @param realName 姓名
     * @param idCard   身份证号
     */
    private void verify(String realName, String idCard) {
        showLoading(getString(R.string.real_name_loading), null);
        Map<String, String> params = new HashMap<>();
        params.put("appid", SDK7477.getInstance().getAppId(context));
        params.put("uid", getUserInfo().getUid());
        params.put("username", getUserInfo().getUsername());
        params.put("idcard", idCard);
        params.put("ts", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(context)));
        // As in the tourist activation by real name, the name is sent but not signed.
        params.put("realname", realName);

        httpService.verifyRealName(params).enqueue(new VerifyCallback(idCard));
    }

    /**
     * ret 0 stores the ID card on the held user and closes the screen; any other ret shows the
     * server's message and keeps the form.
     */
    private final class VerifyCallback implements Callback<ObjectBean<DefaultBean>> {
        private final String idCard;

        VerifyCallback(String idCard) {
            this.idCard = idCard;
        }

        @Override
        public void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
            dismissLoading();
            if (!response.isSuccessful() || response.body() == null) {
                logger.error(response.toString());
                return;
            }
            ObjectBean<DefaultBean> result = response.body();
            if (result.getRet() == 0) {
                getUserInfo().setIdCard(idCard);
                UserInfoManager.getInstance().save(getUserInfo());
                showTipDialog("", getString(R.string.real_name_success));
                finishActivity();
            } else {
                ToastUtil.show(context, result.getMsg());
                logger.error(result.getMsg());
            }
        }

        @Override
        public void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
            dismissLoading();
            logger.error(t.getMessage());
            ToastUtil.show(context, getString(R.string.network_error));
        }
    }
}
