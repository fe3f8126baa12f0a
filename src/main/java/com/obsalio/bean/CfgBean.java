package com.obsalio.bean;

/**
 * The SDK configuration: the login entries and enter mode (sdk status), or the pay status.
 */
public class CfgBean {

    private int defaultStatus;
    private boolean trialInAble;
    private boolean phoneInAble;
    private boolean unameInAble;
    private int status;

    public int getDefaultStatus() {
        return defaultStatus;
    }

    public boolean isTrialInAble() {
        return trialInAble;
    }

    public boolean isPhoneInAble() {
        return phoneInAble;
    }

    public boolean isUnameInAble() {
        return unameInAble;
    }

    /** Pay status: 1 H5 pay screen, 2 native pay screen. */
    public int getStatus() {
        return status;
    }
}
