/*
 * Runs the login screen with two forms, phone plus SMS code and username plus password, and shows
 * one of them according to a boolean argument. initData reads that argument, creates the
 * LoginHandler and keeps only saved users of type 1. createContentView then binds the views and
 * fills the username form from the current SDK user. onClick checks the input, then either
 * enqueues the phone requests with SmsCodeCallback and LoginPhoneCallback or goes through
 * submitRequest for the password login, whose replies come back in onRequestSuccess and
 * onRequestFail. Results are passed to loginHandler as messages, and loginPassword, the credential
 * actually sent, is shared between the clear buttons, the submit path and the reply handlers.
 */
package com.obsalio.app.fragment;

import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.config.SdkConfig;
import com.obsalio.db.UserInfoManager;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.data.UserInfo;
import com.obsalio.handler.LoginHandler;
import com.obsalio.handler.SmsCountDownTimer;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtil;
import com.obsalio.util.PrefsUtil;
import com.obsalio.util.R;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;
import com.obsalio.widget.MarqueeTextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 登录：手机验证码登录或账号密码登录
 */
public final class LoginFragment extends BaseFragment {

	final Logger logger = Logger.getInstance();

	EditText phoneInput, smsCodeInput;
	LinearLayout phoneClearLayout, smsClearLayout;
	private Button sendCodeButton;
	Button loginButton;

	EditText usernameInput, passwordInput;
	LinearLayout accountAnchorLayout, usernameClearLayout,
			passwordClearLayout;
	
	private View phoneFormView, usernameFormView;

	private LinearLayout accountListLayout;
	CheckBox showPasswordCheck, accountListCheck;

	List<UserInfo> accountList;
	PopupWindow accountPopup;

	/**
	 * Holds the phone number or username of the login in progress; it is set before the request is
	 * sent.
	 */
	String loginAccount;
	/**
	 * The value sent as pr_info: when empty, the next username login encrypts the typed password;
	 * when non-empty, it is sent unchanged, as after a stored user fills the form.
	 */
	String loginPassword;
	LoginHandler loginHandler;
	SmsCountDownTimer smsCountdown;

	CheckBox agreeCheck;

	private MarqueeTextView notifyText;
	
	/**
	 * True selects the username form and false the phone form; it stays false when no arguments
	 * are given, since it is only read in initData.
	 */
	private boolean usernameMode;
	
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}
	
	@Override
	protected void initData() {
		Bundle bundle = getArguments();
		if (bundle == null){
			logger.debug("getArguments() is null");
		}else{
			usernameMode = bundle.getBoolean("KEY_FMT_EXTRAS");
		}
		
		loginHandler = new LoginHandler(activity, this);

		List<UserInfo> users = UserInfoManager.getInstance().getAllUsers();

		// Removes every user whose type is not 1 from the returned list in place, so accountList
		// holds only type 1 users; its size later decides whether accountListLayout is shown.
		for (Iterator<UserInfo> iterator = users.iterator(); iterator.hasNext();) {
			if (iterator.next().getType() != 1) {
				iterator.remove();
			}
		}
		accountList = users;
		smsCountdown = new SmsCountDownTimer();
	}
	
	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup viewGroup) {
		
		// Views are found and listeners attached only on the first call; everything after this
		// block runs each time the view is created, so the notice text, list visibility, stored
		// fill and form choice are refreshed.
		if (rootView == null) {
			rootView = inflater.inflate(R.e.y, viewGroup, false);
			leftButton = (ImageView) findView(R.d.bJ);
			leftButton.setOnClickListener(this);
			leftButton.setVisibility(View.GONE);
			rightButton = (ImageView) findView(R.d.bM);
			rightButton.setVisibility(View.VISIBLE);
			closeButton = (ImageView) findView(R.d.bI);
			closeButton.setOnClickListener(this);
			closeButton.setVisibility(View.VISIBLE);
			helpButton = (ImageView) findView(R.d.bK);
			helpButton.setOnClickListener(this);
			helpButton.setVisibility(View.GONE);
			titleView = (TextView) findView(R.d.dB);

			findView(R.d.cV).setOnClickListener(this);
			agreeCheck = (CheckBox) findView(R.d.cU);
			agreeCheck.setOnCheckedChangeListener(checkedListener);
			
			phoneFormView = findView(R.d.ci);
			loginButton = (Button) findView(R.d.cy);
			loginButton.setOnClickListener(this);

			sendCodeButton = (Button) findView(R.d.cD);
			sendCodeButton.setOnClickListener(this);
			phoneInput = (EditText) findView(R.d.cx);
			smsCodeInput = (EditText) findView(R.d.cC);
			phoneInput.setOnFocusChangeListener(focusListener);
			smsCodeInput.setOnFocusChangeListener(focusListener);

			phoneClearLayout = (LinearLayout) findView(R.d.cz);
			phoneClearLayout.setOnClickListener(this);
			smsClearLayout = (LinearLayout) findView(R.d.cA);
			smsClearLayout.setOnClickListener(this);
			// The countdown receives the phone and code fields and the send button, so this must
			// run after those views are found and before any send click.
			smsCountdown.init(context, phoneInput, smsCodeInput, sendCodeButton);

			usernameFormView = findView(R.d.cj);
			findView(R.d.cv).setOnClickListener(this);
			findView(R.d.cw).setOnClickListener(this);
			findView(R.d.cl).setOnClickListener(this);

			usernameInput = (EditText) findView(R.d.ck);
			passwordInput = (EditText) findView(R.d.cu);
			accountAnchorLayout = (LinearLayout) findView(R.d.cr);
			usernameClearLayout = (LinearLayout) findView(R.d.cn);
			usernameClearLayout.setOnClickListener(this);
			passwordClearLayout = (LinearLayout) findView(R.d.co);
			passwordClearLayout.setOnClickListener(this);
			
			usernameInput.setOnFocusChangeListener(focusListener);
			passwordInput.setOnFocusChangeListener(focusListener);

			accountListLayout = (LinearLayout) findView(R.d.cs);
			accountListCheck = (CheckBox) findView(R.d.cp);
			accountListCheck.setOnCheckedChangeListener(checkedListener);
			showPasswordCheck = (CheckBox) findView(R.d.cq);
			showPasswordCheck.setOnCheckedChangeListener(checkedListener);
		
			notifyText = (MarqueeTextView) findView(R.d.ch);
		}
		
		// A saved notice string is used when present; an empty or missing one falls back to
		// R.f.cb.
		String loginNotifi = PrefsUtil.getString(context, "7477_loginNotifi");
		if (!TextUtils.isEmpty(loginNotifi)){
			notifyText.setText(loginNotifi);
		}else{
			notifyText.setText(R.f.cb);
		}

		
		if (accountList.size() > 0) {
			accountListLayout.setVisibility(View.VISIBLE);
		} else {
			accountListLayout.setVisibility(View.INVISIBLE);
		}
		
		// For a current type 1 user, the stored username and prinfo fill both fields, which are
		// then locked; because loginPassword is set here, the submit path sends the stored value
		// without encrypting it again. Only the clear buttons unlock the fields.
		if (SDK7477.getUserInfo() != null) {
			if (SDK7477.getUserInfo().getType() == 1) {
				loginAccount = SDK7477.getUserInfo().getUsername();
				loginPassword = SDK7477.getUserInfo().getPrinfo();
				usernameInput.setText(loginAccount);
				passwordInput.setText(loginPassword);
				usernameInput.setEnabled(false);
				passwordInput.setEnabled(false);
				usernameClearLayout.setVisibility(View.VISIBLE);
				passwordClearLayout.setVisibility(View.VISIBLE);
			} else {
				usernameInput.setText("");
				passwordInput.setText("");
			}
		}

		if (Util.isLogined(context)) {
			helpButton.setVisibility(View.GONE);
			leftButton.setVisibility(View.VISIBLE);
		}

		if (usernameMode) {
			titleView.setText(R.f.em);
			usernameFormView.setVisibility(View.VISIBLE);
			phoneFormView.setVisibility(View.GONE);
		} else {
			titleView.setText(R.f.ek);
			phoneFormView.setVisibility(View.VISIBLE);
			usernameFormView.setVisibility(View.GONE);
		}
		
		return rootView;
	}

	/**
	 * Created when the fragment is constructed, so both exist before createContentView attaches
	 * them to the inputs and checkboxes.
	 */
	private View.OnFocusChangeListener focusListener = new LoginFocusListener(this);
	private CompoundButton.OnCheckedChangeListener checkedListener = new LoginCheckedListener(this);

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the SMS countdown and releases the handler, so that no tick or message is handled
		// after the fragment is destroyed.
		smsCountdown.cancel();
		loginHandler.release();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The close button swaps in LoginModeFragment and does not reach super.onClick.
		if (view == closeButton) { // 关闭
			replaceFragment(new LoginModeFragment(), "LoginSetFragment");
		} else {
			// The checks below are separate ifs, each matching one view or id; a failed check
			// returns early, and that also skips super.onClick at the end.
			if (view == phoneClearLayout) {
				phoneInput.setText("");
				smsCodeInput.setText("");
				loginPassword = "";
			}

			if (view == smsClearLayout) {
				smsCodeInput.setText("");
				loginPassword = "";
			}

			if (view == sendCodeButton) {
				String phone = phoneInput.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					showToast(getString(R.f.cA));
					return;
				}
				// Only the length is checked: any 11-character string passes, while a 10-digit
				// number shows R.f.db.
				if (phone.length() != 11) {
					showToast(getString(R.f.db));
					return;
				}
				// The countdown starts before the request is sent, so the button is held back even
				// if the request fails; SmsCodeCallback handles the reply.
				phoneClearLayout.setVisibility(View.GONE);
				smsCountdown.startCountDown();

				Map<String, String> params = new HashMap<String, String>();
				params.put("phone", phone);
				httpService.sendSMSCode(params).enqueue(new SmsCodeCallback(this));
			}

			if (id == R.d.cV) {
				// A second tap inside Util.isFastDoubleClick's window is ignored, so only one
				// activity is started.
				if (Util.isFastDoubleClick()) {
					return;
				}
				Bundle bundle = new Bundle();
				// Starts SDKActivity at position 10 with agreementUrl as the fragment argument,
				// not cancelable, using theme R.g.d.
				bundle.putString("KEY_FMT_EXTRAS", SdkConfig.getInstance().agreementUrl);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				intent.putExtra("KEY_CANCELABLE", false);
				intent.putExtra("KEY_THEME", R.g.d);
				intent.putExtra("KEY_POSITION", 10);
				intent.setClass(context, SDKActivity.class);
				context.startActivity(intent);
			}

			if (view == loginButton) {
				String phone = phoneInput.getText().toString();
				String code = smsCodeInput.getText().toString();
				// Checked in order (empty phone, empty code, then length), so only the first
				// problem found is shown.
				if (TextUtils.isEmpty(phone)) {
					showToast(getString(R.f.cA));
					return;
				}
				if (TextUtils.isEmpty(code)) {
					showToast(getString(R.f.cE));
					return;
				}
				if (phone.length() != 11) {
					showToast(getString(R.f.db));
					return;
				}
				
				loginAccount = phone;
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("appid", SDK7477.getInstance().getAppId(context));
				params.put("phone", phone);
				params.put("code", code);
				params.put("ts", System.currentTimeMillis() + "");
				// The sign is computed over appid, phone, code and ts (current time in
				// milliseconds) with the app key, and only then added, so it never covers itself.
				params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(context)));

				httpService.loginByPhone(params).enqueue(new LoginPhoneCallback(this));
			}

			if (id == R.d.cw) { // 立即注册
				replaceFragment(new RegisterFragment(), "RegisterFragment");
			}

			// Starts SDKActivity at position 18, not cancelable, guarded against double taps like
			// the view above.
			if (id == R.d.cv) {
				if (Util.isFastDoubleClick()) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("KEY_CANCELABLE", false);
				intent.putExtra("KEY_POSITION", 18);
				intent.setClass(context, SDKActivity.class);
				context.startActivity(intent);
			}

			if (view == usernameClearLayout) {
				// Unlocks and empties both fields; emptying loginPassword makes the next submit
				// encrypt the newly typed password instead of reusing a stored one.
				usernameInput.setEnabled(true);
				passwordInput.setEnabled(true);
				usernameInput.setText("");
				passwordInput.setText("");
				loginPassword = "";
			}

			if (view == passwordClearLayout) {
				passwordInput.setEnabled(true);
				passwordInput.setText("");
				loginPassword = "";
			}

			if (id == R.d.cl) {
				// The typed username becomes loginAccount before any check, so it is updated even
				// when a check then fails.
				loginAccount = usernameInput.getText().toString();
				String password = passwordInput.getText().toString();

				if (TextUtils.isEmpty(loginAccount)) {
					showToast(getString(R.f.cD));
					return;
				}

				if (TextUtils.isEmpty(password)) {
					showToast(getString(R.f.cz));
					return;
				}

				// Encrypts only when no credential is held; after a stored fill, or a failure with
				// the field still locked, loginPassword is already set and is sent as is.
				if (TextUtils.isEmpty(loginPassword)) {
					loginPassword = SdkConfig.getInstance().encryptPassword(password);
				}
				// Only loginApi is handled by submitRequest. params[0] is the account and
				// params[1] is the credential.
				submitRequest(SdkConfig.getInstance().loginApi, getString(R.f.bO), loginAccount, loginPassword);
			}
			// Reached by every click that neither closes the screen nor returns early.
			super.onClick(view);
		}
	}

	@Override
	public boolean isTitleVisible() {
		return false;
	}

	
	@Override
	public void submitRequest(String method, String loadingText, String... params) {
		// With no network a toast is shown and nothing else happens, not even the loading dialog.
		if (NetworkUtil.isNetworkUnavailable(context)) {
			ToastUtil.show(context, getString(R.f.cm));
			return;
		}
		
		if (Util.notEmpty(loadingText)) {
			// An empty loadingText shows no dialog; otherwise LoginCancelDialogListener handles
			// cancelling it.
			showLoading(loadingText, new LoginCancelDialogListener(this));
		}
		
		Map<String, String> paramMap = new HashMap<String, String>();
		
		// For loginApi the map carries appid, username, pr_info, ts and no_reg=1, signed with the
		// app key before sign is added; the fragment is its own callback, and loginApi is the tag
		// checked in onRequestSuccess.
		if (SdkConfig.getInstance().loginApi.equals(method)) {
			paramMap.put("appid", SDK7477.getInstance().getAppId(context));
			paramMap.put("username", params[0]);
			paramMap.put("pr_info", params[1]);
			paramMap.put("ts", System.currentTimeMillis() + "");
			paramMap.put("no_reg", "1");
			paramMap.put("sign", Util.getSign(paramMap, SDK7477.getInstance().getAppKey(context)));
			
			requestGet(SdkConfig.getInstance().loginApi, paramMap, this,
					SdkConfig.getInstance().loginApi);
		}
	}

	@Override
	public void onRequestSuccess(String method, Object object) {
		super.onRequestSuccess(method, object);
		// The dialog is closed before the result is dispatched, whatever the outcome.
		dismissLoading();

		Message message = loginHandler.obtainMessage();
		if (SdkConfig.getInstance().loginApi.equals(method)) {
			@SuppressWarnings("unchecked")
			ObjectBean<LoginBean> objectBean = (ObjectBean<LoginBean>) object;
			// ret 0 is success. The bean goes to the handler as MSG_LOGIN, as
			// LoginPhoneCallback sends it.
			if (objectBean.getRet() == 0) {
				LoginBean loginBean = objectBean.data;
				// Attaches the credential actually sent, not the typed text, and type 1, the same
				// type initData keeps from stored users.
				loginBean.setPrinfo(loginPassword);
				loginBean.setAccountType(1); // 普通登陆
				message.obj = loginBean;
				message.what = loginHandler.MSG_LOGIN;
				loginHandler.sendMessage(message);
			} else {
				// On a nonzero ret, the credential and the password field are emptied and the
				// server message is shown.
				loginPassword = "";
				passwordInput.setText("");
				ToastUtil.show(context, objectBean.getMsg());
			}
		}
	}

	@Override
	public void onRequestFail(String method, Object object) {
		super.onRequestFail(method, object);
		dismissLoading();
		
		SdkConfig.getInstance();
		// A typed password is encrypted afresh on the next submit; a stored one, locked in its
		// field, is sent again as it is.
		if (passwordInput.isEnabled()) {
			loginPassword = "";
		}
		// Any request failure is passed to the handler as MSG_ERROR with the raw failure object.
		Message message = loginHandler.obtainMessage();
		message.obj = object;
		message.what = loginHandler.MSG_ERROR;
		loginHandler.sendMessage(message);
	}
}
