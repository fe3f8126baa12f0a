/*
 * Run on its own thread by AnalyticsManager.roleInfo: passes the user, server, level and gang
 * strings to AnalyAgent only; unlike the other tasks it makes no UMGameAgent call.
 */
package com.obsalio.analytics;

import com.lanrenia.sdk.analy.api.AnalyAgent;

final class RoleInfoTask implements Runnable {

	final AnalyticsManager manager;

	private final String userId;
	private final String username;
	private final String serverId;
	private final String roleLevel;
	private final String roleGang;

	RoleInfoTask(AnalyticsManager manager, String userId, String username,
			String serverId, String roleLevel, String roleGang) {
		this.manager = manager;

		this.userId = userId;
		this.username = username;
		this.serverId = serverId;
		this.roleLevel = roleLevel;
		this.roleGang = roleGang;
	}

	@Override
	public final void run() {
		AnalyAgent.roleInfo(userId, username, serverId, roleLevel, roleGang);
	}
}
