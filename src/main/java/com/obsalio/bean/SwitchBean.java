/*
 * Holds five real-name switches as int fields with read-only getters. Each is 1 for on and 0 for
 * off, and nothing here sets them.
 */
package com.obsalio.bean;

/**
 * The real-name (ID card) switches; 1 is on, 0 off.
 */
public class SwitchBean {

    private int loginFCM;
    private int payFCM;
    private int activeFCM;
    private int rgtFCM;
    private int defaultFCM;

    public int getLoginFCM() {
        return loginFCM;
    }

    public int getPayFCM() {
        return payFCM;
    }

    public int getActiveFCM() {
        return activeFCM;
    }

    public int getRgtFCM() {
        return rgtFCM;
    }

    public int getDefaultFCM() {
        return defaultFCM;
    }
}
