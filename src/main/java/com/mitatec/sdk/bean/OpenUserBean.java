/*
 * Holds the account fields given to a game's LoginListener. It is eight string properties with
 * plain getters and setters and no logic. Compared with UserBean it has no mobile, real name, ID
 * number or refresh token, and it carries a single token field.
 */
package com.mitatec.sdk.bean;

/**
 * The account fields handed to the game's LoginListener
 */
public class OpenUserBean {
    private String openId;
    private String userName;
    private String nickname;
    /**
     * Age is kept as text, as it is in UserBean, and is not parsed here.
     */
    private String age;
    private String avatar;
    private String sessionId;
    private String pi;
    /**
     * The only token field. UserBean instead splits it into access and refresh tokens.
     */
    private String token;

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

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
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
}
