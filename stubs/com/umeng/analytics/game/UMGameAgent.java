/*
 * Stand-in for Umeng's game analytics (UMGameAgent): the served Umeng jar lacks these members.
 * It sends nothing.
 */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent extends MobclickAgent {

    public static void init(Context context) {
    }

    public static void pay(double money, String item, int number, double price, int source) {
    }
}
