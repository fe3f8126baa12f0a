package com.obsalio.analytics;

import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent;

final class LogoutTask implements Runnable {

	final AnalyticsManager outer;

	private final String userId;
	private final String extra;

	LogoutTask(AnalyticsManager o, String userId, String extra) {
		outer = o;

		this.userId = userId;
		this.extra = extra;
	}

	@Override
	public final void run() {
		AnalyAgent.onLogout(userId, extra);
		UMGameAgent.onProfileSignOff();

	}
}
