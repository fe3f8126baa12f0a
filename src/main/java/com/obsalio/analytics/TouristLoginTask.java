package com.obsalio.analytics;

import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent;

final class TouristLoginTask implements Runnable {

	final AnalyticsManager outer;

	private final String userId;
	private final String deviceId;

	TouristLoginTask(AnalyticsManager o, String userId, String deviceId) {
		outer = o;

		this.userId = userId;
		this.deviceId = deviceId;
	}

	@Override
	public final void run() {
		AnalyAgent.onTourist(userId, deviceId);
		UMGameAgent.onProfileSignIn(userId);
	}

}
