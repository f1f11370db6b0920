/*
 * Builds each server endpoint by appending a fixed path to one base URL. That base is read from
 * preferences on every call, so a changed SERVER_URL applies to the next URL built.
 * getInstanceConfig makes a new instance each time, and each instance holds only the application
 * context.
 */
package com.lormevio.utils;

import android.content.Context;

import com.lormevio.funds.R;

/**
 * The server's URLs. They all hang on one base URL: the setting SERVER_URL, or the resource
 * server_url when it is not set.
 */
public class Config {

    /**
     * A preference key, not a URL; its stored value overrides the server_url resource.
     */
    public static final String SERVER_URL = "SERVER_URL";

    private final Context mContext;

    private Config(Context context) {
        // Keeps the application context so a Config does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public static Config getInstanceConfig(Context context) {
        return new Config(context);
    }

    /** The base URL, ending in "/". */
    public String getBaseUrl() {
        String url = Utility.getSpData(mContext, SERVER_URL, mContext.getString(R.string.server_url));
        // Adds the trailing slash when it is missing, so every getter can append a path without
        // one; a base of "host/api" gives "host/api/app/start".
        return url.endsWith("/") ? url : url + "/";
    }

    public String getURL_START() {
        return getBaseUrl() + "app/start";
    }

    public String getURL_LOGIN() {
        return getBaseUrl() + "user/login";
    }

    public String getURL_HOME() {
        return getBaseUrl() + "gjj/home";
    }

    public String getURL_POLICY_NEWS() {
        return getBaseUrl() + "news/list";
    }

    public String getURL_SUPPORT_CITIES_LIST() {
        return getBaseUrl() + "city/list";
    }

    public String getURL_MESSAGES() {
        return getBaseUrl() + "user/messages";
    }

    public String getURL_ADD_ACCOUNT() {
        return getBaseUrl() + "gjj/bind";
    }

    public String getURL_ACCOUNT_DETAIL() {
        return getBaseUrl() + "gjj/detail";
    }

    public String getURL_GUIDE() {
        return getBaseUrl() + "gjj/guide";
    }

    public String getURL_CREDIT_LOGIN() {
        return getBaseUrl() + "credit/login";
    }

    public String getURL_CREDIT_LOGIN_SUBMIT_YZM() {
        return getBaseUrl() + "credit/yzm";
    }

    public String getURL_CREDIT_REPORT_DETAIL() {
        return getBaseUrl() + "credit/report";
    }
}
