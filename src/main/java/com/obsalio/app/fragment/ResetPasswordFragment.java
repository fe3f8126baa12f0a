/*
 * Resets a password in two steps. The first step takes a username and an SMS code: the send button
 * requests sendSmsCode and submit requests checkSmsCode. A successful check swaps in the second
 * step, where submit sends resetPassword with the trimmed, encrypted new password. submitRequest
 * builds every request as a signed parameter map, and onRequestSuccess and onRequestFail dispatch
 * on the same type strings. The SMS countdown controls the send button and is reset whenever
 * sending or checking a code fails. createContentView depends on initData having already created
 * countdown.
 */
package com.obsalio.app.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.config.SdkConfig;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.ObjectBean;
import com.obsalio.handler.LoginHandler;
import com.obsalio.handler.SmsCountDownTimer;
import com.obsalio.util.Logger;
import com.obsalio.util.R;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Resets an account password with an SMS code sent for the username.
 */
public final class ResetPasswordFragment extends BaseFragment
{
    private final Logger log = Logger.getInstance();
    private View phoneStepLayout, codeStepLayout;
    private EditText usernameInput,codeInput;
    /**
     * These inputs and check boxes are package-private, which puts them within reach of
     * PasswordCheckListener in the same package.
     */
    EditText newPasswordInput,confirmPasswordInput;
    private Button sendCodeButton;
    CheckBox showPasswordBox, showConfirmBox;
    private Button submitButton;
    /**
     * username starts as the argument value and is overwritten from the input on each submit.
     * encryptedPassword keeps the last value sent as pr_info.
     */
    private String username, encryptedPassword;
    private LoginHandler handler;
    private SmsCountDownTimer countdown;
    /**
     * A single listener instance serves both show-password check boxes.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener =
            new PasswordCheckListener(this);
    public ResetPasswordFragment()
            {
            super();
            }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData()
    {
        final Bundle args = this.getArguments();
        // A missing argument bundle is only logged. username then stays null, so createContentView
        // neither locks the input nor sends a code automatically.
        if(args == null)
        {
            log.debug("bundle is null");
        }
        else
        {
            username = args.getString("KEY_FMT_EXTRAS");
        }
        // Both objects are created here because createContentView calls countdown.init and
        // onDestroy cancels the countdown and releases the handler.
        handler = new LoginHandler(activity, this);
        countdown = new SmsCountDownTimer();
    }


    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container)
    {
        // The view tree is inflated once and reused. On later calls the lookups and the username
        // block below are skipped.
        final boolean inflated = rootView == null;
        if(inflated)
        {
            rootView = inflater.inflate(R.layout.fragment_reset_password, container, false);

            this.rightButton = (ImageView)this.findView(R.id.title_right);
            rightButton.setVisibility(View.VISIBLE);

            this.leftButton = (ImageView)this.findView(R.id.title_left);
            leftButton.setOnClickListener(this);
            leftButton.setVisibility(View.VISIBLE);

            this.helpButton = (ImageView)this.findView(R.id.title_help);
            helpButton.setOnClickListener(this);
            helpButton.setVisibility(View.GONE);

            this.titleView = (TextView)findView(R.id.title_text);
            titleView.setText(this.getString(R.string.bind_phone_title));

            phoneStepLayout = findView(R.id.phone_step_layout);
            usernameInput = (EditText)findView(R.id.username_input);
            codeInput = (EditText)findView(R.id.password_input);
            sendCodeButton = (Button)findView(R.id.send_code_button);
            sendCodeButton.setOnClickListener(this);
            // The countdown receives the username and code inputs and the send button here, before
            // startCountDown is first called.
            countdown.init(context, usernameInput, codeInput, sendCodeButton);

            codeStepLayout = findView(R.id.code_step_layout);
            newPasswordInput = (EditText)findView(R.id.new_password_input);
            confirmPasswordInput = (EditText)findView(R.id.confirm_password_input);

            showConfirmBox = (CheckBox)findView(R.id.show_confirm_box);
            showConfirmBox.setOnCheckedChangeListener(checkedListener);
            showPasswordBox = (CheckBox)findView(R.id.show_password_box);
            showPasswordBox.setOnCheckedChangeListener(checkedListener);

            submitButton = (Button)findView(R.id.submit_button);
            submitButton.setOnClickListener(this);
        }
        // Only the first inflation with a preset username sends an SMS code.
        if(inflated && username != null)
        {
            // A preset username is shown read-only, and a code is sent for it right away.
            usernameInput.setText(username);
            usernameInput.setEnabled(false);
            usernameInput.setFocusable(false);

            countdown.startCountDown();
            // The empty message means no loading view is shown. Every call in this class passes an
            // empty message.
            submitRequest(SdkConfig.getInstance().sendSmsCode,"", this.username);
        }
        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancelling the countdown and releasing the handler here keeps either one from working on
        // this fragment after it is destroyed.
        countdown.cancel();
        handler.release();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }


    @Override
    public void onClick(final View view)
    {
        super.onClick(view);

        if(view == this.sendCodeButton)
        {
            // This local shadows the field, so sending a code does not change the stored username.
            final String username = usernameInput.getText().toString();
            if (TextUtils.isEmpty(username))
            {
                ToastUtil.show(context, R.string.username_empty);
                return;
            }
            // The countdown starts before the request is sent. onRequestSuccess and onRequestFail
            // reset it if sending fails.
            countdown.startCountDown();
            submitRequest(SdkConfig.getInstance().sendSmsCode,"", username);
        }

        // Submit acts on whichever step layout is visible. In the first step codeInput (the
        // password_input view) carries the SMS code, which is why its empty message is code_empty.
        if(view == submitButton && phoneStepLayout.getVisibility() == View.VISIBLE)
        {
            username = usernameInput.getText().toString();
            final String code = codeInput.getText().toString();

            if (TextUtils.isEmpty(username))
            {
                ToastUtil.show(context, R.string.username_empty);
                return;
            }
            else
            {
                if (TextUtils.isEmpty(code))
                {
                    ToastUtil.show(context, R.string.code_empty);
                    return;
                }
                else
                {
                    submitRequest(SdkConfig.getInstance().checkSmsCode,"", username, code);
                }
            }
        }

        // The step layouts are swapped only in onRequestSuccess, after checkSmsCode succeeds.
        // Until then submit runs the check-code branch.
        if(view == submitButton && codeStepLayout.getVisibility() == View.VISIBLE)
        {
            username = usernameInput.getText().toString();
            final String password = newPasswordInput.getText().toString();
            final String confirmPassword = confirmPasswordInput.getText().toString();

            if(TextUtils.isEmpty(username))
            {
                ToastUtil.show(context, R.string.username_empty);
                return;
            }
            if (TextUtils.isEmpty(password.trim()))
            {
                this.showToast(getString(R.string.new_password_empty));
                return;
            }
            if (TextUtils.isEmpty(confirmPassword.trim()))
            {
                this.showToast(getString(R.string.confirm_password_empty));
                return;
            }
            // Both entries are trimmed before comparing and encrypting, so "abc " and "abc" match.
            // An all-space entry counts as empty.
            final String trimmedPassword = password.trim();
            final String trimmedConfirm = confirmPassword.trim();

            if(!trimmedPassword.equals(trimmedConfirm))
            {
                this.showToast(getString(R.string.password_mismatch));
                return;
            }
            // Only the encrypted form of the trimmed password leaves the device, as the pr_info
            // parameter.
            encryptedPassword = SdkConfig.getInstance().encryptPassword(trimmedPassword);
            submitRequest(SdkConfig.getInstance().resetPassword,"",  username, encryptedPassword);
        }
    }

    @Override
    public boolean isTitleVisible()
    {
        return super.isTitleVisible();
    }

    @Override
    public void submitRequest(final String type, final String msg, final String... params)
    {
        if(Util.notEmpty(msg))
        {
            this.showLoading(msg, new LoadingCancelListener(this));
        }

        // The expected params depend on the type: sendSmsCode takes [username], checkSmsCode takes
        // [username, code] and resetPassword takes [username, encrypted password]. Each sign
        // covers appid, the params and a millisecond ts, computed before sign is added. An unknown
        // type builds nothing and sends nothing.
        final Map<String, String> map = new HashMap<>();
        //获得短信验证码
        if (SdkConfig.getInstance().sendSmsCode.equals(type))
        {
            map.put("appid", SDK7477.getInstance().getAppId(context));
            map.put("username", params[0]);

            map.put("ts", String.valueOf(System.currentTimeMillis()));
            map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(context)));

            requestGet(SdkConfig.getInstance().sendSmsCode, map, this, SdkConfig.getInstance().sendSmsCode);
        }
        //提交短信验证码
        else if (SdkConfig.getInstance().checkSmsCode.equals(type))
        {
            map.put("appid", SDK7477.getInstance().getAppId(context));
            map.put("username", params[0]);
            map.put("code", params[1]);

            map.put("ts", String.valueOf(System.currentTimeMillis()));
            map.put("sign",Util.getSign(map, SDK7477.getInstance().getAppKey(context)));

            requestGet(SdkConfig.getInstance().checkSmsCode,map, this,SdkConfig.getInstance().checkSmsCode);
        }
        else if (SdkConfig.getInstance().resetPassword.equals(type))
        {
            map.put("appid", SDK7477.getInstance().getAppId(context));
            map.put("username", params[0]);
            map.put("pr_info", params[1]);

            map.put("ts", String.valueOf(System.currentTimeMillis()));
            map.put("sign",Util.getSign(map, SDK7477.getInstance().getAppKey(context)));

            requestGet(SdkConfig.getInstance().resetPassword,map, this,SdkConfig.getInstance().resetPassword);
        }
    }


    @Override
    public void onRequestSuccess(final String type,final Object object)
    {
        super.onRequestSuccess(type,object);

        dismissLoading();

        final Message msg = handler.obtainMessage();
        //获得短信验证码
        if (SdkConfig.getInstance().sendSmsCode.equals(type))
        {
            final ObjectBean bean = (ObjectBean)object;
            if (bean.getRet() == 0)
            {
                log.debug("by username send smscode success");
            }
            else
            {
                // A non-zero ret shows the server's message and resets the countdown, so the user
                // can ask for a new code.
                ToastUtil.show(context, bean.getMsg());
                countdown.resetCountDown();
            }
        }
        //提交短信验证码
        if (SdkConfig.getInstance().checkSmsCode.equals(type))
        {
            final ObjectBean bean = (ObjectBean)object;

            if (bean.getRet() == 0)
            {
                // Switches to the password step and relabels the submit button. From then on
                // onClick takes the codeStepLayout branch.
                phoneStepLayout.setVisibility(View.GONE);
                codeStepLayout.setVisibility(View.VISIBLE);

                submitButton.setText(this.getString(R.string.set_password));
            }
            else
            {
                ToastUtil.show(context, bean.getMsg());
                // A rejected code also resets the countdown, so a new code can be requested right
                // away.
                countdown.resetCountDown();
            }
        }

        //设置密码
        if (SdkConfig.getInstance().resetPassword.equals(type))
        {
            final ObjectBean bean = (ObjectBean)object;

            if (bean.getRet() == 0)
            {
                // On success a tip dialog is shown and the hosting activity is finished.
                showTipDialog("", this.getString(R.string.set_password_success));
                this.finishActivity();
            }
            else
            {
                log.error(bean.getMsg());
                ToastUtil.show(context, bean.getMsg());
            }
        }
    }

    @Override
    public void onRequestFail(final String type,final Object error)
    {
        super.onRequestFail(type,error);

        dismissLoading();

        // A failed send resets the countdown. Failures of checkSmsCode and resetPassword only
        // dismiss the loading view.
        if (SdkConfig.getInstance().sendSmsCode.equals(type))
        {
            countdown.resetCountDown();
        }

        if (SdkConfig.getInstance().checkSmsCode.equals(type))
        {

        }

        if (SdkConfig.getInstance().resetPassword.equals(type))
        {

        }
    }
}
