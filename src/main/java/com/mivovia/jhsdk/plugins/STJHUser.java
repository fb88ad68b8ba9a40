package com.mivovia.jhsdk.plugins;

import com.mivovia.jhsdk.IUser;
import com.mivovia.jhsdk.PluginFactory;
import com.mivovia.jhsdk.bean.STJHRoleInfo;

/**
 * @describe: 用户接口
 */
public class STJHUser {
    /**
     * Null until init() runs; every method below then returns quietly with no callback.
     */
    private IUser userPlugin;

    private STJHUser() {
    }

    public void init() {
        // 1 is the component key for the user plugin.
        this.userPlugin = (IUser) PluginFactory.getInstance().initComponent(1);
    }

    private static STJHUser instance;

    public static STJHUser getInstance() {
        if (instance == null) {
            instance = new STJHUser();
        }
        return instance;
    }

    /**
     * 登录
     */
    public void login() {
        if (userPlugin == null) {
            // The user plugin is not inited or inited failed
            return;
        }
        this.userPlugin.login();
    }

    /**
     * 切换用户
     */
    public void switchAccount(String userId, String nickName, String sign) {
        if (userPlugin == null) {
            // The user plugin is not inited or inited failed
            return;
        }
        this.userPlugin.switchAccount(userId, nickName, sign);
    }

    /**
     * 登出
     */
    public void logout() {
        if (userPlugin == null) {
            // The user plugin is not inited or inited failed
            return;
        }
        this.userPlugin.logout();
    }

    /**
     * 角色数据上报
     */
    public void reportRoleData(STJHRoleInfo roleInfo) {
        if (userPlugin == null) {
            // The user plugin is not inited or inited failed
            return;
        }
        this.userPlugin.reportRoleData(roleInfo);
    }

    /**
     * 退出
     */
    public void exit() {
        if (userPlugin == null) {
            // The user plugin is not inited or inited failed
            return;
        }
        this.userPlugin.exit();
    }

    /**
     *  实名认证
     */
    public void realNameCertification() {
        if (userPlugin == null) {
            // The user plugin is not inited or inited failed
            return;
        }
        this.userPlugin.realNameCertification();
    }

    /**
     * 查询是否防沉迷
     */
    public void queryAntiAddiction(String accountId) {
        if (userPlugin == null) {
            // The user plugin is not inited or inited failed
            return;
        }
        // The plugin call takes no arguments, so accountId does not reach it.
        this.userPlugin.queryAntiAddiction();
    }

}
