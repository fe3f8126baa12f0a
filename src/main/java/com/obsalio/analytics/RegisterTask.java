package com.obsalio.analytics;

import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent;

final class RegisterTask implements Runnable {

	final AnalyticsManager outer;

	private final String userId;
	private final String userName;

	RegisterTask(AnalyticsManager o, String userId, String userName) {
		outer = o;

		this.userId = userId;
		this.userName = userName;
	}

	@Override
	public final void run() {
		AnalyAgent.onRegister(userId, userName);
		UMGameAgent.onProfileSignIn(userId);
	}

}
