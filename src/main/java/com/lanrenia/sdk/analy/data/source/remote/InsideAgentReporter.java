/*
 * Sends game analytics events to the GameEndpoints addresses: device install, registration, login,
 * device login count, logout, payment, role info, guest count, SDK version and phone login. Each
 * report method builds a fresh string map from its arguments plus a "time" stamp, signs the map
 * with AppUtils.signParams and the caller's key, then hands it to HttpClient.request with a
 * callback. The callback parses the reply with ApiResponse and compares its code against
 * ResultCodes. It records success text through setTag and anything else through logError. The only
 * shared state is the logger held by the single lazily created instance, and no method returns a
 * result.
 */
package com.lanrenia.sdk.analy.data.source.remote;

import com.lanrenia.sdk.analy.data.UrlConfig;
import com.lanrenia.sdk.analy.data.model.ApiResponse;
import com.lanrenia.sdk.analy.net.HttpClient;
import com.lanrenia.sdk.analy.net.RoleCodec;
import com.lanrenia.sdk.analy.util.AppUtils;
import com.lanrenia.sdk.analy.util.LogUtils;
import java.util.HashMap;
import java.util.Map;

public class InsideAgentReporter {

	public final static String agentName = "InsideAgent";

	/**
	 * Fetched once from LogUtils in the constructor and used by every callback to record the
	 * outcome of a report.
	 */
	private final LogUtils logger;

	/**
	 * Stays null until the first getInstance call, then holds the one instance for all later
	 * calls.
	 */
	private static InsideAgentReporter instance;

	private InsideAgentReporter() {
		logger = LogUtils.getInstance();
	}

	/**
	 * The outer null check skips locking once the instance exists. The inner check, made under the
	 * class lock, keeps two threads that both saw null from building two instances.
	 */
	public static InsideAgentReporter getInstance() {
		if (instance == null) {
			synchronized (InsideAgentReporter.class) {
				if (instance == null) {
					instance = new InsideAgentReporter();
				}
			}
		}
		return instance;
	}

	/**
	 * 设备
	 */
	public final void reportDevice(final String gid, final String signKey,
	                               final String deviceId, final String channelId, final String imei, final String macAddress, final String androidId) {

		// A new map is built for each call, so reports never share parameters; the keys are the
		// field names the server reads.
		final Map<String, String> params = new HashMap<String, String>();

		params.put("gid", gid);
		params.put("device", deviceId);
		params.put("channel", channelId);
		params.put("os", "android");
		params.put("imei", imei);
		params.put("mac", macAddress);
		params.put("androidid", androidId);
		// Wall-clock milliseconds as a decimal string, put before the sign call so it is part of
		// the map given to signParams.
		params.put("time", String.valueOf(System.currentTimeMillis()));
		// Keep this as the last signed entry: signParams sees only what the map holds at this
		// point. A field put afterwards, like role in reportRoleInfo, is left out.
		params.put("sign", AppUtils.signParams(params, signKey));

		// Sends the signed map. The method itself returns nothing, and the outcome is seen only in
		// the callback below.
		HttpClient.request(GameEndpoints.GAME_INSTALL_URL, params, new HttpClient.ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				ApiResponse data = ApiResponse.parse(response);
				// Only 200 counts as success here; any other code, 201 included, falls through to
				// the error log.
				if (data.getCode() == ResultCodes.CODE_SUCCESS) {
					logger.setTag("device collection success");
				} else {
					// The server's message is logged as an error and the report is not retried.
					logger.logError(data.getMessage());
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				// The failure text from HttpClient is logged the same way as a rejected reply.
				logger.logError(errorMsg);
			}
		});
	}

	/**
	 * 注册
	 */
	public final void reportRegister(final String gid, final String signKey,
	                                 final String deviceId, final String channelId, final String uid, final String username) {

		// This method builds the same eight entries as reportLogin (gid, uid, username, device,
		// channel, os, time, sign) and sends them to the register endpoint.
		final Map<String, String> params = new HashMap<String, String>();

		params.put("gid", gid);
		params.put("uid", uid);
		params.put("username", username);
		params.put("device", deviceId);
		params.put("channel", channelId);
		params.put("os", "android");
		params.put("time", String.valueOf(System.currentTimeMillis()));
		params.put("sign", AppUtils.signParams(params, signKey));

		HttpClient.request(GameEndpoints.GAME_REGISTER_URL, params, new HttpClient.ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				ApiResponse data = ApiResponse.parse(response);
				if (data.getCode() == ResultCodes.CODE_SUCCESS) {
					logger.setTag("register collection success");
				} else if (data.getCode() == ResultCodes.CODE_ACCOUNT_EXISTS) {
					// Code -103 is treated as an expected outcome, so its message goes through
					// setTag like a success instead of logError.
					logger.setTag(data.getMessage());
				} else {
					logger.logError(data.getMessage());
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				logger.logError(errorMsg);
			}
		});
	}

	/**
	 * 登录
	 */
	public final void reportLogin(final String gid, final String signKey, final String deviceId, final String channelId, final String uid, final String username) {

		// reportRegister, reportDeviceLoginCount, reportTouristCount and reportLoginByPhone build
		// this same parameter set; only the endpoint and log text differ.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		params.put("uid", uid);
		params.put("username", username);
		params.put("device", deviceId);
		params.put("channel", channelId);
		params.put("os", "android");
		params.put("time", String.valueOf(System.currentTimeMillis()));
		params.put("sign", AppUtils.signParams(params, signKey));

		HttpClient.request(GameEndpoints.GAME_LOGIN_URL, params, new HttpClient.ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				final ApiResponse data = ApiResponse.parse(response);
				if (data.getCode() == ResultCodes.CODE_SUCCESS) {
					logger.setTag("login collection success");
				} else {
					logger.logError(data.getMessage());
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				logger.logError(errorMsg);
			}
		});

	}

	@Deprecated
	private void reportLoginLegacy(final String gid, final String signKey, final String deviceId,
	                               final String channelId, final String uid, final String username) {
		// Forwards every argument unchanged, so this sends to TRY_PLAY_URL rather than to the
		// login endpoint.
		reportDeviceLoginCount(gid, signKey, deviceId, channelId, uid, username);
	}

	public final void reportDeviceLoginCount(final String gid, final String signKey, final String deviceId, final String channelId, final String uid, final String username) {

		// The parameters are identical to reportLogin; only the destination differs.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		params.put("uid", uid);
		params.put("username", username);
		params.put("device", deviceId);
		params.put("channel", channelId);
		params.put("os", "android");
		params.put("time", String.valueOf(System.currentTimeMillis()));
		params.put("sign", AppUtils.signParams(params, signKey));

		// The login-shaped parameters go to TRY_PLAY_URL, and a 200 reply is logged as a device
		// login count success.
		HttpClient.request(GameEndpoints.TRY_PLAY_URL, params, new HttpClient.ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				ApiResponse data = ApiResponse.parse(response);
				if (data.getCode() == ResultCodes.CODE_SUCCESS) {
					logger.setTag("deviceLoginCount collection success");
				} else {
					logger.logError(data.getMessage());
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				logger.logError(errorMsg);
			}
		});

	}

	/**
	 * 退出
	 */
	public final void reportLogout(final String gid, final String signKey,
	                               final String deviceId, final String channelId, final String uid, final String username) {

		// Unlike login, this puts no "os" field, so the signed map has one entry fewer.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		params.put("uid", uid);
		params.put("username", username);
		params.put("device", deviceId);
		params.put("channel", channelId);
		// The timestamp is still put before signing, like in every other report.
		params.put("time", String.valueOf(System.currentTimeMillis()));
		params.put("sign", AppUtils.signParams(params, signKey));

		HttpClient.request(GameEndpoints.GAME_LOGOUT_URL, params, new HttpClient.ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				ApiResponse data = ApiResponse.parse(response);
				if (data.getCode() == ResultCodes.CODE_SUCCESS) {
					logger.setTag("logout collection success");
				} else {
					logger.logError(data.getMessage());
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				logger.logError(errorMsg);
			}
		});
	}

	/**
	 * 支付
	 */
	public final void reportPay(final String gid, final String signKey,
	                            final String deviceId, final String channelId, final String uid, final String username, final String orderId, final String paymoney) {

		// Pay sends orderid and paymoney exactly as the strings passed in, with no formatting, and
		// it omits "os".
		final Map<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		params.put("uid", uid);
		params.put("username", username);
		params.put("orderid", orderId);
		params.put("paymoney", paymoney);
		params.put("channel", channelId);
		params.put("device", deviceId);
		params.put("time", String.valueOf(System.currentTimeMillis()));
		params.put("sign", AppUtils.signParams(params, signKey));

		HttpClient.request(GameEndpoints.GAME_PAY_LOG_URL, params, new HttpClient.ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				ApiResponse data = ApiResponse.parse(response);
				if (data.getCode() == ResultCodes.CODE_SUCCESS) {
					logger.setTag("pay collection success");
				} else {
					logger.logError(data.getMessage());
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				logger.logError(errorMsg);
			}
		});
	}

	/**
	 * 上报角色信息
	 */
	public final void reportRoleInfo(final String gid, final String signKey, final String uid,
	                                 final String username, final String sid, final String role, final String level) {

		// Role info has no device, channel or os fields; sid and level are sent as passed.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		params.put("uid", uid);
		params.put("username", username);
		params.put("sid", sid);
		params.put("level", level);
		params.put("time", String.valueOf(System.currentTimeMillis()));
		// The signature is computed over gid, uid, username, sid, level and time only.
		params.put("sign", AppUtils.signParams(params, signKey));
		// role 在签名之后加入，不参与签名
		params.put("role", RoleCodec.encode(role));

		HttpClient.request(GameEndpoints.ROLE_INFO_V1_URL, params, new HttpClient.ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				ApiResponse data = ApiResponse.parse(response);
				if (data.getCode() == ResultCodes.CODE_SUCCESS) {
					logger.setTag("roleinfo collection success");
				} else {
					logger.logError(data.getMessage());
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				logger.logError(errorMsg);
			}
		});

	}

	/**
	 * 游客统计上报
	 */
	public final void reportTouristCount(final String gid, final String signKey, final String deviceId, final String channelId, final String uid, final String username) {

		final Map<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		params.put("uid", uid);
		params.put("username", username);
		params.put("device", deviceId);
		params.put("channel", channelId);
		params.put("os", "android");
		params.put("time", String.valueOf(System.currentTimeMillis()));
		params.put("sign", AppUtils.signParams(params, signKey));

		// Guest counting reuses the login parameter set but posts to GAME_LOGIN_TRIAL_URL.
		HttpClient.request(GameEndpoints.GAME_LOGIN_TRIAL_URL, params, new HttpClient.ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				ApiResponse data = ApiResponse.parse(response);
				if (data.getCode() == ResultCodes.CODE_SUCCESS) {
					logger.setTag("touristCount collection success");
				} else {
					logger.logError(data.getMessage());
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				logger.logError(errorMsg);
			}
		});

	}

	/**
	 * 上报SDK版本号
	 */
	public final void reportVersionCount(final String gid, final String signKey, final String deviceId, final String channelId, final int sdkvercode, final String sdkvername) {

		// The version report sends the device id under "device_uuid" rather than "device", and
		// also carries this SDK's own version from UrlConfig.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		params.put("device_uuid", deviceId);
		params.put("channel", channelId);
		// The int is turned into its decimal text, for example 12 becomes "12".
		params.put("sdk_vercode", String.valueOf(sdkvercode));
		params.put("sdk_vername", sdkvername);
		// UrlConfig's version code is converted the same way, so the caller's SDK version and
		// UrlConfig's version are sent side by side.
		params.put("cpssdk_vercode", String.valueOf(UrlConfig.SDK_VERSION_CODE));
		params.put("cpssdk_vername", UrlConfig.SDK_VERSION_NAME);
		params.put("os", "android");
		params.put("time", String.valueOf(System.currentTimeMillis()));
		params.put("sign", AppUtils.signParams(params, signKey));

		// Unlike TpartyAnalyReporter.reportVersionCount, a 201 reply here is logged as an error.
		HttpClient.request(GameEndpoints.GAME_SDK_INDEX_URL, params, new HttpClient.ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				ApiResponse data = ApiResponse.parse(response);
				if (data.getCode() == ResultCodes.CODE_SUCCESS) {
					logger.setTag("versionCount collection success");
				} else {
					logger.logError(data.getMessage());
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				logger.logError(errorMsg);
			}
		});

	}

	/**
	 * 手机登录上报
	 */
	public final void reportLoginByPhone(final String gid, final String signKey,
	                                     final String deviceId, final String channelId, final String uid, final String username) {

		final Map<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		params.put("uid", uid);
		params.put("username", username);
		params.put("device", deviceId);
		params.put("channel", channelId);
		params.put("os", "android");
		params.put("time", String.valueOf(System.currentTimeMillis()));
		params.put("sign", AppUtils.signParams(params, signKey));

		// Posts the shared login parameter set to PHONE_LOGIN_URL.
		HttpClient.request(GameEndpoints.PHONE_LOGIN_URL, params, new HttpClient.ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				ApiResponse data = ApiResponse.parse(response);
				if (data.getCode() == ResultCodes.CODE_SUCCESS) {
					logger.setTag("loginByPhone collection success");
				} else {
					logger.logError(data.getMessage());
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				logger.logError(errorMsg);
			}
		});

	}

}
