/*
 * Serves as the static entry point a host game calls for this SDK. init stores the app credentials
 * in fields and preferences, sets up logging, analytics, the device and user stores and a
 * main-thread handler, then opens the first SDKActivity screen. Login, payment, exit and safety
 * prompts mostly store a static callback and start LoginActivity or SDKActivity with a
 * KEY_POSITION extra. Bulletin, user info, pay status and update data come from Retrofit requests
 * whose callbacks show dialogs or open screens. Current and tourist users are cached in static
 * fields loaded lazily from UserInfoManager, while resume, pause and destroy tie a floating view
 * and analytics to the host activity lifecycle.
 */
package com.obsalio.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obsalio.config.SdkConfig;
import com.obsalio.analytics.AnalyticsManager;
import com.obsalio.app.LoginActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.dialog.CommonDialog;
import com.obsalio.db.UserInfoManager;
import com.obsalio.bean.AdsBean;
import com.obsalio.bean.CfgBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UpdateBean;
import com.obsalio.bean.UserInfoBean;
import com.obsalio.data.OrderInfo;
import com.obsalio.data.UserInfo;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.lanrenia.sdk.analy.util.ChannelUtils;
import com.lanrenia.sdk.analy.util.LogUtils;
import com.obsalio.util.DeviceEnvironment;
import com.obsalio.util.Logger;
import com.obsalio.util.PrefsUtil;
import com.obsalio.util.R;
import com.obsalio.util.SdkBootstrap;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.UpdateHelper;
import com.obsalio.util.Util;
import com.obsalio.widget.FloatView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.DialogInterface;

/**
 * @Description: 调用sdk接口的api类。
 */
public class SDK7477 {

    public static final String TAG = "SDK7477";
    public static final String VERSION_NAME = "1.8.9";
    public static final int VERSION_CODE = 199;

    /**
     * Time of the last logout call that was accepted, in milliseconds; it starts at 0, so the
     * first logout is never treated as a repeat.
     */
    private static long lastClickTimeForLogOut = 0L;
    /**
     * Static cache filled lazily by getUserInfo and cleared by cleanUserInfo; cleanInstance and
     * destroy do not reset it, so it outlives the singleton.
     */
    public static UserInfo userInfo; // 保存当前登陆的用户信息
    /**
     * Filled lazily by getTourist; stays null when no tourist is stored, so the user list is
     * scanned again on the next call.
     */
    private static UserInfo userInfoTourist; // 保存之前游客的用户信息
    public static boolean isLoginSuccess = false; // 标记是否登陆成功,默认是false

    final Logger mLog = Logger.getInstance();
    /**
     * Guards mAddFloatMenu and mFloatView in showFloatingMenu and hideFloatingMenu; it is per
     * instance, so a singleton rebuilt after destroy gets a new lock.
     */
    private final Object LOCK = new Object();
    /**
     * Set back to null by cleanInstance and by destroy on the task root activity, after which
     * getInstance builds a fresh object with every instance field reset.
     */
    private static SDK7477 mInstance; // 单例模式,在第一次调用getInstance()时创建
    /**
     * The listener fields are static, so each call to login, quickLogin, payment or exitApp
     * replaces the previous listener, and they survive a reset of mInstance.
     */
    public static CallbackListener<LoginResult> mLoginResultListener; // 登陆回调
    public static CallbackListener<PayResult> mPayResultListener; // 支付回调
    private static LogoutListener mLogoutListener; // 注销回调
    public static CallbackListener<String> mExitAppListener; // 退出应用回调
    public static InitListener mInitListener; // 初始化回调
    
    /**
     * Main-looper handler created in init; runOnUiThread posts through it, so it stays null on an
     * instance that has not run init.
     */
    private Handler mHandler;
    private String mAppId;
    private String mAppKey;
    private String mTGKey;
    private String mPlatform;
    /**
     * Null until setGameServerID is called; getServerId turns null or empty into "1".
     */
    private String mServerId = null;
    private FloatView mFloatView; //显示在屏幕上的悬浮窗
    /**
     * Cleared by pause and hideFloatView, set by resume and showFloatView; onConfigurationChanged
     * forwards only while it is true.
     */
    private boolean mShowFloatView = true;
    /**
     * Host switch from setShow7477IconAfterLogined; while false, showFloatView and resume never
     * show the floating view.
     */
    private boolean mShow7477IconAfterLogined = true;
    /**
     * True between a showFloatingMenu and the next hideFloatingMenu, so repeated shows or repeated
     * hides are no-ops.
     */
    private boolean mAddFloatMenu = false;

    /**
     * Private, so instances come only from getInstance.
     */
    private SDK7477() {
    }

    /**
     * Description: 获取当前用户信息.
     */
    public static UserInfo getUserInfo() {
        // Loads from UserInfoManager only while the cache is null; if no current user is stored,
        // the result stays null and the lookup repeats on every call.
        if (null == userInfo) {
            userInfo = UserInfoManager.getInstance().getCurrentUser();
        }
        return userInfo;
    }
    
    /**
     * Description: 获取上一个游客用户信息.
     */
    public static UserInfo getTourist() {
        if (null == userInfoTourist) {
            List<UserInfo> allUsers = UserInfoManager.getInstance().getAllUsers();
            UserInfo tourist = null;
            // Stops at the first match, so with several tourist accounts the one earliest in
            // getAllUsers order is kept.
            for (UserInfo userInfo : allUsers) {
                // 类型2为游客
                if (userInfo.getType() == 2) {
                    tourist = userInfo;
                    break;
                }
            }
            userInfoTourist = tourist;
        }
        return userInfoTourist;
    }

    public static void cleanUserInfo() {
    	// Clearing both caches makes the next getUserInfo and getTourist reload from
    	// UserInfoManager.
    	userInfo = null;
    	userInfoTourist = null;
    }
    
    /**
     * Description: 获取SDK7477实例对象
     */
    public static SDK7477 getInstance() {
        // Called off the main thread, this throws IllegalStateException before any instance
        // exists, so only the main thread creates or fetches the singleton here.
        throwIfNotOnMainThread("SDK7477 getInstance()");
        if (mInstance == null) {
            // Double-checked locking: the outer test skips the lock once the instance exists, and
            // the inner test stops two callers from each building an instance.
            synchronized (SDK7477.class) {
                if (mInstance == null) {
                    mInstance = new SDK7477();
                }
            }
        }
        return mInstance;
    }

    public static void cleanInstance() {
        // Only the reference is dropped; static users and listeners stay, and the next getInstance
        // returns an object that needs init again for its handler.
        mInstance = null;
    }
    
    public static boolean getDebug(){
		// Returns the same flag init uses to choose the log level and the analytics debug mode.
		return SdkConfig.debug;
    	
    }

    /**
     * Description: 初始化SDK7477所需内容:配置信息(如debug、log、appId、appKey等)、统计信息等。
     */
    public void init(Context context, String appId, String appKey, String tgKey, String platform, InitListener listener) {
        // Resource and config helpers are initialized first, before any step below reads SdkConfig
        // or resource strings.
        R.init(context.getApplicationContext());
        SdkConfig.getInstance().init(context, context.getPackageName());
        // The preferences file name must be set before the PrefsUtil.put calls further down, or
        // the keys land in another file.
        PrefsUtil.prefsName = "SDK7477_PREFS";
        // Debug builds log from verbose on. Release builds log from warn on and are the only
        // ones that run SdkBootstrap.
        if (SdkConfig.debug) {
            Logger.setLevel(LogUtils.LEVEL_VERBOSE);
        } else {
            Logger.setLevel(LogUtils.LEVEL_WARN);
            SdkBootstrap.getInstance().init(context, SdkConfig.getInstance().getEnvironment());
        }
        mLog.info("SDK7477 begin-->log level:" + Logger.getLevelName());
        mLog.info("versionName:" + VERSION_NAME);
        AnalyticsManager.debugMode = SdkConfig.debug;
        // A metadata value from the host app and the resolved channel are passed to the analytics
        // agent.
        String umengAppKey = Util.getMetadata(context, "UMENG_APPKEY");
        String channel = getChannel(context);
        AnalyticsManager.getInstance().initGameAgent(context, umengAppKey, channel);
        DeviceEnvironment.init(context);
        // UserInfoManager is set up here, before getUserInfo, getTourist or requestUserInfo reach
        // it.
        UserInfoManager.init(context);
        
        // Bound to the main looper whatever thread init runs on, so runOnUiThread always posts to
        // the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mAppId = appId;
        mAppKey = appKey;
        mTGKey = tgKey;
        mPlatform = platform;
        // The credentials are also written to preferences, so the getters can still return them
        // when the fields are empty, for example on a singleton rebuilt after destroy without
        // another init.
        PrefsUtil.put(context, "7477_appid", appId);
        PrefsUtil.put(context, "7477_appkey", appKey);
        PrefsUtil.put(context, "7477_platform", platform);
        PrefsUtil.put(context, "7477_tgkey", tgKey);
        // Stored before the screen is started, so the listener is in place by the time that screen
        // opens.
        mInitListener = listener;
        openInitFragment(context);
    }

    /**
     * Description: 打开初始化界面
     *
     * @param context - 上下文对象
     */
    @SuppressLint("InlinedApi")
    private void openInitFragment(Context context) {
        Intent intent = new Intent(context, SDKActivity.class);
        // KEY_POSITION tells SDKActivity which screen to show; init passes 0.
        intent.putExtra("KEY_POSITION", 0);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, because
        // there is no existing task to join.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public String getAppId(Context context) {
        // An empty field, meaning init has not run on this instance, falls back to the value init
        // saved; the other three getters follow the same rule.
        if (TextUtils.isEmpty(mAppId)) {
            return PrefsUtil.getString(context, "7477_appid");
        }
        return mAppId;
    }

    public String getAppKey(Context context) {
        if (TextUtils.isEmpty(mAppKey)) {
            return PrefsUtil.getString(context, "7477_appkey");
        }
        return mAppKey;
    }

    public String getPlatform(Context context) {
        if (TextUtils.isEmpty(mPlatform)) {
            return PrefsUtil.getString(context, "7477_platform");
        }
        return mPlatform;
    }

    public String getTGKey(Context context) {
        if (TextUtils.isEmpty(mTGKey)) {
            return PrefsUtil.getString(context, "7477_tgkey");
        }
        return mTGKey;
    }

    /**
     * Description: 获取游戏服务器ID，未设置时默认为"1"
     */
    public String getServerId() {
        // Null and empty both map to "1", so setGameServerID("") still yields "1".
        if (TextUtils.isEmpty(this.mServerId)) {
            return "1";
        }
        return this.mServerId;
    }

    /**
     * Description: 获取当前渠道信息
     *
     * @param context - 上下文对象
     */
    public String getChannel(Context context) {
        // The channel comes from ChannelUtils, with the configured channel id as the fallback.
        String channel = ChannelUtils.getChannelOrDefault(context, SdkConfig.getInstance().getChannelId());
        mLog.debug("channel:" + channel);
        return channel;
    }

    /**
     * Description: 开发者传入服务器ID。
     */
    public void setGameServerID(String serverID) {
        // No check is made on the value; payment and playerInfo read it through getServerId, so it
        // must be set before they are called.
        this.mServerId = serverID;
    }

    /**
     * Description: 初始化登录
     *
     * @param context - 上下文对象
     * @param callback - 登录回调
     */
    @SuppressLint("InlinedApi")
    public void login(Context context, final CallbackListener<LoginResult> callback) {
        // A rapid repeat returns without calling the callback, so the caller gets no answer for
        // that tap.
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (null != context) {
            // The listener is replaced before the login check, so it is kept even when the user is
            // already logged in.
            SDK7477.mLoginResultListener = callback;
            // Already logged in: the callback gets code 2001 with a message at once, and no screen
            // opens.
            if (Util.isLogined(context)) {
                if (null != callback) {
                    callback.callback(2001, new LoginResult(context.getString(R.string.already_logged_in)));
                }
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("KEY_CANCELABLE", false);
                if (!(context instanceof android.app.Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        } else {
            // A null context fails fast with an exception instead of a callback.
            throw new IllegalArgumentException("context is null in openLoginDialog Method");
        }
    }

    /**
     * Description: 快速登录
     *
     * @param context - 上下文对象
     * @param callback - 登录回调
     */
    @SuppressLint("InlinedApi")
    public void quickLogin(Context context, final CallbackListener<LoginResult> callback) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        // Unlike login, no logged-in test is made, so the quick login screen opens even for a user
        // who is already logged in.
        if (null != context) {
            SDK7477.mLoginResultListener = callback;
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("KEY_CANCELABLE", false); // 点击登陆对话框不消失
            intent.putExtra("KEY_POSITION", 20); // 快速登录页面
            if (!(context instanceof android.app.Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else {
            throw new IllegalArgumentException("context is null in quickLogin Method");
        }
    }

    /**
     * Description: 展示公告信息和当前用户信息。
     *
     * @param context - 上下文对象
     */
    public void showBulletin(final Context context) {
        // Bulletin request: appid, webid, type and a millisecond ts are signed with the app key,
        // and sign is added after the signature is computed, so it is not part of its own input.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", SDK7477.getInstance().getAppId(context));
        params.put("webid", SdkConfig.getInstance().webId);
        params.put("type", SdkConfig.getInstance().adsType);
        params.put("ts", System.currentTimeMillis() + "");
        params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(context)));
        Call<ObjectBean<AdsBean>> call = RetrofitUtils.getInstance().getHttpService().getAdsInfo(params);
        call.enqueue(new Callback<ObjectBean<AdsBean>>() {

            @Override
            public void onResponse(Call<ObjectBean<AdsBean>> call, Response<ObjectBean<AdsBean>> response) {
                ObjectBean<AdsBean> result = response.body();
                // A non-2xx reply or an empty body is dropped silently; a body whose ret is not 0
                // is only logged.
                if (response.isSuccessful() && result != null) {
                    if (result.getRet() == 0) {
                        // Starts from the saved again-show flag; updateAdsTime returning true
                        // forces it on.
                        boolean isTimeValid = PrefsUtil.getBoolean(context, "7477_bulletin_againshow");
                        if (Util.updateAdsTime(context, result.data.getAddTime())) {
                            isTimeValid = true;
                        }
                        // The dialog needs both the time window from timeValid and the flag above;
                        // if either is false, no dialog appears.
                        if (Util.timeValid(result.data.getAddTime(), result.data.getEndTime()) && isTimeValid) {
                            CommonDialog dialog = new CommonDialog(context);
                            dialog.setSingleButton();
                            dialog.setTitleText(result.data.getTitle());
                            dialog.setMessageText(result.data.getDescription());
                            dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    } else
                        mLog.warn(result.getRet() + "," + result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ObjectBean<AdsBean>> call, Throwable t) {
                mLog.error(t.getMessage());
            }
        });
        // Runs right after the bulletin call is enqueued, without waiting for its answer, so both
        // requests are in flight together and their dialogs can appear in either order.
        requestUserInfo(context);
    }

    /**
     * Description: 用户信息。
     *
     * @param context - 上下文对象
     */
    private void requestUserInfo(final Context context) {
        // Uses the cached current user; this same object is updated in the callback and saved
        // back.
        final UserInfo userInfo = getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", SDK7477.getInstance().getAppId(context));
        params.put("username", userInfo.getUsername());
        params.put("ts", System.currentTimeMillis() + "");
        // Signed the same way as the bulletin request, over appid, username and ts.
        params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(context)));
        Call<ObjectBean<UserInfoBean>> call = RetrofitUtils.getInstance().getHttpService().getUserInfo(params);
        call.enqueue(new Callback<ObjectBean<UserInfoBean>>() {

            @Override
            public void onResponse(Call<ObjectBean<UserInfoBean>> call, Response<ObjectBean<UserInfoBean>> response) {
                if (response.isSuccessful()) {
                    ObjectBean<UserInfoBean> result = response.body();
                    if (result.getRet() == 0) {
                        UserInfoBean data = result.data;
                        // Phone, phone status and id card from the server overwrite the cached
                        // user before it is saved, so the cache and the stored record match the
                        // reply.
                        userInfo.setPhone(data.getPhone());
                        userInfo.setPhoneStatus(data.getPhoneStatus());
                        userInfo.setIdCard(data.getIdCard());
                        UserInfoManager.getInstance().save(userInfo);
                        // 检查实名制开关是否处于打开状态
                        if (Util.isOpenLoginFCM(context)) {
                            // checkActive with 0 shows no dialog, so a tourist simply skips
                            // verification, while a non-tourist who is not verified gets the
                            // verification screen with the login flag set.
                            if (checkActive(context, 0)) {
                                checkVerified(context, true);
                            }
                        }
                    } else
                        mLog.error(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ObjectBean<UserInfoBean>> call, Throwable t) {
                mLog.error(t.getMessage());
            }
        });
    }

    /**
     * Description:支付
     *
     * @param context     - 上下文对象
     * @param payMoney    - 支付金额
     * @param productId   - 商品id
     * @param productName - 商品名称
     * @param payType     - 支付类型
     * @param productDesc - 商品描述
     * @param extInfo     - 支付附加信息
     * @param callback    - 支付回调
     */
    public void payment(final Context context, double payMoney, String productId, String productName, int payType, String productDesc, String extInfo, final CallbackListener<PayResult> callback) {
        if (Util.isFastDoubleClick()) {
            return;
        }

        // Not logged in: the callback gets 2001, and nothing else happens.
        if (!Util.isLogined(context)) {
            if (callback != null) {
                callback.callback(2001, new PayResult(context.getString(R.string.not_logged_in)));
            }
            return;
        }
        // Stored before the amount check, so an invalid amount still replaces the listener, even
        // though it then gets no callback.
        SDK7477.mPayResultListener = callback;
        final String serverId = getServerId();
        // 支付前检查参数是否符合要求
        if (!Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$").matcher(String.valueOf(payMoney)).matches()) {
            ToastUtil.show(context, context.getString(R.string.invalid_pay_amount));
        } else {
            // With pay verification on, a tourist gets the dialog from checkActive(context, 1) and
            // an unverified user gets the verification screen; either way payment stops here and
            // must be called again.
            if (Util.isOpenPayFCM(context)) { //检查支付实名制开关是否处于打开状态
                if (!checkActive(context, 1)) {
                    return;
                }
                if (!checkVerified(context, false)) {
                    return;
                }
            }
            // productId becomes the outer order id and extInfo the free parameter; the order
            // travels to SDKActivity as a Parcelable.
            final OrderInfo info = new OrderInfo();
            info.setMoney(payMoney);
            info.setServerId(serverId);
            info.setOutOrderId(productId);
            info.setGoodsName(productName);
            info.setProductDesc(productDesc);
            info.setParam(extInfo);
            info.setPayType(payType);
            Map<String, String> params = new HashMap<String, String>();
            params.put("appid", SDK7477.getInstance().getAppId(context));
            params.put("plateform", "android");
            // The pay status query is unsigned; only appid and the platform key are sent.
            Call<ObjectBean<CfgBean>> call = RetrofitUtils.getInstance().getHttpService().getPaystatus(params);
            call.enqueue(new Callback<ObjectBean<CfgBean>>() {
                @Override
                public void onResponse(Call<ObjectBean<CfgBean>> call, Response<ObjectBean<CfgBean>> response) {
                    if (response.isSuccessful()) {
                        ObjectBean<CfgBean> result = response.body();
                        if (result.getRet() == 0) {
                            // The status is saved before the screen starts, so later readers of
                            // 7477_payStatus see the latest value.
                            PrefsUtil.put(context, "7477_payStatus", result.data.getStatus());
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("KEY_FMT_EXTRAS", info);
                            Intent intent = new Intent(context, SDKActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("KEY_CANCELABLE", false);
                            // Status 1 opens position 3; status 2 opens position 2 in portrait
                            // with the pay dialog theme; any other status starts SDKActivity with
                            // no KEY_POSITION extra.
                            if (result.data.getStatus() == 1) {
                                intent.putExtra("KEY_POSITION", 3);
                            } else if (result.data.getStatus() == 2) {
                                intent.putExtra("KEY_THEME", R.style.pay_dialog_theme);
                                intent.putExtra("KEY_ORIENTATION", Configuration.ORIENTATION_PORTRAIT);
                                intent.putExtra("KEY_POSITION", 2);
                            }
                            context.startActivity(intent);
                        } else {
                            // A nonzero ret is only logged; the pay listener gets no result here.
                            mLog.error(result.getRet() + "," + result.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ObjectBean<CfgBean>> call, Throwable t) {
                    mLog.error(t.getMessage());
                }
            });
        }
    }


    /**
     * Description: 检查当前用户是否为游客，游客返回false
     *
     * @param context - 上下文对象
     * @param position - 为1时弹出提示框
     */
    final boolean checkActive(final Context context, int position) {
        // Tourists always yield false; position only decides whether they see a dialog, so 0 makes
        // this a silent check.
        if (getUserInfo().isTourist()) {
            if (position == 1) {
                CommonDialog dialog = new CommonDialog(context);
                dialog.setTitleText(context.getString(R.string.safety_tip_title));
                dialog.setMessageText(context.getString(R.string.tourist_pay_tip));
                dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The positive button opens LoginActivity at position 2 with the boolean
                        // extra true, the same launch checkSafety uses for tourists.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("KEY_FMT_EXTRAS", true);
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtras(bundle);
                        intent.putExtra("KEY_CANCELABLE", false);
                        intent.putExtra("KEY_POSITION", 2);
                        context.startActivity(intent);
                    }
                });
                dialog.setNegativeListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * Description:检查是否实名验证
     *
     * @param context - 上下文对象
     * @param duringLogin - 是否是登陆时的验证窗口
     */
    final boolean checkVerified(final Context context,boolean duringLogin) {
        // Returns at once when the user is verified; otherwise it opens SDKActivity at position 17
        // and returns false without waiting, so callers abort and the action has to be retried.
        if (getUserInfo().isIdVerified()) {
            return true;
        } else {
            Bundle bundle = new Bundle();
            // duringLogin travels as KEY_FMT_EXTRAS: true from requestUserInfo and false from
            // payment.
            bundle.putBoolean("KEY_FMT_EXTRAS", duringLogin);
            Intent intent = new Intent(context, SDKActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", 17);
            context.startActivity(intent);
            return false;
        }
    }


    /**
     * Description: 角色信息
     *
     * @param context   - 上下文对象
     * @param roleLevel - 角色等级
     * @param roleGang  - 角色门派
     */
    public void playerInfo(final Context context, String roleLevel, String roleGang) {
        // Not logged in: a toast appears and nothing is reported.
        if (!Util.isLogined(context)) {
            ToastUtil.show(context, context.getString(R.string.not_logged_in));
            return;
        }
        UserInfo userInfo = getUserInfo();
        final String serverId = getServerId();
        // Reports uid, username, server id ("1" when unset), level and gang before the safety
        // check.
        AnalyticsManager.getInstance().roleInfo(userInfo.getUid(), userInfo.getUsername(), serverId, roleLevel, roleGang);
        checkSafety(context);
    }

    /**
     * Description: 检测安全
     *
     * @param context - 上下文对象
     */
    private void checkSafety(final Context context) {
        final UserInfo userInfo = getUserInfo();
        String message = null;
        // The tourist case takes priority; a non-tourist with a bound phone returns here with no
        // dialog and no stored timestamp.
        if (userInfo.isTourist()) {
            message = context.getString(R.string.tourist_safety_tip);
        } else if(!userInfo.isPhoneBound()) {
            message = context.getString(R.string.bind_phone_tip);
        }else{
            return;
        }
        
        // 检查安全提示的时间间隔
        // The dialog appears only when Util.safetyTipValid() is false. The time saved after show()
        // restarts the interval from the moment it was displayed.
        if (!Util.safetyTipValid(context)) {
            CommonDialog dialog = new CommonDialog(context);
            dialog.setTitleText(context.getString(R.string.safety_tip_title));
            dialog.setMessageText(message);
            dialog.setPositiveListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	// The branch is chosen again at click time from the same user object, so data
                	// saved in between by requestUserInfo is taken into account.
                	dialog.dismiss();
                	if (userInfo.isTourist()) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("KEY_FMT_EXTRAS", true);
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtras(bundle);
                        intent.putExtra("KEY_CANCELABLE", false);
                        intent.putExtra("KEY_POSITION", 2);
                        context.startActivity(intent);
                	}else if (!userInfo.isPhoneBound()) {// 未绑定手机
                		Intent intent = new Intent(context, SDKActivity.class);
                		intent.putExtra("KEY_CANCELABLE", false);
                		intent.putExtra("KEY_POSITION", 16);
                		context.startActivity(intent);
                	}
                }
            });
            dialog.setNegativeListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            PrefsUtil.put(context, "7477_tsSafetyTips", System.currentTimeMillis());
        }
    }

    /**
     * Description: 检查App版本信息，弹出提示用户更新的提示框。
     *
     * @param context - 上下文对象
     */
    public void checkUpdate(final Context context) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (null != context) {
            Map<String, String> params = new HashMap<String, String>();
            final String appId = getAppId(context);
            params.put("appid", appId);
            params.put("ts", System.currentTimeMillis() + "");
            // versionCode and type are sent but left out of the signature; only appid and ts are
            // signed, through the signedKeys array.
            params.put("versionCode", Util.getVersionCode(context) + "");
            params.put("type", "1"); // 这里只用到1
            String[] signedKeys = { "appid", "ts" };
            params.put("sign", Util.getSign(params, getAppKey(context), signedKeys));
            Call<ObjectBean<UpdateBean>> call = RetrofitUtils.getInstance().getHttpService().getUpgradeInfo(params);
            call.enqueue(new Callback<ObjectBean<UpdateBean>>() {

                @Override
                public void onResponse(Call<ObjectBean<UpdateBean>> call, Response<ObjectBean<UpdateBean>> response) {
                    ObjectBean<UpdateBean> result = response.body();
                    // An empty body, which includes non-2xx replies, ends the callback quietly.
                    if (result == null) {
                        return;
                    }
                    if (result.getRet() == 0) {
                        // ret 0 hands the update data and the configured update URL to
                        // UpdateHelper; any exception it throws is printed and swallowed.
                        try {
                            new UpdateHelper(context, SdkConfig.getInstance().getUpdateUrl(), result.data)
                                    .start(); // 更新
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (result.getRet() == 26) {
                        CommonDialog dialog = new CommonDialog(context);
                        dialog.setTitleText(context.getString(R.string.update_error_title));
                        dialog.setMessageText(context.getString(R.string.update_error_message));
                        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        mLog.warn(result.getMsg());
                    }
                }

                @Override
                public void onFailure(Call<ObjectBean<UpdateBean>> call, Throwable t) {
                    mLog.error(t.getMessage());
                    // The failure message is shown to the user as well as logged.
                    ToastUtil.show(context, t.getMessage());
                }
            });
        } else {
            throw new IllegalArgumentException("context is null in checkUpdate Method");
        }
    }

    /**
     * Description: 退出应用。
     *
     * @param context  - 上下文对象
     * @param listener - 退出回调
     */
    public void exitApp(Context context, CallbackListener<String> listener) {
        if (Util.isFastDoubleClick()) {
            return;
        }
        if (null != context) {
            // A null listener throws NullPointerException instead of opening the exit screen.
            if (null != listener) {
                SDK7477.mExitAppListener = listener;
                // The floating view is hidden before the exit screen opens; mShowFloatView is left
                // unchanged, so a later resume can show it again.
                hideFloatingMenu(context);
                Intent intent = new Intent(context, SDKActivity.class);
                intent.putExtra("KEY_POSITION", 4);
                intent.putExtra("KEY_CANCELABLE", false);
                context.startActivity(intent);
            } else {
                throw new NullPointerException("callbackListener is null in openExitDialog Method");
            }
        } else {
            throw new NullPointerException("context is null in openExitDialog Method");
        }
    }

    /**
     * Description:注销回调
     *
     * @param listener - 注销回调
     */
    public void setLogoutListener(LogoutListener listener) {
        mLogoutListener = listener;
    }

    /**
     * Description:登出当前登录用户。
     *
     * @param context - 上下文对象
     */
    public void logout(Context context) {
        // Uses its own 500 ms guard keyed on lastClickTimeForLogOut instead of
        // Util.isFastDoubleClick.
        if (isFastDoubleClickForLogout()) {
            return;
        }
        if (null != context) {
            // Not logged in goes to onLogoutError and skips analytics and Util.logout.
            if (!Util.isLogined(context)) {
                if (mLogoutListener != null) {
                    mLogoutListener.onLogoutError(context.getString(R.string.not_logged_in));
                }
                return;
            }
            UserInfo userInfo = getUserInfo();
            // Analytics is told before Util.logout, while this user is still the current one.
            AnalyticsManager.getInstance().logout(userInfo.getUid(), userInfo.getUsername());
            hideFloatingMenu(context);
            Util.logout(context);
            if (mLogoutListener != null) {
                mLogoutListener.onLogoutSuccess();
            }
        } else {
            throw new NullPointerException("context is null in logout Method");
        }
    }

    /**
     * Description: 登入是否显示7477图标。
     */
    public void setShow7477IconAfterLogined(boolean flag) {
        // Only sets the flag read by showFloatView, resume and onConfigurationChanged; a view
        // already on screen stays until the next hide.
        mShow7477IconAfterLogined = flag;
    }

    /**
     * Description: 显示浮动窗口。
     *
     * @param context - 上下文对象
     */
    public void showFloatView(Context context) {
        // Set to true first, so the condition in effect checks login and
        // mShow7477IconAfterLogined, and the view is hidden when either fails.
        mShowFloatView = true;
        if (Util.isLogined(context) && mShow7477IconAfterLogined && mShowFloatView) {
            showFloatingMenu(context);
        } else {
            hideFloatingMenu(context);
        }
    }

    /**
     * Description: 隐藏浮动窗口。
     *
     * @param context - 上下文对象
     */
    public void hideFloatView(Context context) {
        mShowFloatView = false;
        hideFloatingMenu(context);
    }

    /**
     * Description: 判断注销是否为快速重复点击
     *
     * @return true-重复点击，false-正常点击
     */
    private static boolean isFastDoubleClickForLogout() {
        long maxInterval = 500L;
        long minInterval = 0L;
        boolean ret = false;
        long clickTime = System.currentTimeMillis();
        long elapsed = clickTime - lastClickTimeForLogOut;
        // Both bounds are exclusive, and the timestamp moves only on accepted calls: last at 1000,
        // a call at 1300 has elapsed 300 and is a repeat, and a call at 1600 has elapsed 600 and
        // is accepted, which sets last to 1600, while a call in the same millisecond has elapsed 0
        // and is accepted.
        if (minInterval < elapsed && elapsed < maxInterval) {
            ret = true;
        } else {
            ret = false;
            lastClickTimeForLogOut = clickTime;
        }
        return ret;
    }

    /**
     * Description: 在UI线程上运行
     *
     * @param runnable - 运行任务
     */
    public void runOnUiThread(Runnable runnable) {
        // Needs mHandler from init; the runnable later runs on the main looper.
        mHandler.post(runnable);
    }

    /**
     * Description:抛异常:方法必须从主线程执行
     *
     * @param methodName - 异常描述
     */
    private static void throwIfNotOnMainThread(String methodName) {
        // Compares looper identity; a thread with no looper gets null here and fails too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(methodName + " must be invoked from the main thread.");
        }
    }

    /**
     * Description: 显示浮动菜单
     *
     * @param context - 上下文
     */
    private void showFloatingMenu(Context context) {
        synchronized (LOCK) {
            if (!mAddFloatMenu) {
                mAddFloatMenu = true;
                // The view is built once, with the context of the first show, and then reused;
                // destroy compares that context with the finishing activity.
                if (mFloatView == null) {
                    mFloatView = new FloatView(context);
                }
                mFloatView.show();
            }
        }
    }

    /**
     * Description: 隐藏浮动菜单
     *
     * @param context - 上下文
     */
    private void hideFloatingMenu(Context context) {
        synchronized (LOCK) {
            if (mAddFloatMenu) {
                // remove is called only when the view is attached; the flag is reset either way.
                if (mFloatView != null && mFloatView.getParent() != null) {
                    mFloatView.remove();
                }
                mAddFloatMenu = false;
            }
        }
    }

    /**
     * Description: 屏幕切换时要执行的方法，通知悬浮窗屏幕变化。
     *
     * @param newConfig - 屏幕切换参数结构
     */
    @SuppressLint("NewApi")
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwards only while a view exists and both flags allow it; after pause, mShowFloatView
        // is false, so changes are not forwarded.
        if (mFloatView != null && mShow7477IconAfterLogined && mShowFloatView) {
            mFloatView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Description: 恢复，通知统计服务并显示悬浮窗。
     *
     * @param context - 上下文
     */
    public void resume(Context context) {
        if (null != context) {
            // The null check comes before the thread check, so a null context gives
            // IllegalArgumentException even off the main thread.
            throwIfNotOnMainThread("SDK7477.resume()");
            AnalyticsManager.getInstance().onResume(context);
            mShowFloatView = true;
            // mShowFloatView was just set to true, so this depends on login and
            // mShow7477IconAfterLogined alone, as in showFloatView.
            if (Util.isLogined(context) && mShow7477IconAfterLogined && mShowFloatView) {
                showFloatingMenu(context);
            } else {
                hideFloatingMenu(context);
            }
        } else {
            throw new IllegalArgumentException("context is null in resume Method");
        }
    }

    /**
     * Description: 暂停，通知统计服务并隐藏悬浮窗。
     *
     * @param context - 上下文
     */
    public void pause(Context context) {
        if (null != context) {
            throwIfNotOnMainThread("SDK7477 pause()");
            AnalyticsManager.getInstance().onPause(context);
            // The view is hidden before the flag is cleared, which also stops
            // onConfigurationChanged from forwarding.
            hideFloatingMenu(context);
            mShowFloatView = false;
        } else {
            throw new IllegalArgumentException("context is null in pause Method");
        }
    }

    /**
     * Description: destroy，当游戏结束，activity onDestroy时进行调用。
     *
     * @param activity - 上下文
     */
    public void destroy(Activity activity) {
        if (null != activity) {
            // Only the task root activity tears things down; other activities finishing leave the
            // view and the instance alone.
            if (activity.isTaskRoot()) {
                // The view is released only when it was created with this activity as its context.
                if ((mFloatView != null) && (activity == mFloatView.getContext())) {
                    mFloatView.release();
                    mFloatView = null;
                }
                UserInfo userInfo = getUserInfo();
                // The null check is here because no user may be logged in when the game closes.
                if (userInfo != null) {
                    AnalyticsManager.getInstance().exitApp(activity, userInfo.getUid(), userInfo.getUsername());
                }
                // Drops the singleton, while the static users and listeners remain.
                mInstance = null;
            }
        } else {
            throw new IllegalArgumentException("activity is null in destroy Method");
        }
    }
}
