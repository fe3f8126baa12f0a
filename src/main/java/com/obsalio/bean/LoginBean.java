package com.obsalio.bean;

/**
 * A login, registration or activation answer. The server sends uid, username and token; the
 * screens add what the user typed and the account type before a UserInfo is built from it.
 */
public class LoginBean {

    private String uid;
    private String username;
    private String token;
    private String prinfo;
    private String nickname;
    private String phone;
    private int phoneType;
    private int accountType;
    private String idCard;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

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

    /** 1 when the phone is bound. */
    public int getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }

    /** 1 account, 2 tourist, 3 phone. */
    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
}
