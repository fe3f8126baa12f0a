/*
 * Sends game-analytics events to two agents, UMGameAgent and AnalyAgent. The static init methods
 * configure each agent and read debugMode, so set that flag before calling them. The static
 * onResume, onPause and page calls forward to the agents at once on the caller's thread. The
 * instance methods, reached through the lazily built singleton, each wrap their arguments in a
 * task Runnable and start a new thread for it, so the caller returns at once and the agents are
 * called off the calling thread.
 */
package com.obsalio.analytics;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent;

public class AnalyticsManager {

	/**
	 * volatile makes the double-checked lock in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile AnalyticsManager instance;

	/**
	 * Read only inside initAnalytics and initGameAgent, so changing it after they run has no
	 * effect on either agent.
	 */
	public static boolean debugMode = false;

	public static AnalyticsManager getInstance() {
		if (instance == null) {
			synchronized (AnalyticsManager.class) {
				if (instance == null) {
					instance = new AnalyticsManager();
				}
			}
		}
		return instance;
	}

	private AnalyticsManager() {

	}

	// 统计时长
	public static void onResume(Context context) {
		// Forwards the resume to both agents; pair each call with onPause below.
		UMGameAgent.onResume(context);
		AnalyAgent.onResume(context);
	}

	// 统计时长
	public static void onPause(Context context) {
		UMGameAgent.onPause(context);
		AnalyAgent.onPause(context);
	}

	public static void onPageStart(String pageName) {
		// 页面统计
		UMGameAgent.onPageStart(pageName);
	}

	public static void onPageEnd(String pageName) {
		// 页面统计
		UMGameAgent.onPageEnd(pageName);
	}

	public static void initAnalytics(Activity activity, String appId,
			String tgKey, String channel) {
		// Set before init so the agent starts with the current debugMode.
		AnalyAgent.setDebug(debugMode);
		AnalyAgent.init(activity);
		AnalyAgent.startWithConfigure(new AnalyAgent.AnalyConfig(activity,
				appId, tgKey, channel,
				AnalyAgent.EScenarioType.E_7477_INSIDE, true));
	}
	
	public static void initGameAgent(Context context, String umengKey,
			String channel) {
		UMGameAgent.setDebugMode(debugMode);
		UMGameAgent.init(context);
        // disable MobclickAgent from generating activity duration message by default
        UMGameAgent.openActivityDurationTrack(false);
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(context,
				umengKey, channel,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
        UMGameAgent.startWithConfigure(config);
        UMGameAgent.setScenarioType(context,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
        //if you want auto to catch the uncaughtException to UMTrack
        //You have to set true parameter to do this
        UMGameAgent.setCatchUncaughtExceptions(true);
        //enable encrypt
        UMGameAgent.enableEncrypt(true);
	}

	/**
	 * Each call starts a separate thread, so events from calls made close together may reach the
	 * agents in any order.
	 */
	public final void login(String userId, String username) {
		new Thread(new LoginTask(this, userId, username)).start();
	}

	public final void loginWithPhone(String userId, String phone) {
		new Thread(new PhoneLoginTask(this, userId, phone)).start();
	}

	public final void loginByDevice(String userId, String username) {
		new Thread(new DeviceLoginTask(this, userId, username)).start();
	}

	public final void touristLogin(String userId, String username) {
		new Thread(new TouristLoginTask(this, userId, username)).start();
	}

	public final void register(String userId, String userName) {
		new Thread(new RegisterTask(this, userId, userName)).start();
	}

	public final void payment(String userId, String username, String orderId,
			double money, String itemName, double coinNum, int payChannel) {
		new Thread(new PaymentTask(this, userId, username, orderId, money,
				itemName, coinNum, payChannel)).start();
	}

	public final void roleInfo(String userId, String username, String serverId,
			String roleLevel, String roleGang) {
		new Thread(new RoleInfoTask(this, userId, username, serverId, roleLevel,
				roleGang)).start();
	}

	public final void logout(String userId, String username) {
		new Thread(new LogoutTask(this, userId, username)).start();
	}

	public final void exitApp(Context context, String userId, String username) {
		new Thread(new ExitTask(this, userId, username, context)).start();
	}
}
