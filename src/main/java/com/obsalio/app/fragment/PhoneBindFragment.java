/*
 * Runs the bind-phone screen in two states: when the stored user already has a phone it shows a
 * masked number, otherwise it shows the phone and SMS-code inputs. Sending a code starts the
 * countdown timer and enqueues sendSMSCode with SendSmsCallback. Submitting enqueues checkSMSCode
 * with CheckSmsCallback, which on success calls bindPhone, and BindPhoneCallback then saves the
 * number and switches the layouts. The callbacks reach back into the package-private fields here,
 * such as logger, smsTimer, context and the layouts, so those fields must stay visible within the
 * package.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.api.SDK7477;
import com.obsalio.config.SdkConfig;
import com.obsalio.net.QueryBuilder;
import com.obsalio.util.Logger;
import com.obsalio.util.R;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机界面
 */
public final class PhoneBindFragment extends BaseFragment {
    final Logger logger = Logger.getInstance();
    /**
     * 验证码显示布局
     */
    LinearLayout codeLayout;
    /**
     * 手机号布局
     */
    LinearLayout phoneLayout;
    /**
     * 手机号输入框
     */
    EditText phoneInput;
    /**
     * 手机验证输入框
     */
    EditText codeInput;
    /**
     * 获取验证码按钮
     */
    private Button sendCodeButton;
    /**
     * 绑定按钮
     */
    Button submitButton;
    /**
     * 手机绑定结果显示
     */
    TextView boundPhoneText;
    /**
     * 手机绑定布局
     */
    View boundLayout;
    /**
     * 手机解绑布局
     */
    View unboundLayout;
    /**
     * 选择框
     */
    CheckBox agreeCheckBox;
    /**
     * 短信验证码倒计时
     */
    com.obsalio.handler.SmsCountDownTimer smsTimer;

    @Override
    public boolean isTitleVisible() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // Created in initData, which runs before createContentView, so smsTimer exists when
        // createContentView calls init on it.
        smsTimer = new com.obsalio.handler.SmsCountDownTimer();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Views and listeners are built once, but the bound or unbound check below runs on every
        // onCreateView, so returning to the screen reflects the latest user info.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bind_phone, container, false);

            rightButton = (ImageView) findView(R.id.title_right);
            rightButton.setVisibility(View.VISIBLE);
            leftButton = (ImageView) findView(R.id.title_left);
            leftButton.setOnClickListener(this);
            leftButton.setVisibility(View.VISIBLE);
            helpButton = (ImageView) findView(R.id.title_help);
            helpButton.setOnClickListener(this);
            helpButton.setVisibility(View.GONE);

            titleView = (TextView) findView(R.id.title_text);
            titleView.setText(getString(R.string.bind_phone_title));
            findView(R.id.bind_phone_agreement_text).setOnClickListener(this);
            agreeCheckBox = (CheckBox) findView(R.id.bind_phone_agree_check);
            // checkedListener and focusListener are set by field initializers, which run before
            // any lifecycle method, so both already exist when these lines install them.
            agreeCheckBox.setOnCheckedChangeListener(checkedListener);

            findView(R.id.bind_phone_extra).setVisibility(View.GONE);
            // 未绑定手机
            unboundLayout = findView(R.id.bind_phone_unbound_layout);
            phoneInput = (EditText) findView(R.id.bind_phone_input);
            codeInput = (EditText) findView(R.id.bind_phone_code_input);
            phoneInput.setOnFocusChangeListener(focusListener);
            codeInput.setOnFocusChangeListener(focusListener);
            sendCodeButton = (Button) findView(R.id.bind_phone_send_code);
            sendCodeButton.setOnClickListener(this);
            codeLayout = (LinearLayout) findView(R.id.bind_phone_code_layout);
            codeLayout.setOnClickListener(this);
            phoneLayout = (LinearLayout) findView(R.id.bind_phone_bind_layout);
            phoneLayout.setOnClickListener(this);
            // 绑定
            submitButton = (Button) findView(R.id.bind_phone_submit);
            submitButton.setOnClickListener(this);
            submitButton.setText(getString(R.string.bind_phone_submit_text));

            // init receives the phone input, the code input and the send button before onClick can
            // ever start the timer.
            smsTimer.init(context, phoneInput, codeInput, sendCodeButton);

            // 已绑定手机
            boundLayout = findView(R.id.bind_phone_bound_layout);
            boundPhoneText = (TextView) findView(R.id.bind_phone_bound_text);
        }
        // 显示手机绑定界面
        if (getUserInfo().isPhoneBound()) {
            // 显示修改绑定手机界面
            boundLayout.setVisibility(View.VISIBLE);
            unboundLayout.setVisibility(View.GONE);
            String phone = getUserInfo().getPhone();
            StringBuilder s = new StringBuilder();
            // Masks the middle by keeping the first two characters and those from index 7 on; for
            // 13812345678 this gives 13****5678. The stored phone needs at least seven characters
            // or substring throws.
            s.append(phone.substring(0, 2)).append("****");
            s.append(phone.substring(7, phone.length()));
            boundPhoneText.setText(s.toString());
        } else {
            unboundLayout.setVisibility(View.VISIBLE);
            boundLayout.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * 输入框焦点改变监听器
     */
    private View.OnFocusChangeListener focusListener = new PhoneBindFocusListener(this);

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The countdown is cancelled on destroy, not on pause, so it keeps running while the
        // screen is only in the background.
        smsTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 选择框状态监听器
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new PhoneBindCheckedListener(this);

    @Override
    public void onClick(View view) {
        // After the base handles the title buttons, two independent identity checks handle
        // send-code and submit; other registered views such as the layouts and the agreement text
        // do nothing here.
        super.onClick(view);
        // 获取验证码
        if (view == sendCodeButton) {
            // 检测手机号码
            String phone = phoneInput.getText().toString();
            // Only emptiness and an exact length of 11 are checked, without trimming; 1381234567
            // (10 characters) is rejected, while any 11 characters pass.
            if (TextUtils.isEmpty(phone)) {
                showToast(getString(R.string.phone_empty));
                return;
            }
            if (phone.length() != 11) {
                showToast(getString(R.string.phone_invalid));
                return;
            }
            // The countdown starts before the request is sent; SendSmsCallback resets it if the
            // server reports an error or the call fails.
            smsTimer.startCountDown();
            // 发送短信
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            httpService.sendSMSCode(params).enqueue(new SendSmsCallback(this));
        }

        // 绑定手机
        if (view == submitButton) {
            String phone = phoneInput.getText().toString();
            String smsCode = codeInput.getText().toString();
            // Same phone checks as above plus a non-empty code, in one if-else chain, so only the
            // first failing rule is shown.
            if (TextUtils.isEmpty(phone)) {
                showToast(getString(R.string.phone_empty));
            } else if (phone.length() != 11) {
                showToast(getString(R.string.phone_invalid));
            } else if (TextUtils.isEmpty(smsCode)) {
                showToast(getString(R.string.code_empty));
            } else {
                // 检测验证码
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                params.put("code", smsCode);
                // Binding does not happen here; CheckSmsCallback calls bindPhone only after the
                // server accepts the code.
                httpService.checkSMSCode(params).enqueue(new CheckSmsCallback(this, phone));
            }
        }
    }

    /**
     * 绑定手机
     *
     * @param username 用户名
     * @param phone    手机号
     */
    void bindPhone(String username, String phone) {
        Map<String, String> params = new HashMap<>();
        // Signed like the change-password request: appid, username, phone and ts go into the map
        // before the signature is computed over them with the app key.
        params.put("appid", SDK7477.getInstance().getAppId(context));
        params.put("username", username);
        params.put("phone", phone);
        // 生成时间戳
        // The millisecond timestamp goes in as a decimal string and is part of the signed pairs.
        params.put("ts", System.currentTimeMillis() + "");
        // 生成签名
        params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(context)));
        // The query string and url are built only for the debug log; the request itself sends the
        // params map through httpService.bindPhone.
        String strParams = QueryBuilder.toQueryString(params);
        String url = SdkConfig.getInstance().bindPhoneUrl;
        logger.debug(url + strParams);

        httpService.bindPhone(params).enqueue(new BindPhoneCallback(this, phone));
    }
}
