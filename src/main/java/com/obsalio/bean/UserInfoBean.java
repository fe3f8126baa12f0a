package com.obsalio.bean;

/**
 * The user's details on the platform server (user center, profile, bulletin refresh).
 */
public class UserInfoBean {

    private String showAccount;
    private String phone;
    private int phoneStatus;
    private String idCard;
    private String nickname;
    private String gender;
    private String birthday;

    public String getShowAccount() {
        return showAccount;
    }

    public String getPhone() {
        return phone;
    }

    /** 1 when the phone is bound. */
    public int getPhoneStatus() {
        return phoneStatus;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getNickname() {
        return nickname;
    }

    /** "1" male, "2" female. */
    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }
}
