/*
 * Drives the change-password screen: it validates three password fields, encodes them through
 * SdkConfig and sends a signed GET request to the modify-password URL. onClick checks the inputs
 * and calls submitRequest, which shows a loading dialog and builds the parameter map. The result
 * returns through onRequestSuccess or onRequestFail, keyed by the URL used as the request tag. On
 * success it finishes the host activity and logs the user out of the SDK.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.SDK7477;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.SdkConfig;
import com.obsalio.util.Logger;
import com.obsalio.util.R;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码界面
 */
public final class ChangePasswordFragment extends BaseFragment {
    private final Logger logger = Logger.getInstance();
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private EditText oldPasswordInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Inflates only once; later onCreateView calls return the same rootView with its listeners
        // already wired.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_change_password, container, false);

            // rightButton is shown but gets no click listener, so BaseFragment.onClick never
            // receives it.
            rightButton = (ImageView) findView(R.id.title_right);
            rightButton.setVisibility(View.VISIBLE);
            leftButton = (ImageView) findView(R.id.title_left);
            leftButton.setOnClickListener(this);
            leftButton.setVisibility(View.VISIBLE);
            helpButton = (ImageView) findView(R.id.title_help);
            helpButton.setOnClickListener(this);
            helpButton.setVisibility(View.GONE);

            titleView = (TextView) findView(R.id.title_text);
            titleView.setText(getString(R.string.change_pwd_title));
            // 确认
            findView(R.id.change_pwd_confirm).setOnClickListener(this);
            findView(R.id.change_pwd_reset).setOnClickListener(this);
            findView(R.id.change_pwd_reset).setVisibility(View.GONE);

            oldPasswordInput = (EditText) findView(R.id.change_pwd_old_input);
            newPasswordInput = (EditText) findView(R.id.change_pwd_new_input);
            confirmPasswordInput = (EditText) findView(R.id.change_pwd_confirm_input);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // The base handles back and help first; this method then acts only on the confirm id, so
        // title-button taps pass through untouched.
        super.onClick(view);
        if (view.getId() == R.id.change_pwd_confirm) {// 确定
            String oldPassword = oldPasswordInput.getText().toString();
            String newPassword = newPasswordInput.getText().toString();
            String confirmPassword = confirmPasswordInput.getText().toString();
            // The empty checks run on the trimmed text, so an all-space entry counts as empty.
            if (TextUtils.isEmpty(oldPassword.trim())) {
                showToast(getString(R.string.old_pwd_empty));
                return;
            }
            if (TextUtils.isEmpty(newPassword.trim())) {
                showToast(getString(R.string.new_pwd_empty));
                return;
            }
            if (TextUtils.isEmpty(confirmPassword.trim())) {
                showToast(getString(R.string.confirm_pwd_empty));
                return;
            }
            // Trimming is applied only after all three fields pass, so the match check and
            // encoding see trimmed values; for example " abc " and "abc" count as equal.
            oldPassword = oldPassword.trim();
            newPassword = newPassword.trim();
            confirmPassword = confirmPassword.trim();
            if (!newPassword.equals(confirmPassword)) {
                showToast(getString(R.string.pwd_not_match));
                return;
            }
            // All three values are encoded, and the confirm value is sent as well as being checked
            // locally above.
            oldPassword = SdkConfig.getInstance().encryptPassword(oldPassword);
            newPassword = SdkConfig.getInstance().encryptPassword(newPassword);
            confirmPassword = SdkConfig.getInstance().encryptPassword(confirmPassword);
            // 修改密码
            String url = SdkConfig.getInstance().modifyPasswordUrl;
            // Passes the encoded values in the order old, new, confirm. submitRequest reads them
            // by index 0, 1 and 2.
            submitRequest(url, getString(R.string.change_pwd_loading), oldPassword, newPassword, confirmPassword);
        }
    }

    /**
     * 提交变更密码
     *
     * @param params 变更新密码相关
     */
    @Override
    public final void submitRequest(String url, String loadingText, String... params) {
        super.submitRequest(url, loadingText, params);
        // No loading dialog is shown when loadingText is empty, yet the request below is still
        // sent.
        if (Util.notEmpty(loadingText)) {
            showLoading(loadingText, new LoadingCancelListener(this));
        }
        Map<String, String> pairs = new HashMap<>();
        // 用户修改密码
        if (SdkConfig.getInstance().modifyPasswordUrl.equals(url)) {
            pairs.put("appid", SDK7477.getInstance().getAppId(context));
            pairs.put("username", getUserInfo().getUsername());
            pairs.put("pr_info", params[0]);
            pairs.put("pr_info_y", params[1]);
            pairs.put("pr_info_qr", params[2]);
            // 生成时间戳
            pairs.put("ts", System.currentTimeMillis() + "");
            pairs.put("sign", Util.getSign(pairs, SDK7477.getInstance().getAppKey(context)));
            // The URL doubles as the tag so that onRequestSuccess and onRequestFail can match this
            // request.
            requestGet(SdkConfig.getInstance().modifyPasswordUrl, pairs, this, SdkConfig.getInstance().modifyPasswordUrl);
        }
    }

    @Override
    public final void onRequestSuccess(String tag, Object result) {
        super.onRequestSuccess(tag, result);
        // The loading dialog is dismissed before the tag check, so any result closes it.
        dismissLoading();
        if (SdkConfig.getInstance().modifyPasswordUrl.equals(tag)) {
            ObjectBean resource = (ObjectBean) result;
            if (resource.getRet() == 0) {
                // showTipDialog dereferences getActivity() and is called ahead of finishActivity;
                // logout and Util.updatePwd then use the context field set in onAttach.
                showTipDialog("", getString(R.string.change_pwd_success));
                // 成功，关闭
                finishActivity();
                // 登出SDK
                SDK7477.getInstance().logout(context);
                Util.updatePwd(context);
            } else {
                ToastUtil.show(context, resource.getMsg());
            }
        }
    }

    @Override
    public final void onRequestFail(String tag, Object obj) {
        super.onRequestFail(tag, obj);
        dismissLoading();
        if (SdkConfig.getInstance().modifyPasswordUrl.equals(tag)) {
            // Failures are only logged, and the user sees no message beyond the loading dialog
            // closing.
            logger.error(obj.toString());
        }
    }
}
