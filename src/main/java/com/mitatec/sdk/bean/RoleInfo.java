/*
 * Holds a game role's name, id, level, server, money and fight value for upload after login. All
 * fields are set once in the constructor and have no setters, so an instance cannot change after
 * it is built.
 */
package com.mitatec.sdk.bean;

import android.text.TextUtils;

/**
 * 角色信息, uploaded after login
 */
public class RoleInfo {
    private String roleName;
    private String roleId;
    private int roleLevel;
    private String roleServer;
    private int roleMoney;
    /**
     * Fight value is a string, unlike level and money, which are ints.
     */
    private String fightValue;

    public RoleInfo(String roleName, String roleId, int roleLevel, String roleServer, int roleMoney, String fightValue) {
        this.roleName = roleName;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.roleServer = roleServer;
        this.roleMoney = roleMoney;
        this.fightValue = fightValue;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleServer() {
        return roleServer;
    }

    public int getRoleMoney() {
        return roleMoney;
    }

    public String getFightValue() {
        return fightValue;
    }

    /**
     * A role without a name or a server is not sent.
     */
    public boolean isEmpty() {
        // TextUtils.isEmpty is true for null or "", so a name of " " still counts as present. An
        // empty roleId alone does not make the role empty.
        return TextUtils.isEmpty(roleName) || TextUtils.isEmpty(roleServer);
    }
}
