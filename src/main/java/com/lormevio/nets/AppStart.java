/*
 * Seeds and refreshes the app's locally stored start-up data, all held as string key/value pairs
 * read and written through Utility. initEntryInfo writes built-in default JSON lists for home
 * entries, banners, an advertisement and a loan banner, each guarded by its own "cached" flag so
 * it runs once per flag key. doStartTask posts to the configured start URL, parses the "results"
 * object into an UpgradInfo, stores the upgrade fields and contact numbers, and hands the
 * UpgradInfo to the caller's StartCallBack.
 */
package com.lormevio.nets;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lormevio.data.RequestMsg;
import com.lormevio.data.UpgradInfo;
import com.lormevio.utils.Config;
import com.lormevio.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppStart {

    private static final String TAG = "AppStart";

    /**
     * The string values of these keys, including the UPGREADE spellings, are what earlier installs
     * stored data under, so editing a value makes existing stored data unreachable.
     */
    public static final String UPGRADE_VERSION = "UPGRADE_VERSION";

    public static final String UPGRADE_CONTENT = "UPGRADE_CONTENT";

    public static final String UPGREADE_URL = "UPGREADE_URL";

    public static final String UPGREADE_TYPE = "UPGREADE_TYPE";

    public static final String ENTRY_VERSION = "ENTRY_VERSION";

    public static final String ENTRY_LIST = "ENTRY_LIST";

    /**
     * The numeric suffix on a cached flag is part of its key: a new suffix looks like a fresh
     * install to initEntryInfo, which then overwrites the matching defaults once.
     */
    public static final String IS_FIRST_ENTRY_CACHED = "IS_FIRST_ENTRY_CACHED_2";

    public static final String BANNER_VERSION = "BANNER_VERSION";

    public static final String BANNER_LIST = "BANNER_LIST";

    public static final String IS_FIRST_BANNER_CACHED = "IS_FIRST_BANNER_CACHED";

    public static final String ADVERTISING_VERSION = "ADVERTISING_VERSION";

    public static final String ADVERTISING_LIST = "ADVERTISING_LIST";

    public static final String ADVERTISING_DISPLAY = "ADVERTISING_DISPLAY";

    public static final String CHECK_UPDATE_TIME = "CHECK_UPDATE_TIME";

    public static final String IS_FIRST_ADVERTISING_CACHED = "IS_FIRST_ADVERTISING_CACHED_4";

    public static final String IS_FIRST_ADVERTISING_DISPLAY_CACHED = "IS_FIRST_ADVERTISING_DISPLAY_CACHED_";

    public static final String IS_FIRST_LOAN_CACHED = "IS_FIRST_LOAN_CACHED_1";

    public static final String SP_CONTACT_QQ = "SP_CONTACT_QQ";

    public static final String ONLINE_SERVICE_TYPE = "ONLINE_SERVICE_TYPE";

    /**
     * upgradeCallBack is called only after the whole start response has been parsed without a
     * NullPointerException.
     */
    public interface StartCallBack {
        void upgradeCallBack(UpgradInfo upgradInfo);
    }

    /**
     * Each block is independent: it checks its own flag, writes the version and list, and sets the
     * flag last, so an interruption before the flag is written leads to a full rewrite on the next
     * call.
     */
    public static void initEntryInfo(Context context) {
        if (!"true".equals(Utility.getSpData(context, IS_FIRST_ENTRY_CACHED))) {
            String entry_list = "[{\"type\":1,\"logincheck\":1,\"title\":\"查社保\",\"img\":\"res://gjj_ss_inquiry\",\"target\":\"intent:#Intent;component=pkg/com.lormevio.funds.AddAccountActivity;i.PARAM_DEFAULT_BUSINESS_TYPE=1;end\"},{\"type\":1,\"logincheck\":1,\"title\":\"查征信\",\"img\":\"res://gjj_credit_inquiry\",\"target\":\"intent:#Intent;component=pkg/com.lormevio.funds.CreditInquiryActivity;end\"},{\"type\":0,\"logincheck\":0,\"title\":\"信用卡办理\",\"img\":\"res://gjj_credit_card\",\"target\":\"http://cardshop.example/5/coop/index.html?ADTAG=gjj-1&ichannelid=142\"},{\"type\":1,\"logincheck\":0,\"title\":\"缴存指南\",\"img\":\"res://gjj_payment_inquiry\",\"target\":\"intent:#Intent;component=pkg/com.lormevio.funds.PaymentGuideActivity;end\"},{\"type\":1,\"logincheck\":0,\"title\":\"贷款指南\",\"img\":\"res://gjj_loan_guide\",\"target\":\"intent:#Intent;component=pkg/com.lormevio.funds.LoanGuideActivity;end\"},{\"type\":1,\"logincheck\":0,\"title\":\"提取指南\",\"img\":\"res://gjj_extract\",\"target\":\"intent:#Intent;component=pkg/com.lormevio.funds.ExtractGuideActivity;end\"},{\"type\":1,\"logincheck\":0,\"title\":\"房贷计算器\",\"img\":\"res://gjj_calculator\",\"target\":\"intent:#Intent;component=pkg/com.lormevio.funds.LoanCalculatorActivity;end\"},{\"type\":1,\"logincheck\":0,\"title\":\"全部服务\",\"img\":\"res://gjj_externs\",\"target\":\"intent:#Intent;component=pkg/com.lormevio.funds.ServiceCenterActivity;end\"}]";
            Utility.setSpData(context, ENTRY_VERSION, "11");
            Utility.setSpData(context, ENTRY_LIST, entry_list);
            Utility.setSpData(context, IS_FIRST_ENTRY_CACHED, "true");
        }
        if (!"true".equals(Utility.getSpData(context, IS_FIRST_BANNER_CACHED))) {
            String banner_list = "[{\"type\":0,\"logincheck\":0,\"title\":\"公积金专享贷款\",\"img\":\"res://gjj_banner_loan\",\"target\":\"https://partner.example/h5tuiguang/aff?ref=YOUR_REF_ID&sid=gjj01\"},{\"type\":0,\"logincheck\":0,\"title\":\"交行信用卡申请\",\"img\":\"http://static.example/image/home/banner_jhxykshengqing.png\",\"target\":\"http://cardshop.example/5/card/bank.html?ichannelid=101\"}]";
            Utility.setSpData(context, BANNER_VERSION, "11");
            Utility.setSpData(context, BANNER_LIST, banner_list);
            Utility.setSpData(context, IS_FIRST_BANNER_CACHED, "true");
        }
        // The advertising default also stores ADVERTISING_DISPLAY as "1" alongside its version and
        // list.
        if (!"true".equals(Utility.getSpData(context, IS_FIRST_ADVERTISING_CACHED))) {
            String banner_list = "[{\"img\":\"res://gjj_home_ad\",\"type\":\"0\",\"iosTarget\":\"\",\"target\":\"intent:#Intent;component=pkg/com.lormevio.funds.WebActivity;S.WEBPAGE_TITLE=;S.WEBPAGE_URL=http://static.example/down/loan/hdsq.html?cloanproid=xiaoying001;end\",\"param\":\"1\",\"logincheck\":\"1\"}]";
            Utility.setSpData(context, ADVERTISING_VERSION, "1");
            Utility.setSpData(context, ADVERTISING_DISPLAY, "1");
            Utility.setSpData(context, ADVERTISING_LIST, banner_list);
            Utility.setSpData(context, IS_FIRST_ADVERTISING_CACHED, "true");
        }
        if (!"true".equals(Utility.getSpData(context, IS_FIRST_LOAN_CACHED))) {
            String banner_list = "[{\"img\":\"http://static.example/image/home/loan_banner.png\",\"type\":\"1\",\"iosTarget\":\"\",\"target\":\"\"}]";
            // These two keys are written as literals rather than through the constants above, so
            // any reader must use the exact same strings.
            Utility.setSpData(context, "LOAN_BANNER_VERSION", "1");
            Utility.setSpData(context, "LOAN_BANNER_LIST", banner_list);
            Utility.setSpData(context, IS_FIRST_LOAN_CACHED, "true");
        }
    }

    /**
     * The request is posted with no parameters; all work on the response happens later in
     * postResult.
     */
    public static void doStartTask(final Context context, final StartCallBack callBack) {

        final CyHttpInterface httpCallBack = new CyHttpInterface() {
            @Override
            public void postResult(RequestMsg msg) {
                try {
                    JSONObject jsonResult = msg.getResult();
                    // If "results" is absent, results is null and the next optJSONObject call
                    // throws a NullPointerException, which the catch below logs, so the callback
                    // is not called.
                    JSONObject results = jsonResult.optJSONObject("results");

                    UpgradInfo upgradInfo = new UpgradInfo();

                    //解析升级json
                    JSONObject jsonUpgrad = results.optJSONObject("app");
                    upgradInfo.fromJson(jsonUpgrad);

                    //缓存升级数据
                    Utility.setSpData(context, UPGRADE_CONTENT, upgradInfo.getmContent());
                    Utility.setSpData(context, UPGRADE_VERSION, upgradInfo.getmAppVersion());
                    // The type is stored as text by concatenating with an empty string, since
                    // stored values are strings.
                    Utility.setSpData(context, UPGREADE_TYPE, "" + upgradInfo.getmType());
                    Utility.setSpData(context, UPGREADE_URL, upgradInfo.getmUpgradeUrl());

                    // 解析配置接口
                    JSONObject jsonConfig = results.optJSONObject("config");
                    upgradInfo.fromConfigJson(jsonConfig);

                    // 解析广告接口
                    JSONObject jsonActivityConfig = results.optJSONObject("activityConfig");
                    upgradInfo.fromAdvertisingJson(jsonActivityConfig);

                    //联系QQ列表
                    JSONArray jsonArrayQQ = results.optJSONArray("qqlist");
                    // Each non-empty "cqqnum" gets a trailing comma; for items "111", "" and "222"
                    // the stored value is "111,222,".
                    if(jsonArrayQQ != null && jsonArrayQQ.length() > 0){
                        String strQQNum = "";
                        for(int i=0; i< jsonArrayQQ.length(); i++){
                            JSONObject jsonQQItem = (JSONObject)jsonArrayQQ.opt(i);
                            String qqNum = jsonQQItem.optString("cqqnum");
                            if(!TextUtils.isEmpty(qqNum)){
                                strQQNum += qqNum + ",";
                            }
                        }
                        // If no item has a number, the stored value is left untouched, so an
                        // earlier list survives.
                        if(!TextUtils.isEmpty(strQQNum)) {
                            //保存联系QQ列表
                            Utility.setSpData(context, SP_CONTACT_QQ, strQQNum);
                        }
                    }

                    callBack.upgradeCallBack(upgradInfo);

                } catch (NullPointerException e) {
                    Log.e(TAG, e.toString());
                }
            }
        };

        String url = Config.getInstanceConfig(context).getURL_START();

        // The application context, not the given one, is passed to the HTTP helper.
        OkhttpUtils.postRequest(context.getApplicationContext(), url, null, httpCallBack);
    }
}
