package com.obsalio.analytics;

import com.lanrenia.sdk.analy.api.AnalyAgent;

final class RoleInfoTask implements Runnable {

	final AnalyticsManager outer;

	private final String userId;
	private final String serverId;
	private final String roleId;
	private final String roleName;
	private final String roleLevel;

	RoleInfoTask(AnalyticsManager o, String userId, String serverId,
			String roleId, String roleName, String roleLevel) {
		outer = o;

		this.userId = userId;
		this.serverId = serverId;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
	}

	@Override
	public final void run() {
		AnalyAgent.roleInfo(userId, serverId, roleId, roleName, roleLevel);
	}
}
