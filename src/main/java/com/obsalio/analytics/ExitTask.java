/*
 * Run on its own thread by AnalyticsManager.exitApp: reports the exit to AnalyAgent, signs the
 * profile off on UMGameAgent, then calls UMGameAgent.onKillProcess with the context given to
 * exitApp, in that order.
 */
package com.obsalio.analytics;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent;

final class ExitTask implements Runnable {

	final AnalyticsManager manager;

	private final String userId;
	private final String username;
	private final Context context;

	ExitTask(AnalyticsManager manager, String userId, String username, Context context) {
		this.manager = manager;

		this.userId = userId;
		this.username = username;
		this.context = context;
	}

	@Override
	public final void run() {
		AnalyAgent.onExitApp(userId, username);
		UMGameAgent.onProfileSignOff();
		UMGameAgent.onKillProcess(context);
	}
}
