/*
 * Describes a game role for data reporting: name, ID, server, fight value, level, currency, report
 * type and event time. Every field is set through setters on a default-constructed object.
 * STJHUser.reportRoleData passes the object to the user component. isEmpty checks whether the
 * name, server name and event time are filled in, and toString renders every field for logging.
 */
package com.mivovia.jhsdk.bean;

/**
 * @describe: 角色信息
 */
public class STJHRoleInfo {
    private String roleName;	// 游戏角色名称
    private String roleId;	// 游戏角色ID
    private int roleServerId;	// 服务器ID
    private String roleServerName;	// 服务器名称
    /**
     * Fight value is kept as a string, while level and currency are ints.
     */
    private String roleFightValue;	// 角色战斗力
    private int roleLevel;	// 角色等级
    private int roleMoney;	// 角色货币
    private int reportRoleType;	// 上报数据类型
    /**
     * The event time is a long, and isEmpty treats zero as not set.
     */
    private long happenedTime;	// 事件时间

    /**
     * 上报的数据类型
     * @return
     */
    public int getReportRoleType() {
        return reportRoleType;
    }

    public void setReportRoleType(int reportRoleType) {
        this.reportRoleType = reportRoleType;
    }

    /**
     * 获取事件发生时间
     * @return
     */
    public long getHappenedTime() {
        return happenedTime;
    }

    public void setHappenedTime(long happenedTime) {
        this.happenedTime = happenedTime;
    }

    /**
     * 获取服务器名称
     * @return
     */
    public String getRoleServerName() {
        return roleServerName;
    }

    public void setRoleServerName(String roleServerName) {
        this.roleServerName = roleServerName;
    }

    /**
     * 获取服务器ID
     * @return
     */
    public int getRoleServerId() {
        return roleServerId;
    }

    public void setRoleServerId(int roleServerId) {
        this.roleServerId = roleServerId;
    }

    /**
     * 获取角色战斗力
     * @return
     */
    public String getRoleFightValue() {
        return roleFightValue;
    }

    public void setRoleFightValue(String roleFightValue) {
        this.roleFightValue = roleFightValue;
    }

    /**
     * 获取角色名称
     * @return
     */
    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * 获取角色ID
     * @return
     */
    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * 获取角色等级
     * @return
     */
    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * 获取角色货币
     * @return
     */
    public int getRoleMoney() {
        return roleMoney;
    }

    public void setRoleMoney(int roleMoney) {
        this.roleMoney = roleMoney;
    }

    /**
     * 判断是否为空对象
     * @return RoleInfo对象为空返回true，否则false
     */
    public boolean isEmpty() {
        // The checks run in order and the first failing one decides: a null or empty role name,
        // then a null or empty server name, then a zero event time. For example, roleName "Hero",
        // roleServerName "S1" and happenedTime 0 returns true. roleId, level and the other fields
        // are never consulted.
        boolean isEmpty = false;
        if (roleName == null || "".equals(roleName)) {
            isEmpty = true;
        } else if (roleServerName == null || "".equals(roleServerName)) {
            isEmpty = true;
        } else if (happenedTime == 0) {
            isEmpty = true;
        }

        return isEmpty;
    }

    @Override
    public String toString() {
        // The output labels roleId as roleID and includes every field; null values print as null.
        return "RoleInfo [roleName=" + roleName + ", roleID=" + roleId + ", roleServerId="
                + roleServerId + ", roleServerName=" + roleServerName + ", roleFightValue="
                + roleFightValue + ", roleLevel=" + roleLevel + ", roleMoney=" + roleMoney
                + ", reportRoleType=" + reportRoleType + ", happenedTime=" + happenedTime + "]";
    }
}
