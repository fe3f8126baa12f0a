/*
 * Activates a trial account in one of two modes, chosen by the boolean "KEY_FMT_EXTRAS" argument:
 * username and password (optionally followed by a real-name step), or phone number plus SMS code.
 * initData reads the mode, then createContentView inflates one layout and removes the other mode's
 * panel. onClick sends each tap to the branch for the tapped view. Every submit path builds a
 * parameter map with the app id, the held user's uid as uid_trial and a timestamp, signs it with
 * the app key, and enqueues a request whose callback receives this fragment. In real-name mode the
 * username tap only stores the encrypted password, and the confirm tap sends everything.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.obsalio.app.SDKActivity;
import com.obsalio.config.SdkConfig;
import com.obsalio.handler.SmsCountDownTimer;
import com.obsalio.util.Logger;
import com.obsalio.util.R;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号激活界面：手机验证码激活、用户名激活、实名认证
 */
public final class ActiveFragment extends BaseFragment {

    final Logger logger = Logger.getInstance();

    private ViewGroup container;
    private TextView accountText;

    // 实名认证模式的Panel
    private View fcmPanel; // 实名认证的Panel
    private EditText realNameInput, idCardInput;
    private Button confirmButton;

    // 账号激活的Panel
    private View activePanel;
    private EditText unameInput;
    EditText pwdInput;
    CheckBox showPwdCheck;
    Button submitButton;
    CheckBox agreeCheck;
    /**
     * Holds the password after SdkConfig.encryptPassword, not the typed text. It is set on the
     * username path and read later by the confirm path. The SMS clear buttons and
     * InputFocusListener reset it to empty.
     */
    String prInfo; // 密码
    String nickname;
    /**
     * True shows the username activation panel; false, also the value when there are no arguments,
     * shows the SMS panel.
     */
    boolean activeMode; // 账号激活模式

    // 手机验证码的Panel
    private View smsPanel;
    /**
     * Package-private so InputFocusListener can read these inputs and toggle the clear buttons.
     */
    EditText phoneInput, codeInput;
    LinearLayout clearPhoneButton, clearCodeButton;
    private Button sendSmsButton;
    Button smsLoginButton;
    /**
     * Created in initData and bound to the SMS views in createContentView. It starts when a code
     * is sent and is cancelled in onDestroy.
     */
    SmsCountDownTimer smsTimer;

    /**
     * Set to the phone number on the SMS path and to the username on the submit path. The confirm
     * path reuses it, so the real-name request carries the username typed before the panel switch.
     */
    private String account;

    private final int msgCountdown = 1000, msgResend = 1001;
    Handler handler = new Handler(new LoginSuccessHandler(this));


    public ActiveFragment() {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected final void initData() {
        Bundle args = getArguments();
        // Without arguments activeMode keeps its default false, so the SMS panel is shown.
        if (args == null) {
            logger.debug("getArguments() is null");
        } else { // 传递过来的action
            activeMode = args.getBoolean("KEY_FMT_EXTRAS");
        }

        nickname = Build.MODEL;

        smsTimer = new SmsCountDownTimer();
    }


    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // Views are looked up and listeners attached only the first time; a later call reuses
        // rootView and only refreshes the account text below.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, parent, false);

            logoImage = (ImageView) findView(R.id.title_logo);
            logoImage.setVisibility(View.VISIBLE);

            closeButton = (ImageView) findView(R.id.title_close);
            closeButton.setOnClickListener(this);
            closeButton.setVisibility(View.VISIBLE);

            helpButton = (ImageView) findView(R.id.title_help);
            helpButton.setOnClickListener(this);
            helpButton.setVisibility(View.GONE);

            titleView = (TextView) findView(R.id.title_text);
            accountText = (TextView) rootView.findViewById(R.id.account_text);

            // 三页切换的容器，一般仅显示其中某一页
            container = (ViewGroup) findView(R.id.panel_container);
            activePanel = findView(R.id.active_panel);
            smsPanel = findView(R.id.sms_panel);

            // The panel of the other mode is removed, and its fields stay null; that is why every
            // branch in onClick null-checks its view.
            if (activeMode) {
                // 移除短信登录Panel
                container.removeView(smsPanel);

                unameInput = (EditText) findView(R.id.uname_input);
                pwdInput = (EditText) findView(R.id.pwd_input);

                showPwdCheck = (CheckBox) findView(R.id.show_pwd_check);
                // checkedListener is declared further down, but instance field initialisers run at
                // construction, before createContentView, so it is already set here. The same
                // holds for focusListener.
                showPwdCheck.setOnCheckedChangeListener(checkedListener);

                // 登陆提交按钮
                submitButton = (Button) findView(R.id.submit_button);
                submitButton.setOnClickListener(this);

                // 实名验证的面板
                fcmPanel = findView(R.id.fcm_panel);
                realNameInput = (EditText) findView(R.id.real_name_input);
                idCardInput = (EditText) findView(R.id.id_card_input);

                confirmButton = (Button) findView(R.id.confirm_button);
                confirmButton.setOnClickListener(this);

                // With real-name activation on, submit only moves to the real-name panel ("next
                // step"), and confirm does the final submit.
                if (Util.isOpenActiveFCM(context)) {
                    submitButton.setText(R.string.next_step);
                    confirmButton.setText(R.string.login_submit);
                } else {
                    submitButton.setText(R.string.login_submit);
                }

                activePanel.setVisibility(View.VISIBLE);
                titleView.setText(R.string.title_active);
            } else { // 短信验证

                // 移除账号激活Panel
                container.removeView(activePanel);

                sendSmsButton = (Button) findView(R.id.send_sms_button);
                sendSmsButton.setOnClickListener(this);

                phoneInput = (EditText) findView(R.id.phone_input);
                phoneInput.setOnFocusChangeListener(focusListener);

                codeInput = (EditText) findView(R.id.code_input);
                codeInput.setOnFocusChangeListener(focusListener);

                clearPhoneButton = (LinearLayout) findView(R.id.clear_phone_button);
                clearPhoneButton.setOnClickListener(this);

                clearCodeButton = (LinearLayout) findView(R.id.clear_code_button);
                clearCodeButton.setOnClickListener(this);

                smsLoginButton = (Button) findView(R.id.sms_login_button);
                smsLoginButton.setOnClickListener(this);

                smsPanel.setVisibility(View.VISIBLE);
                titleView.setText(R.string.title_sms);
                smsLoginButton.setText(R.string.login_submit);
                smsTimer.init(context, phoneInput, codeInput, sendSmsButton);
            }

            // 使用条款按钮
            findView(R.id.license_button).setOnClickListener(this);

            // 阅读并同意使用条款
            agreeCheck = (CheckBox) findView(R.id.agree_check);
            agreeCheck.setOnCheckedChangeListener(checkedListener);
        }


        // Runs on every view creation, so the label shows the current held user's name.
        accountText.setText(SDK7477.getUserInfo().getUsername());
        return rootView;
    }

    // 输入框焦点监听
    private View.OnFocusChangeListener focusListener = new InputFocusListener(this);


    @Override
    public final void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Stops the SMS countdown so it does not keep running after the screen is gone.
        smsTimer.cancel();
        super.onDestroy();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final boolean isTitleVisible() {
        return false;
    }

    @Override
    public final void onClick(View v) {
        final int id = v.getId();
        // From the real-name panel, close goes back one step to the activation panel and keeps
        // what was typed; otherwise it replaces this screen with LoginModeFragment in activation
        // mode.
        if (v == closeButton) { // 标题栏的关闭按钮
            if (fcmPanel != null && fcmPanel.getVisibility() == View.VISIBLE) {
                titleView.setText(getString(R.string.title_active));
                activePanel.setVisibility(View.VISIBLE);
                fcmPanel.setVisibility(View.GONE);
            } else {
                Bundle args = new Bundle();
                args.putBoolean("KEY_FMT_EXTRAS", true);
                LoginModeFragment fragment = new LoginModeFragment();
                fragment.setArguments(args);
                replaceFragment(fragment, "LoginSetFragment");
            }
        } else {

            // 阅读并同意使用条款的按钮
            if (id == R.id.license_button) {
                // Ignores a rapid second tap, so two license screens are not opened.
                if (Util.isFastDoubleClick()) {
                    return;
                }

                Bundle args = new Bundle();
                args.putString("KEY_FMT_EXTRAS", SdkConfig.getInstance().licenseUrl);

                // Opens SDKActivity at position 10 with the license URL as KEY_FMT_EXTRAS.
                // KEY_CANCELABLE false makes BaseActivity ignore back and outside touches.
                final Intent intent = new Intent();
                intent.putExtras(args);
                intent.putExtra("KEY_CANCELABLE", false);
                intent.putExtra("KEY_THEME", R.style.license_theme);
                intent.putExtra("KEY_POSITION", 10);
                intent.setClass(context, SDKActivity.class);
                context.startActivity(intent);
            }


            // Each branch tests its own view, so one of them at most runs per tap. A branch that
            // passes its checks falls through to super.onClick at the end, while a validation
            // failure returns and skips it.
            if (clearPhoneButton != null && v == clearPhoneButton) {
                // 分别清空输入框内容
                phoneInput.setText("");
                codeInput.setText("");
                prInfo = "";
            }

            if (clearCodeButton != null && v == clearCodeButton) {
                codeInput.setText("");
                prInfo = "";
            }


            if (sendSmsButton != null && v == sendSmsButton) {
                final String phone = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast(getString(R.string.phone_empty));
                    return;
                }

                // 只支持11位的中国大陆手机号
                if (phone.length() != 11) {
                    showToast(getString(R.string.phone_invalid));
                    return;
                }

                // The countdown starts before the request is sent and whatever its outcome. The
                // clear button is hidden because InputFocusListener only shows it while the phone
                // input is enabled.
                clearPhoneButton.setVisibility(View.GONE);
                smsTimer.startCountDown();


                // 接口请求，发送短信验证码
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone);
                httpService.sendSMSCode(params).enqueue(new DefaultCallback(this));
            }


            if (smsLoginButton != null && v == smsLoginButton) {
                final String phone = phoneInput.getText().toString();
                final String code = codeInput.getText().toString();

                if (TextUtils.isEmpty(phone)) {
                    showToast(getString(R.string.phone_empty));
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    showToast(getString(R.string.code_empty));
                    return;
                }

                if (phone.length() != 11) {
                    showToast(getString(R.string.phone_invalid));
                    return;
                }
                account = phone;


                final String uidTrial = SDK7477.getUserInfo().getUid();
                Map<String, String> params = new HashMap<>();
                params.put("appid", SDK7477.getInstance().getAppId(context));
                params.put("phone", phone);
                params.put("code", code);
                params.put("uid_trial", uidTrial);
                // ts is added before sign, so the timestamp is covered by the signature.
                params.put("ts", System.currentTimeMillis() + "");
                // The sign is computed over every entry put so far, using the app key, and is
                // added last so it is not part of its own input.
                params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(context)));

                httpService.activeByPhone(params).enqueue(new LoginCallbackWithPhone(this, phone));
            }


            // 点击账号激活的按钮
            if (submitButton != null && v == submitButton) {

                account = unameInput.getText().toString();
                final String pwd = pwdInput.getText().toString();

                if (TextUtils.isEmpty(account)) {
                    showToast(getString(R.string.account_empty));
                    return;
                }

                if (TextUtils.isEmpty(pwd)) {
                    showToast(getString(R.string.password_empty));
                    return;
                }

                if (Util.isTextIllegal(account)) {
                    showToast(getString(R.string.account_illegal));
                    return;
                }

                if (Util.isTextIllegal(pwd)) {
                    showToast(getString(R.string.password_illegal));
                    return;
                }


                // The password is encrypted once here and kept in prInfo, so the confirm step can
                // send it without reading the field again.
                prInfo = SdkConfig.getInstance().encryptPassword(pwd);
                final String uidTrial = SDK7477.getUserInfo().getUid();

                // 开启了实名认证
                if (Util.isOpenActiveFCM(context)) {
                    // With real-name activation on, no request is sent here. The panel switches,
                    // and confirm later sends account, prInfo, name and ID card together.
                    titleView.setText(getString(R.string.title_real_name));
                    fcmPanel.setVisibility(View.VISIBLE);
                    activePanel.setVisibility(View.GONE);
                    return;
                }


                String pr_info = prInfo;

                Map<String, String> params = new HashMap<>();
                params.put("appid", SDK7477.getInstance().getAppId(context));
                params.put("username", account);
                params.put("pr_info", pr_info);
                params.put("uid_trial", uidTrial);
                params.put("ts", System.currentTimeMillis() + "");
                params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(context)));

                // LoginCallback gets the encrypted password that was sent.
                httpService.activeByUname(params).enqueue(new LoginCallback(this, pr_info));
            }


            // 在“实名认证”模式下，点击确认按钮
            if (confirmButton != null && v == confirmButton) {
                String realName = realNameInput.getText().toString();
                String idCard = idCardInput.getText().toString();
                final String uidTrial = SDK7477.getUserInfo().getUid();

                // 开启了实名认证且姓名和身份证号都未填写时，使用默认的姓名和身份证号
                if (Util.isOpenDVFCM(context) &&
                        (TextUtils.isEmpty(realName) && TextUtils.isEmpty(idCard))) {
                    activeByRealName(account, prInfo, uidTrial, getString(R.string.default_real_name),
                            getString(R.string.default_id_card));
                    return;
                }

                if (TextUtils.isEmpty(realName)) {
                    showToast(getString(R.string.real_name_empty));
                    return;
                }

                if (TextUtils.isEmpty(idCard)) {
                    showToast(getString(R.string.id_card_empty));
                    return;
                }

                // account and prInfo come from the earlier submit tap on the activation panel.
                activeByRealName(account, prInfo, uidTrial, realName, idCard);
            }

            super.onClick(v);
        }

    }


    // 激活成功，关闭激活界面
    final void closeFragment() {
        // Closes the whole host activity, not just this fragment.
        finishActivity();
    }

    // 实名认证账号激活
    private void activeByRealName(String uname, String password, String uidTrial, String realName, String idCard) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", SDK7477.getInstance().getAppId(context));
        params.put("username", uname);
        params.put("pr_info", password);
        params.put("uid_trial", uidTrial);
        params.put("idcard", idCard);
        params.put("ts", System.currentTimeMillis() + "");

        params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(context)));
        // realname is put after the sign is computed, so it is sent but not signed, while idcard
        // is signed.
        params.put("realname", realName);


        // The callback gets the encrypted password and the ID card that were sent.
        httpService.activeByRname(params).enqueue(new LoginCallbackWithIdCard(this, password, idCard));
    }


    // 复选框勾选状态监听
    private CompoundButton.OnCheckedChangeListener checkedListener = new PasswordVisibilityListener(this);

}
