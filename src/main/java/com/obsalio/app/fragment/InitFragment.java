/*
 * Drives the SDK's start-up as separate steps whose results all arrive as messages on one handler,
 * where InitHandler counts them and reports to initListener when the fifth arrives.
 * createContentView starts everything in one pass: the update check through submitRequest, the
 * config and switch requests through Retrofit callbacks, the phone and location permission request
 * that gates initAnalytics, and a permission check that either posts a result or shows a tips
 * dialog. The update check can branch into the update dialog, a storage permission request and
 * SDKActivity before its result is posted. updateBean, set by a successful update check, is what
 * openSdkActivity hands to SDKActivity.
 */
package com.obsalio.app.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsalio.analytics.AnalyticsManager;
import com.obsalio.api.InitListener;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.dialog.CommonDialog;
import com.obsalio.app.dialog.UpdateDialog;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UpdateBean;
import com.obsalio.config.SdkConfig;
import com.obsalio.util.DateUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtil;
import com.obsalio.util.PermissionUtil;
import com.obsalio.util.PrefsUtil;
import com.obsalio.util.R;
import com.obsalio.util.StorageUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 1: 用于配置初始化
 * 2: 流程如下
 *    ① 获取 AppId, TGKey, Channel 并初始化统计
 *    ② 申请权限 : 手机状态, 位置
 *                  读写存储(更新时)
 *    ③ 从服务端获得配置项 : 默认进入方式 游客,手机,账号
 *                            实名认证限制状态
 *                            版本更新信息
 *    ④ 版本更新需要使用 SDKActivity 完成操作
 * </pre>
 *
 */
public final class InitFragment extends BaseFragment {

    /**
     * Shared with the callbacks and InitHandler, which log through fragment.logger.
     */
    final Logger logger = Logger.getInstance();
    /** 初始化回调接口 */
    InitListener initListener;
    /** 版本更新信息, 打开更新页需要 */
    private UpdateBean updateBean ;
    /** 初始化的步骤数 */
    private final int maxInitSteps = 5;
    /** 已完成的初始化个数*/
    int initDoneCount;
    // 几个自定义的常量
    private final int msgInitDone = 1000;
    /**
     * InitHandler and the callback classes use the literals 1000 and 1001, so these two values
     * must stay equal to them.
     */
    private final int msgInitError = 1001;
    private final int requestPhonePermissions = 1;
    private final int requestOverlayPermission = 2;
    /**
     * ForceUpdateClickListener requests storage with the literal 3, which must match this code.
     */
    private final int requestStoragePermission = 3;
    /**
     * Created along with the fragment, so it binds to the looper of the constructing thread. Every
     * step result, including those from the network callbacks, is posted here and counted by
     * InitHandler.
     */
    Handler handler = new Handler(new InitHandler(this));

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void initData() {
        // 初始化的一些变量
        initDoneCount = 0;
        // Read from the static SDK7477.mInitListener. InitHandler calls it without a null check
        // once five messages arrive, so it must be set before init starts.
        initListener = SDK7477.mInitListener;
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container) {

        // Starts the update check. The non-empty text shows a loading dialog, and the result comes
        // back through onRequestSuccess or onRequestFail.
        submitRequest(SdkConfig.getInstance().updateCheckApi , getText(R.string.initLoading).toString(), "");

        Message message;
        Map<String, String> map;

        // Each callback gets its own Message, since a Message can be sent only once.
        message = handler.obtainMessage();
        map = new HashMap<String, String>();
        map.put("appid", SDK7477.getInstance().getAppId(context));
        map.put("ts", System.currentTimeMillis()+"");
        // The sign is computed after appid and ts are put and before sign itself is added, so it
        // covers exactly those two entries.
        map.put("sign",  Util.getSign(map, SDK7477.getInstance().getAppKey(context)));

        httpService.getSdkstatus(map).enqueue(new ConfigCallback(this,message));

        message = handler.obtainMessage();
        map = new HashMap<String, String>();
        map.put("appid", SDK7477.getInstance().getAppId(context));
        map.put("plateform","android");
        httpService.FCMSwitch(map).enqueue(new SwitchCallback(this,message));

        // When the request dialog is shown, initAnalytics is deferred to
        // onRequestPermissionsResult, so this step posts its message only after the user answers.
        if(PermissionUtil.needRuntimePermission()) {

       		if(	context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED

       		||	context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED

       		||	context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED
       			) {
       			//判断是有否提示过
       			if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
       				ToastUtil.show(context, "Please grant the permission this time");
       			}
       			requestPermissions(new String[]{
                        Manifest.permission.READ_PHONE_STATE
                        , Manifest.permission.ACCESS_FINE_LOCATION
                        , Manifest.permission.ACCESS_COARSE_LOCATION
                }, requestPhonePermissions);
       		}else {
       			initAnalytics();
       		}
        }else{
        	initAnalytics();
        }

        // When the check passes, this step posts its done message at once; otherwise nothing is
        // posted here and the tips dialog is shown instead.
        if (PermissionUtil.checkGranted(context)) {
        	handler.sendEmptyMessage(msgInitDone);
        } else {
        	CommonDialog tipsDialog = new CommonDialog(context);
        	tipsDialog.setTitleText(getString(R.string.tipsTitle));

        	tipsDialog.setMessageText(getString(R.string.tipsMessage));

        	tipsDialog.setPositiveListener(new InitTipsClickListener(this));
        	showDialog(tipsDialog, "TipsDialog");
        }

        //x重新开启app切换登录账号标记
        PrefsUtil.put(context, "7477_restartAppToSwitchAccount", -1);

        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
    public final void onDetach() {
        super.onDetach();
    }


    /**
     * 获取AppId, TGKey, Channel 并初始化统计
     */
    private void initAnalytics() {
        String appId = SDK7477.getInstance().getAppId(context);
        String tgKey = SDK7477.getInstance().getTGKey(context);
        String channel = SDK7477.getInstance().getChannel(context);
        AnalyticsManager.getInstance().initAnalytics(activity, appId, tgKey, channel);
        // Each run of initAnalytics counts as one finished step.
        handler.sendEmptyMessage(msgInitDone);
    }


	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
	        case requestPhonePermissions: {
	            // Both outcomes go on to initAnalytics; a partial or full denial only logs a
	            // warning.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED 
	                && grantResults[1] == PackageManager.PERMISSION_GRANTED 
	                && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

	            } else {
	            	logger.warn("missing permissions in initialization");
	            }
	            initAnalytics();
	            break;
	     	}case requestStoragePermission: {
	     		if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	     			openSdkActivity();
	            }else {
	            	// A denial still closes the update step with msgInitDone. InitHandler logs obj
	            	// only for msgInitError, so this text is not logged.
	            	Message message = handler.obtainMessage();
	            	message.obj = "not permission read write storage";
	            	message.what = msgInitDone;
	                handler.sendMessage(message);
	            }
	     		break;
	     	}
        }
	}
	
	@Override
	public final void submitRequest(String tag, String msg, String ... data) {
		// When offline, no request is made: the user sees a toast and the step ends at once as
		// msgInitError.
		if (NetworkUtil.isNetworkUnavailable(context.getApplicationContext())) {
			ToastUtil.show(context, getString(R.string.networkError));
			Message message = handler.obtainMessage();
			message.obj = getString(R.string.networkError);
			message.what = msgInitError;
	        handler.sendMessage(message);
        } else {
            if(Util.notEmpty(msg)) {
                // Cancelling this dialog only dismisses it; no init message is posted.
                showLoading(msg, new CancelDialogListener(this));
            }

            Map<String, String> actionMap = new HashMap<String, String>();
            if(SdkConfig.getInstance().updateCheckApi.equals(tag)) {

            	actionMap.put("appid", SDK7477.getInstance().getAppId(context));
            	actionMap.put("ts", System.currentTimeMillis()+"");
            	actionMap.put("versionCode",  Util.getVersionCode(context)+""); //x添加版本号参数
            	// Only appid and ts are signed. versionCode is in the map at signing time but is
            	// left out by signedKeys, and channel is added afterwards.
            	String signedKeys[] = {"appid","ts"};
            	actionMap.put("sign", Util.getSign(actionMap, SDK7477.getInstance().getAppKey(context), signedKeys));
            	actionMap.put("channel", SDK7477.getInstance().getChannel(context));
                requestGet(SdkConfig.getInstance().updateCheckApi, actionMap, this, SdkConfig.getInstance().updateCheckApi);

            } else if(SdkConfig.getInstance().webApi.equals(tag)) {
            	actionMap.put("appid", SDK7477.getInstance().getAppId(context));
            	actionMap.put("webid", SdkConfig.getInstance().webId);
            	actionMap.put("type", SdkConfig.getInstance().webType);
            	actionMap.put("ts", System.currentTimeMillis()+"");
            	// Here the sign covers all four entries put so far.
            	actionMap.put("sign", Util.getSign(actionMap, SDK7477.getInstance().getAppKey(context)));
                requestGet(SdkConfig.getInstance().webApi, actionMap, this, SdkConfig.getInstance().webApi);
            }
        }
	}
	
	@Override
	public final void onRequestSuccess(String tag, Object data) {
		super.onRequestSuccess(tag, data);
		dismissLoading();
		// Only the update check is handled. For ret 0 no message is posted here, because the
		// update dialog's buttons finish the step.
		if(SdkConfig.getInstance().updateCheckApi.equals(tag)) {
			try{
				@SuppressWarnings("unchecked")
				ObjectBean<UpdateBean> upgrade = (ObjectBean<UpdateBean>) data;
				if(upgrade.getRet() == 0) {
					updateBean = upgrade.data;

					//x 获取umeng统计的key值
					PrefsUtil.put(context, "7477_umengAppkey", updateBean.getUmengAppKey());

					UpdateDialog updateDlg = new UpdateDialog(context);
					updateDlg.setVersionName(updateBean.getVersionName());
					updateDlg.setFileSize(updateBean.getFileSize());
					// updateTime arrives as a string; a non-numeric value throws
					// NumberFormatException, which the catch below turns into msgInitError.
					updateDlg.setUpdateTime(DateUtil.format(Long.parseLong(updateBean.getUpdateTime())));
					updateDlg.setUpdateContent(updateBean.getUpdateContent());
					updateDlg.setForceUpdate(updateBean.isForceUpdate());
					updateDlg.setUpdateListener(new ForceUpdateClickListener(this));
					updateDlg.setSkipListener(new SkipUpdateClickListener(this));
					showDialog(updateDlg, "InitFragment");
				}else{
					// Codes 26 and 35 still finish the step as done, with 35 also logging a
					// warning. Any other non-zero ret becomes an error whose obj reads like
					// "<tag>/<msg>".
					if(upgrade.getRet() == 26){
						handler.sendEmptyMessage(msgInitDone);
					}else if(upgrade.getRet() == 35){
						handler.sendEmptyMessage(msgInitDone);
						logger.warn(tag + "/" + upgrade.getMsg());
					}else{
						Message message = handler.obtainMessage();
						message.obj = tag + "/" + upgrade.getMsg();
						message.what = msgInitError;
						handler.sendMessage(message);
					}
				}
			} catch (Exception e){
				e.printStackTrace();
				// An answer that can't be read ends the update step as an error, as a failed
				// request does.
				Message message = handler.obtainMessage();
				message.obj = tag + "/" + e;
				message.what = msgInitError;
				handler.sendMessage(message);
			}
        }else{
        	SdkConfig.getInstance();
        }
	}
	
	@Override
	public final void onRequestFail(String tag, Object data) {
		super.onRequestFail(tag, data);
		dismissLoading();
        // A failed request ends the update step as an error, with obj reading like "<tag>/<data>".
        Message message = handler.obtainMessage();
        message.obj = tag + "/" + data;
        message.what = msgInitError;
        handler.sendMessage(message);
	}
	
	/**
	 * 初始化结束，关闭初始化界面
	 */
	final void closeFragment() {
		// Called by InitHandler after the fifth message, once the listener has been told the
		// result.
		dismissLoading();
		finishActivity();
	}

	/**
	 * 跳转到 SDKActivity 时的逻辑
	 */
	final void openSdkActivity() {
		// With storage available, the update runs in SDKActivity. Otherwise a warning dialog is
		// shown whose button posts msgInitDone, so the step still ends.
		if (StorageUtil.isAvailable(context)) {
			Intent intent = new Intent(context, SDKActivity.class);
			Bundle bundle = new Bundle();
			// updateBean was set by onRequestSuccess for ret 0, which is the only path that shows
			// the update dialog leading here.
			bundle.putSerializable("KEY_FMT_EXTRAS", updateBean);
			intent.putExtras(bundle);
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_POSITION", 5);
			startActivityForResult(intent, 1010);
		}else {
			CommonDialog tipsDialog = new CommonDialog(context);
			tipsDialog.setTitleText(context.getString(R.string.storageTitle));
			tipsDialog.setMessageText(context.getString(R.string.storageMessage));
			tipsDialog.setPositiveListener(new TipsDismissClickListener(this));
			tipsDialog.show();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The test is on resultCode: a result of 1010 from any request finishes the step, while
		// other results for request 1010 post nothing.
		if (resultCode == 1010) {
	        handler.sendEmptyMessage(msgInitDone);
	    } else {
	    	// Request 2 only logs when overlay permission is granted and posts no message. Request
	    	// code 1000 with any other result counts as done.
	    	if (requestCode == requestOverlayPermission ) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (Settings.canDrawOverlays(context)) {
						//无需特殊操作
						logger.info("授权悬浮球");
					}
				}
			}else if (requestCode == 1000) {
				handler.sendEmptyMessage(msgInitDone);
			}
		}
	}
}
