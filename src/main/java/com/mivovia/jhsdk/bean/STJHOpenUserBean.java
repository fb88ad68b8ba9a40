/*
 * Plain holder of eight text fields, each with a getter and setter and no checks or defaults, so a
 * field that was never set reads back as null. Age is held as text rather than a number, the same
 * way HttpUtils.readUser and ChannelCertificationDialog read it from server replies. Nothing here
 * derives one field from another or keeps them consistent, so whoever fills the bean decides which
 * fields are present.
 */
package com.mivovia.jhsdk.bean;

/**
 * @describe: 登录用户信息, handed to the game on login and account switch
 */
public class STJHOpenUserBean {
    private String openId;
    private String userId;
    private String nickname;
    private String age;
    private String avatar;
    private String pi;
    private String token;
    private String session;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
