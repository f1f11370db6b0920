package com.lormevio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.lormevio.funds.FundsApplication;
import com.lormevio.funds.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utility {

    private static final String SP_NAME = "funds";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when there is none. */
    public static String getSpData(Context context, String key) {
        return getSpData(context, key, "");
    }

    public static String getSpData(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setSpData(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /** A path without a scheme is taken as relative to the server's base URL. */
    public static String fillUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url == null ? "" : url;
        }
        String baseUrl = Config.getInstanceConfig(FundsApplication.getInstance()).getBaseUrl();
        return baseUrl + (url.startsWith("/") ? url.substring(1) : url);
    }

    /** Opens the dialer with the number. */
    public static void makeCall(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The chosen city, or the default city when none is chosen. */
    public static String getCity(Context context) {
        return getSpData(context, "PARAMS_USER_CITY", context.getString(R.string.gjj_default_city));
    }

    public static boolean isLogined(Context context) {
        return !TextUtils.isEmpty(getSpData(context, "accessToken"));
    }

    /** The amount with thousands separators and two decimals, e.g. "12345.6" gives "12,345.60". */
    public static String getMoneyString(String money, double defValue) {
        double value;
        try {
            value = Double.parseDouble(money.trim());
        } catch (NumberFormatException | NullPointerException e) {
            value = defValue;
        }
        return new DecimalFormat("#,##0.00").format(value);
    }

    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** Parses text into out[0]; false when it is no whole number. */
    public static boolean tryParseInt(String text, int[] out) {
        try {
            out[0] = Integer.parseInt(text.trim());
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
