/*
 * Run on its own thread by AnalyticsManager.loginWithPhone: reports a phone login with id and
 * phone to AnalyAgent, then signs the id in on UMGameAgent.
 */
package com.obsalio.analytics;

import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent;

final class PhoneLoginTask implements Runnable {

	final AnalyticsManager manager;

	private final String userId;
	private final String phone;

	PhoneLoginTask(AnalyticsManager manager, String userId, String phone) {
		this.manager = manager;

		this.userId = userId;
		this.phone = phone;
	}

	@Override
	public final void run() {
		AnalyAgent.onLoginWithPhone(userId, phone);
		UMGameAgent.onProfileSignIn(userId);
	}

}
