/*
 * Turns login-flow messages into results for the SDK's login listener, with a fresh LoginResult
 * per message. Success paths finish the activity, queue an analytics event through
 * AnalyticsManager and call back with 2000. Failure calls back with 2002 and error with 2001. The
 * code goes in what, and for MSG_LOGIN the arg1 value picks between related analytics events.
 */
package com.obsalio.handler;

import android.os.Message;

import com.obsalio.db.UserInfoManager;
import com.obsalio.analytics.AnalyticsManager;
import com.obsalio.api.CallbackListener;
import com.obsalio.api.LoginResult;
import com.obsalio.api.SDK7477;
import com.obsalio.app.BaseActivity;
import com.obsalio.app.fragment.BaseFragment;
import com.obsalio.bean.LoginBean;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Logger;
import com.obsalio.util.R;
import com.obsalio.util.Util;

public final class LoginHandler extends BaseHandler {

	private final Logger logger = Logger.getInstance();

	public final int MSG_LOGIN_SUCCESS = 1000;
	public final int MSG_LOGIN = 1001;
	public final int MSG_LOGIN_FAILURE = 1002;
	public final int MSG_ERROR = 1003;

	public final int ARG_REGISTER = 12;
	public final int ARG_CODE_13 = 13;
	public final int ARG_CODE_14 = 14;
	public final int ARG_DEVICE_LOGIN = 15;

	/**
	 * Taken once when the handler is built, so a listener assigned to SDK7477 afterwards is not
	 * seen here.
	 */
	private CallbackListener<LoginResult> loginListener = SDK7477.mLoginResultListener;

	public LoginHandler(BaseActivity activity, BaseFragment fragment) {
		super(activity, fragment);
	}

	@Override
	public final void handleMessage(Message msg) {
		LoginResult result = new LoginResult();
		switch (msg.what) {
		case MSG_LOGIN_SUCCESS:
			// obj must be a UserInfo for this code.
			UserInfo userInfo = (UserInfo) msg.obj;
			Util.loginSuccess(activity);
			fragment.finishActivity();
			AnalyticsManager.getInstance().login(userInfo.getUid(),
					userInfo.getUsername());
			result.setUid(userInfo.getUid());
			result.setUserName(userInfo.getUsername());
			result.setToken(userInfo.getToken());
			loginListener.callback(2000, result);
			break;
		case MSG_LOGIN:
			// 注册或登陆成功
			LoginBean loginBean = (LoginBean) msg.obj;
			// Built from the LoginBean in obj, which must be one; it is saved before any analytics
			// event or callback.
			UserInfo user = new UserInfo(loginBean);
			// 把用户信息保存
			UserInfoManager.getInstance().save(user);
			SDK7477.cleanUserInfo();
			Util.loginSuccess(activity);
			fragment.finishActivity();
			// Type picks the event: 1 gives register if arg1 is ARG_REGISTER, else login; 3 gives
			// phone login with the username as the phone argument; 2 gives device login if arg1 is
			// ARG_DEVICE_LOGIN, else tourist. E.g. type 2 with arg1 12 counts as tourist. Other
			// types report nothing but still get 2000.
			if (user.getType() == 1) {
				if (msg.arg1 == ARG_REGISTER) {
					AnalyticsManager.getInstance().register(user.getUid(),
							user.getUsername());
				} else {
					AnalyticsManager.getInstance().login(user.getUid(),
							user.getUsername());
				}

			} else if (user.getType() == 3) {
				AnalyticsManager.getInstance().loginWithPhone(user.getUid(),
						user.getUsername());
			} else if (user.getType() == 2) {
				if (msg.arg1 == ARG_DEVICE_LOGIN) {
					AnalyticsManager.getInstance().loginByDevice(user.getUid(),
							user.getUsername());
				} else {
					AnalyticsManager.getInstance().touristLogin(user.getUid(),
							user.getUsername());
				}
			}
			result.setUid(user.getUid());
			result.setUserName(user.getUsername());
			result.setToken(user.getToken());
			loginListener.callback(2000, result);
			break;
		case MSG_LOGIN_FAILURE:
			result.setMsg(activity.getString(R.string.login_failed));
			loginListener.callback(2002, result);
			break;
		case MSG_ERROR:
			// 执行失败
			String msgInfo;
			// A non-null obj must be a String; it is logged and sent as the message, else the
			// login_error text is used.
			if (msg.obj != null) {
				msgInfo = (String) msg.obj;
				logger.debug(msgInfo);
			} else {
				msgInfo = activity.getString(R.string.login_error);
			}
			result.setMsg(msgInfo);
			loginListener.callback(2001, result);
			break;
		}
	}
}
