/*
 * Collects the start reply in three passes that read different parts of it: fromJson reads the app
 * block, fromConfigJson the entry and banner config, and fromAdvertisingJson the ad block. Each
 * pass writes only its own fields, so the others keep their defaults until their own pass runs.
 * The int versions start at -1 and fall back to -1 when their key is missing.
 */
package com.lormevio.data;

import org.json.JSONObject;

/**
 * What the start request returns: the newest app version ("app"), the entry and banner lists with
 * their versions ("config") and the ad list ("activityConfig"). Lists are kept as JSON text.
 */
public class UpgradInfo {
    private String mAppVersion;
    private String mContent;
    private String mUpgradeUrl;
    private int mType;
    /**
     * -1 marks a value that has not been read yet or was absent from the reply.
     */
    private int mMsgControl = -1;
    private int mEntryVersion = -1;
    private String mEntryList;
    private int mBannerVersion = -1;
    private String mBannerList;
    private int mAdvertisingVersion = -1;
    private int mAdvertisingDisplay;
    private String mAdvertisingList;

    public void fromJson(JSONObject json) {
        mAppVersion = json.optString("version");
        mContent = json.optString("content");
        mUpgradeUrl = json.optString("url");
        // optInt gives 0 when type is missing or not a number.
        mType = json.optInt("type");
    }

    public void fromConfigJson(JSONObject json) {
        // Example: a config object without entryVersion leaves mEntryVersion at -1, and a missing
        // entryList then reads as an empty string.
        mMsgControl = json.optInt("msgControl", -1);
        mEntryVersion = json.optInt("entryVersion", -1);
        // The lists are kept as raw JSON text, for the caller to parse.
        mEntryList = json.optString("entryList");
        mBannerVersion = json.optInt("bannerVersion", -1);
        mBannerList = json.optString("bannerList");
    }

    public void fromAdvertisingJson(JSONObject json) {
        mAdvertisingVersion = json.optInt("version", -1);
        // Unlike the versions, display has no -1 fallback and reads as 0 when it is missing.
        mAdvertisingDisplay = json.optInt("display");
        mAdvertisingList = json.optString("list");
    }

    public String getmAppVersion() {
        return mAppVersion;
    }

    public void setmAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String content) {
        mContent = content;
    }

    public String getmUpgradeUrl() {
        return mUpgradeUrl;
    }

    public void setmUpgradeUrl(String upgradeUrl) {
        mUpgradeUrl = upgradeUrl;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int type) {
        mType = type;
    }

    public int getmMsgControl() {
        return mMsgControl;
    }

    public int getmEntryVersion() {
        return mEntryVersion;
    }

    public String getmEntryList() {
        return mEntryList;
    }

    public int getmBannerVersion() {
        return mBannerVersion;
    }

    public String getmBannerList() {
        return mBannerList;
    }

    public int getmAdvertisingVersion() {
        return mAdvertisingVersion;
    }

    public int getmAdvertisingDisplay() {
        return mAdvertisingDisplay;
    }

    public String getmAdvertisingList() {
        return mAdvertisingList;
    }
}
