/*
 * Run on its own thread by AnalyticsManager.register: reports the registration to AnalyAgent, then
 * signs the new id in on UMGameAgent, so a registration also counts as a sign-in there.
 */
package com.obsalio.analytics;

import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent;

final class RegisterTask implements Runnable {

	final AnalyticsManager manager;

	private final String userId;
	private final String userName;

	RegisterTask(AnalyticsManager manager, String userId, String userName) {
		this.manager = manager;

		this.userId = userId;
		this.userName = userName;
	}

	@Override
	public final void run() {
		AnalyAgent.onRegister(userId, userName);
		UMGameAgent.onProfileSignIn(userId);
	}

}
