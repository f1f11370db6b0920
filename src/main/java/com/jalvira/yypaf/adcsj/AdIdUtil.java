/*
 * Maps the build's application id to two identifier strings, one for the app and one for an ad
 * position. Both methods switch on BuildConfig.APPLICATION_ID, which is fixed at build time, so
 * one build always gets the same pair. Each of the seventeen listed application ids gets the same
 * numeric suffix from both methods, so the two values returned for one build belong together.
 */
package com.jalvira.yypaf.adcsj;

import com.jalvira.yypaf.BuildConfig;

/**
 * Holds only static lookups and no state, so its methods can be called from any thread without
 * setup.
 */
public class AdIdUtil {

    /**
     * 获取穿山甲的appId
     */
    public static String getCsjAppId() {
        // A string switch matches with equals, so a case applies only when the application id is
        // exactly that text. Any other id falls through to the default.
        String appVersion = BuildConfig.APPLICATION_ID;
        String appId ;
        switch (appVersion){
            case "com.lormevio.youyugjj":
                appId = "CSJ_APP_ID_00";
                break;
            case "com.lormevio.fundzfgjj":
                appId = "CSJ_APP_ID_01";
                break;
            case "com.gongju.zfgjjcx":
                appId = "CSJ_APP_ID_02";
                break;
            case "com.lormevio.fundcx":
                appId = "CSJ_APP_ID_03";
                break;
            case "com.lormevio.fundgjj":
                appId = "CSJ_APP_ID_04";
                break;
            case "com.lormevio.fundsbgjj":
                appId = "CSJ_APP_ID_05";
                break;
            case "com.gjj.zhufang":
                appId = "CSJ_APP_ID_06";
                break;
            case "com.lormevio.fundsh":
                appId = "CSJ_APP_ID_07";
                break;
            case "com.sjgjjcx.gjjcx":
                appId = "CSJ_APP_ID_08";
                break;
            case "com.gjj.sbcx":
                appId = "CSJ_APP_ID_09";
                break;
            case "com.zssbt.sbzst":
                appId = "CSJ_APP_ID_10";
                break;
            case "com.sb.grsbcx":
                appId = "CSJ_APP_ID_11";
                break;
            case "com.sb.sbwlrz":
                appId = "CSJ_APP_ID_12";
                break;
            case "com.sb.sb":
                appId = "CSJ_APP_ID_13";
                break;
            case "com.yy.sbcx":
                appId = "CSJ_APP_ID_14";
                break;
            case "com.sb.csb":
                appId = "CSJ_APP_ID_15";
                break;
            case "com.sb.zssb":
                appId = "CSJ_APP_ID_16";
                break;
            // Unlisted application ids reuse the first entry's value rather than an empty string,
            // so a caller always gets a non-empty id.
            default:
                appId = "CSJ_APP_ID_00";
        }
        return appId;
    }

    /**
     * Same lookup as getCsjAppId, but for the position id. The cases appear in a different order
     * here, yet each pairs with the same suffix; for example, com.yy.sbcx gives suffix 14 in both
     * methods.
     */
    public static String getCsjPosId(){
        String appVersion = BuildConfig.APPLICATION_ID;
        String posId ;
        switch (appVersion){
            case "com.lormevio.youyugjj":
                posId = "CSJ_POS_ID_00";
                break;
            case "com.lormevio.fundzfgjj":
                posId = "CSJ_POS_ID_01";
                break;
            case "com.gongju.zfgjjcx":
                posId = "CSJ_POS_ID_02";
                break;
            case "com.lormevio.fundcx":
                posId = "CSJ_POS_ID_03";
                break;
            case "com.lormevio.fundgjj":
                posId = "CSJ_POS_ID_04";
                break;
            case "com.lormevio.fundsbgjj":
                posId = "CSJ_POS_ID_05";
                break;
            case "com.gjj.zhufang":
                posId = "CSJ_POS_ID_06";
                break;
            case "com.lormevio.fundsh":
                posId = "CSJ_POS_ID_07";
                break;
            case "com.sjgjjcx.gjjcx":
                posId = "CSJ_POS_ID_08";
                break;
            case "com.gjj.sbcx":
                posId = "CSJ_POS_ID_09";
                break;
            case "com.yy.sbcx":
                posId = "CSJ_POS_ID_14";
                break;
            case "com.sb.grsbcx":
                posId = "CSJ_POS_ID_11";
                break;
            case "com.zssbt.sbzst":
                posId = "CSJ_POS_ID_10";
                break;
            case "com.sb.sbwlrz":
                posId = "CSJ_POS_ID_12";
                break;
            case "com.sb.sb":
                posId = "CSJ_POS_ID_13";
                break;
            case "com.sb.csb":
                posId = "CSJ_POS_ID_15";
                break;
            case "com.sb.zssb":
                posId = "CSJ_POS_ID_16";
                break;
            // Mirrors the default in getCsjAppId, so an unlisted build gets the matching suffix-00
            // pair.
            default:
                posId = "CSJ_POS_ID_00";
        }
        return posId;
    }
}
