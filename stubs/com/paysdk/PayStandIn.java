/*
 * Billing stand-in: the switch shared by the payment SDK stand-ins in this folder (WeChat
 * "cftwxpay", "nowpaywx", Alipay, "ecopay"). No payment is ever made; every pay call answers
 * unpaid unless a test's own call has set it paid. Main code never sets it.
 */
package com.paysdk;

public final class PayStandIn {

    public static final String SUCCESS = "success";
    public static final String CANCEL = "cancel";
    public static final String FAIL = "fail";

    private static volatile boolean paid;

    private PayStandIn() {
    }

    /** For tests only: makes the next pay calls answer paid (true) or unpaid (false). */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /**
     * The answer to one pay call: an order the SDK cannot read fails; otherwise it is paid only
     * when a test said so, and left (cancelled) by the user otherwise.
     */
    public static String answer(String order) {
        if (order == null || order.trim().length() == 0) {
            return FAIL;
        }
        return paid ? SUCCESS : CANCEL;
    }
}
