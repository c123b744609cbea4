/*
 * Passes purchase, registration, level-up, role-creation and login events straight to the static
 * GameReportHelper calls, one call per method, with the arguments unchanged.
 */
package com.ellerel.shenshou.toutiao;

import com.bytedance.applog.GameReportHelper;

public class ToutiaoUtil {

    /**
     * Arguments go through in the same order; amount is an int, so a fractional amount cannot be
     * passed.
     */
    public void setPurchase(String type, String name, String id, int num, String channel, String currency, boolean isSuccess, int amount) {
        GameReportHelper.onEventPurchase(type, name, id, num, channel, currency, isSuccess, amount);
    }

    public void setRegister(String method, boolean isSuccess) {
        GameReportHelper.onEventRegister(method, isSuccess);
    }

    public void setUpdateLevel(int level) {
        GameReportHelper.onEventUpdateLevel(level);
    }

    public void accountCreate(String openId) {
        GameReportHelper.onEventCreateGameRole(openId);
    }

    public void login(String method, boolean isSuccess) {
        GameReportHelper.onEventLogin(method, isSuccess);
    }
}
