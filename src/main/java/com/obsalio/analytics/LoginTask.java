/*
 * Run on its own thread by AnalyticsManager.login: reports the login with id and name to
 * AnalyAgent, then signs the id in on UMGameAgent.
 */
package com.obsalio.analytics;

import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent;

final class LoginTask implements Runnable {

	final AnalyticsManager manager;

	private final String userId;
	private final String username;

	LoginTask(AnalyticsManager manager, String userId, String username) {
		this.manager = manager;

		this.userId = userId;
		this.username = username;
	}

	@Override
	public final void run() {
		AnalyAgent.onLogin(userId, username);
		UMGameAgent.onProfileSignIn(userId);
	}
}
