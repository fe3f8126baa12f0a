/*
 * Run on its own thread by AnalyticsManager.payment: reports one payment to both agents from the
 * values captured at construction.
 */
package com.obsalio.analytics;

import com.umeng.analytics.game.UMGameAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent;

final class PaymentTask implements Runnable {

	final AnalyticsManager manager;

	private final String userId;
	private final String username;
	private final String orderId;
	private final double money;
	private final String itemName;
	private final double coinNum;
	private final int payChannel;

	PaymentTask(AnalyticsManager manager, String userId, String username,
			String orderId, double money, String itemName, double coinNum,
			int payChannel) {
		this.manager = manager;

		this.userId = userId;
		this.username = username;
		this.orderId = orderId;
		this.money = money;
		this.itemName = itemName;
		this.coinNum = coinNum;
		this.payChannel = payChannel;
	}

	@Override
	public final void run() {
		// AnalyAgent takes the amount as text, e.g. 6.0 becomes "6.0".
		AnalyAgent.onPayment(userId, username, orderId, String.valueOf(money));
		// Quantity is fixed at 1; coinNum and payChannel pass through unchanged.
		UMGameAgent.pay(money, itemName, 1, coinNum, payChannel);
	}
}
