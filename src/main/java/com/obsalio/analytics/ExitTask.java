package com.obsalio.analytics;

import android.content.Context;

import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent;

final class ExitTask implements Runnable {

	final AnalyticsManager outer;

	private final String userId;
	private final String extra;
	private final Context context;

	ExitTask(AnalyticsManager o, String userId, String extra, Context context) {
		outer = o;

		this.userId = userId;
		this.extra = extra;
		this.context = context;
	}

	@Override
	public final void run() {
		AnalyAgent.onExitApp(userId, extra);
		UMGameAgent.onProfileSignOff();
		UMGameAgent.onKillProcess(context);
	}
}
