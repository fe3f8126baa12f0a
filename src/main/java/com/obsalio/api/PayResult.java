/*
 * A plain holder filled through its setters. The message constructor sets only msg, so orderId,
 * goodsName, param and tips stay null and money, virtualCoin, exchange and payChannel keep their
 * zero defaults; a reader cannot tell an unset amount from a zero one.
 */
package com.obsalio.api;

/**
 * What the game receives after a payment: the order and its channel, or a message.
 */
public class PayResult {

    private String msg;
    private String orderId;
    private String goodsName;
    private double money;
    private int virtualCoin;
    private String param;
    private String tips;
    private double exchange;
    /**
     * Stays 0, a value outside the listed channels, until it is set.
     */
    private int payChannel;

    public PayResult() {
    }

    public PayResult(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getVirtualCoin() {
        return virtualCoin;
    }

    public void setVirtualCoin(int virtualCoin) {
        this.virtualCoin = virtualCoin;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    /** "1" when a tip is shown after a successful payment. */
    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public double getExchange() {
        return exchange;
    }

    public void setExchange(double exchange) {
        this.exchange = exchange;
    }

    /** 2 Alipay, 3 bank card, 4 WeChat. */
    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }
}
