/*
 * Mutable account card, filled from a JSON object or through the setters.
 */
package com.lormevio.data;

import org.json.JSONObject;

/**
 * The home account card: balance, icon, business type (1 is social security) and the days since
 * the account was last updated.
 */
public class GjjUserData {
    /**
     * Every field stays null until fromJson or its setter runs.
     */
    private String cbalance;
    private String icon;
    private String businessType;
    private String updateddays;

    /**
     * optString does not throw: a missing key gives an empty string, so after fromJson none of the
     * four fields is null.
     */
    public void fromJson(JSONObject json) {
        cbalance = json.optString("cbalance");
        icon = json.optString("icon");
        businessType = json.optString("businessType");
        updateddays = json.optString("updateddays");
    }

    public String getCbalance() {
        return cbalance;
    }

    public void setCbalance(String cbalance) {
        this.cbalance = cbalance;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getUpdateddays() {
        return updateddays;
    }

    public void setUpdateddays(String updateddays) {
        this.updateddays = updateddays;
    }
}
