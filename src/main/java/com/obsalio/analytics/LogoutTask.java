/*
 * Run on its own thread by AnalyticsManager.logout: reports the logout with id and name to
 * AnalyAgent, then signs the profile off on UMGameAgent without an id.
 */
package com.obsalio.analytics;

import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent;

final class LogoutTask implements Runnable {

	final AnalyticsManager manager;

	private final String userId;
	private final String username;

	LogoutTask(AnalyticsManager manager, String userId, String username) {
		this.manager = manager;

		this.userId = userId;
		this.username = username;
	}

	@Override
	public final void run() {
		AnalyAgent.onLogout(userId, username);
		UMGameAgent.onProfileSignOff();

	}
}
