/*
 * Holds one user's session and account data. An instance is either built empty and filled through
 * setters, or copied field by field from a LoginBean, where phoneType becomes phoneStatus and
 * accountType becomes type. The three is-methods derive flags from those numeric codes and from
 * the ID card string.
 */
package com.obsalio.data;

import android.text.TextUtils;

import com.obsalio.bean.LoginBean;

/**
 * A user of this device, stored by UserInfoManager.
 */
public class UserInfo {

    private String uid;
    private String username;
    private String token;
    private String prinfo;
    private String nickname;
    private String phone;
    private int phoneStatus;
    private String idCard;
    private int type;

    public UserInfo() {
    }

    /**
     * bean must not be null. No value is checked, so whatever the bean holds, nulls included, is
     * copied as is.
     */
    public UserInfo(LoginBean bean) {
        uid = bean.getUid();
        username = bean.getUsername();
        token = bean.getToken();
        prinfo = bean.getPrinfo();
        nickname = bean.getNickname();
        phone = bean.getPhone();
        phoneStatus = bean.getPhoneType();
        idCard = bean.getIdCard();
        type = bean.getAccountType();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** The encrypted password, for the login history. */
    public String getPrinfo() {
        return prinfo;
    }

    public void setPrinfo(String prinfo) {
        this.prinfo = prinfo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPhoneStatus() {
        return phoneStatus;
    }

    /** 1 when the phone is bound. */
    public void setPhoneStatus(int phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /** 1 account, 2 tourist, 3 phone. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only type 2 counts as a tourist. Any other number, including the 0 of an empty instance,
     * does not.
     */
    public boolean isTourist() {
        return type == 2;
    }

    /**
     * Only status 1 counts as bound, and the default 0 does not.
     */
    public boolean isPhoneBound() {
        return phoneStatus == 1;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one means not verified. Any non-empty
     * string counts as verified, with no format check.
     */
    public boolean isIdVerified() {
        return !TextUtils.isEmpty(idCard);
    }
}
