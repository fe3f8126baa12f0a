package com.obsalio.bean;

/**
 * The pay tag the server uses for each payment button.
 */
public class PayTagBean {

    private String weChat;
    private String alipay;
    private String bankCard;

    public String getWeChat() {
        return weChat;
    }

    public String getAlipay() {
        return alipay;
    }

    public String getBankCard() {
        return bankCard;
    }
}
