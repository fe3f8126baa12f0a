package com.obsalio.analytics;

import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent;

final class PaymentTask implements Runnable {

	final AnalyticsManager outer;

	private final String userId;
	private final String orderType;
	private final String orderId;
	private final double money;
	private final String itemName;
	private final double exchange;
	private final int type;

	PaymentTask(AnalyticsManager o, String userId, String orderType,
			String orderId, double money, String itemName, double exchange,
			int type) {
		outer = o;

		this.userId = userId;
		this.orderType = orderType;
		this.orderId = orderId;
		this.money = money;
		this.itemName = itemName;
		this.exchange = exchange;
		this.type = type;
	}

	@Override
	public final void run() {
		AnalyAgent.onPayment(userId, orderType, orderId, String.valueOf(money));
		UMGameAgent.pay(money, itemName, 1, exchange, type);
	}
}
