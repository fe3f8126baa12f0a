package com.obsalio.bean;

/**
 * An order created on the server, with what the chosen payment channel needs to start.
 */
public class OrderInfoBean {

    private String orderId;
    private double amount;
    private int virtualCoin;
    private String tips;
    private double exchange;
    private String tokenId;
    private String message;
    private int status;
    private String ipaynowOrderInfo;
    private String alipayOrderInfo;
    private String url;
    private String orderParam;

    public String getOrderId() {
        return orderId;
    }

    public double getAmount() {
        return amount;
    }

    public int getVirtualCoin() {
        return virtualCoin;
    }

    /** "1" when a tip is shown after a successful payment. */
    public String getTips() {
        return tips;
    }

    /** Game coins per unit of money. */
    public double getExchange() {
        return exchange;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public String getIpaynowOrderInfo() {
        return ipaynowOrderInfo;
    }

    public String getAlipayOrderInfo() {
        return alipayOrderInfo;
    }

    public String getUrl() {
        return url;
    }

    public String getOrderParam() {
        return orderParam;
    }
}
