package com.obsalio.analytics;

import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent;

final class PhoneLoginTask implements Runnable {

	final AnalyticsManager outer;

	private final String userId;
	private final String phone;

	PhoneLoginTask(AnalyticsManager o, String userId, String phone) {
		outer = o;

		this.userId = userId;
		this.phone = phone;
	}

	@Override
	public final void run() {
		AnalyAgent.onLoginWithPhone(userId, phone);
		UMGameAgent.onProfileSignIn(userId);
	}

}
