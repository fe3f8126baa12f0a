package com.obsalio.bean;

/**
 * One gift bag of the game, with the companion app that hands it out.
 */
public class GiftbagBean {

    private String name;
    private String content;
    private String code;
    private String icon;
    private String appid;
    private String appname;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getCode() {
        return code;
    }

    public String getIcon() {
        return icon;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppname() {
        return appname;
    }
}
