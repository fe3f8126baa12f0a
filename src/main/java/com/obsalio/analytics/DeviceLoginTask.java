package com.obsalio.analytics;

import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent;

final class DeviceLoginTask implements Runnable {

	final AnalyticsManager outer;

	private final String userId;
	private final String deviceId;

	DeviceLoginTask(AnalyticsManager o, String userId, String deviceId) {
		outer = o;

		this.userId = userId;
		this.deviceId = deviceId;
	}

	@Override
	public final void run() {
		AnalyAgent.onLoginByDevice(userId, deviceId);
		UMGameAgent.onProfileSignIn(userId);
	}

}
