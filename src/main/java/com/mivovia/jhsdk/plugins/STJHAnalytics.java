package com.mivovia.jhsdk.plugins;

import com.mivovia.jhsdk.STJHSDK.IAnalytics;
import com.mivovia.jhsdk.PluginFactory;

/**
 * @describe: 聚合统计接口
 */
public class STJHAnalytics {

    /**
     * Stays null until init() runs, or after it if the factory returns null. Every call below is
     * then a silent no-op.
     */
    private IAnalytics analyticsPlugin;

    private STJHAnalytics() {}

    /**
     * Created lazily on the first getInstance() call and reused after that.
     */
    private static STJHAnalytics instance;

    public static STJHAnalytics getInstance() {
        if (instance == null) {
            instance = new STJHAnalytics();
        }
        return instance;
    }

    public void init() {
        // 6 is the component key passed to PluginFactory for analytics. Calling init again
        // replaces the plugin with whatever the factory returns now.
        analyticsPlugin = (IAnalytics) PluginFactory.getInstance().initComponent(IAnalytics.PLUGIN_TYPE);
    }

    public void startLevel(String levelName) {
        if (analyticsPlugin == null) {
            // The analytics plugin is not inited or inited failed
            return;
        }
        this.analyticsPlugin.startLevel(levelName);
    }

    public void failLevel(String levelName) {
        if (analyticsPlugin == null) {
            // The analytics plugin is not inited or inited failed
            return;
        }
        this.analyticsPlugin.failLevel(levelName);
    }

    public void finishLevel(String levelName) {
        if (analyticsPlugin == null) {
            // The analytics plugin is not inited or inited failed
            return;
        }
        this.analyticsPlugin.finishLevel(levelName);
    }

    public void startTask(String taskId, String taskName) {
        if (analyticsPlugin == null) {
            // The analytics plugin is not inited or inited failed
            return;
        }
        this.analyticsPlugin.startTask(taskId, taskName);
    }

    /**
     * Only a task ID is passed, unlike startTask, which also takes a task name.
     */
    public void failTask(String taskId) {
        if (analyticsPlugin == null) {
            // The analytics plugin is not inited or inited failed
            return;
        }
        this.analyticsPlugin.failTask(taskId);
    }

    public void finishTask(String taskId) {
        if (analyticsPlugin == null) {
            // The analytics plugin is not inited or inited failed
            return;
        }
        this.analyticsPlugin.finishTask(taskId);
    }

    /**
     * The real and virtual currency amounts pass through unchanged; no check is made here.
     */
    public void pay(double realCurrency, int virtualCurrency) {
        if (analyticsPlugin == null) {
            // The analytics plugin is not inited or inited failed
            return;
        }
        this.analyticsPlugin.pay(realCurrency, virtualCurrency);
    }

    public void buy(String item, int count, double price) {
        if (analyticsPlugin == null) {
            // The analytics plugin is not inited or inited failed
            return;
        }
        this.analyticsPlugin.buy(item, count, price);
    }

    public void use(String item, int count, double price) {
        if (analyticsPlugin == null) {
            // The analytics plugin is not inited or inited failed
            return;
        }
        this.analyticsPlugin.use(item, count, price);
    }

    /**
     * Virtual currency gained: its type, number and value, plus the channel it came through.
     */
    public void bonus(String coinType, int coinNumber, double virtualCurrency, int channel) {
        if (analyticsPlugin == null) {
            // The analytics plugin is not inited or inited failed
            return;
        }
        this.analyticsPlugin.bonus(coinType, coinNumber, virtualCurrency, channel);
    }

    public void login(String userId) {
        if (analyticsPlugin == null) {
            // The analytics plugin is not inited or inited failed
            return;
        }
        this.analyticsPlugin.login(userId);
    }

    public void logout() {
        if (analyticsPlugin == null) {
            // The analytics plugin is not inited or inited failed
            return;
        }
        this.analyticsPlugin.logout();
    }

    public void levelup(int level) {
        if (analyticsPlugin == null) {
            // The analytics plugin is not inited or inited failed
            return;
        }
        this.analyticsPlugin.levelup(level);
    }

}
