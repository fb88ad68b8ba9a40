/*
 * Holds the full logged-in account as mutable string properties with getters and setters and no
 * logic. The dialogs update it in place through MitaTecSDK.getUserData(). BindAccountDialog
 * overwrites the user name, and CertificationDialog fills in real name, ID number, age and pi
 * after a successful verification.
 */
package com.mitatec.sdk.bean;

/**
 * 账号信息: the logged-in account as the backend and the box app hand it over
 */
public class UserBean {
    private String openId;
    private String userName;
    private String nickname;
    private String avatar;
    private String mobile;
    private String sessionId;
    private String accessToken;
    private String refreshToken;
    /**
     * Set by CertificationDialog from the verify reply's "realname".
     */
    private String realName;
    /**
     * Set by CertificationDialog from the reply's "id_card".
     */
    private String cardId;
    private String xhFather;
    private String myKeFuId;
    /**
     * Text, not a number. CertificationDialog stores the reply's "age" string as is.
     */
    private String age;
    /**
     * CertificationDialog also copies this value to MitaTecSDK.setPi, so two copies exist and both
     * are written there.
     */
    private String pi;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getXhFather() {
        return xhFather;
    }

    public void setXhFather(String xhFather) {
        this.xhFather = xhFather;
    }

    public String getMyKeFuId() {
        return myKeFuId;
    }

    public void setMyKeFuId(String myKeFuId) {
        this.myKeFuId = myKeFuId;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }
}
