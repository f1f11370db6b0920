/*
 * Shows the credit report for the account last used on the login screens. Creation stores a
 * per-mobile-number flag that getReportIsSuccess reads, and triggers a pull refresh when the
 * network is up. Each refresh posts to the report endpoint, turns the "report" array into data
 * objects with Gson, picks the entry whose login name equals the last login name and fills the
 * summary views through updateReportLayout. The chosen entry is kept in mReportData, which the
 * four record sections read to build the detail maps passed to CreditInquiryReportDetailActivity.
 * The newest-report button clears the flag and reopens the inquiry screen.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormevio.data.CreditInquiryReportData;
import com.lormevio.data.RequestMsg;
import com.lormevio.nets.CyHttpInterface;
import com.lormevio.nets.OkhttpUtils;
import com.lormevio.ui.RefreshLayout;
import com.lormevio.utils.Config;
import com.lormevio.utils.NumberUtil;
import com.lormevio.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class CreditInquiryReportActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Prefix of the preference key; "_" and the user's mobile number are appended so each user has
     * a separate flag.
     */
    private static final String CREDIT_INQUIRY_REPORT_IS_SUCCESS = "CREDIT_INQUIRY_REPORT_IS_SUCCESS";
    private TextView mNewestReportBtn;
    private TextView mReportNo;
    private TextView mReportDate;
    private TextView mReportViolate;
    private TextView mReportName;
    private TextView mReportMarital;
    private TextView mReportIdCard;
    private TextView mCreditAccountNum;
    private TextView mCreditNoCancellationNum;
    private TextView mCreditGuaranteeNum;
    private TextView mCreditOverdueNum;
    private TextView mCreditOverdueSeriousNum;
    private TextView mCreditOverdueSeriousTip;
    private TextView mLoanAccountNum;
    private TextView mLoanNoCancellationNum;
    private TextView mLoanGuaranteeNum;
    private TextView mLoanOverdueNum;
    private TextView mLoanOverdueSeriousNum;
    private TextView mLoanOverdueSeriousTip;
    private TextView mCreditArrearsNum;
    private TextView mCreditJudgmentNum;
    private TextView mCreditExecutionNum;
    private TextView mCreditPunishNum;
    private TextView mCreditTaxesNum;
    private TextView mCreditOrgsQueryNum;
    private TextView mCreditPersonalQueryNum;
    private FrameLayout mCreditRecordsLayout;
    private FrameLayout mLoanRecordsLayout;
    private FrameLayout mCommonRecordsLayout;
    private FrameLayout mQueryRecordsLayout;
    private RefreshLayout mRefreshLayout;

    /**
     * Stays null until a response holds an entry for the last login name; every section click
     * checks it and does nothing while it is null.
     */
    private CreditInquiryReportData mReportData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_inquiry_report);
        initView();

        // Offline, no refresh is started and the views keep their layout defaults until the user
        // pulls to refresh.
        if(isNetConneted()) {
            mRefreshLayout.autoRefresh();
        }

        // Set on every creation, whether or not the report later loads.
        Utility.setSpData(this, CREDIT_INQUIRY_REPORT_IS_SUCCESS+"_"+UserInfoActivity.getUserMobileNo(this), "true");
    }

    /**
     * Only the exact string "true" counts; a cleared or missing value returns false.
     */
    public static boolean getReportIsSuccess(Context context){
        return "true".equals(Utility.getSpData(context, CREDIT_INQUIRY_REPORT_IS_SUCCESS+"_"+UserInfoActivity.getUserMobileNo(context)));
    }

    private void initView(){
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(getString(R.string.gjj_credit_inquiry_report));
        mRefreshLayout = findViewById(R.id.credit_report_refresh_layout);
        // loadReportData is reached only through this listener, so both the automatic refresh and
        // manual pulls depend on it.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadReportData();
            }
        });

        mNewestReportBtn = findViewById(R.id.credit_newest_report_btn);
        mNewestReportBtn.setOnClickListener(this);
        mCreditRecordsLayout = findViewById(R.id.credit_records_layout);
        mCreditRecordsLayout.setOnClickListener(this);
        mLoanRecordsLayout = findViewById(R.id.loan_records_layout);
        mLoanRecordsLayout.setOnClickListener(this);
        mCommonRecordsLayout = findViewById(R.id.credit_common_records_layout);
        mCommonRecordsLayout.setOnClickListener(this);
        mQueryRecordsLayout = findViewById(R.id.credit_query_records_layout);
        mQueryRecordsLayout.setOnClickListener(this);

        mReportNo = findViewById(R.id.credit_report_no);
        mReportDate = findViewById(R.id.credit_report_date);
        mReportViolate = findViewById(R.id.credit_report_violate);
        mReportName = findViewById(R.id.credit_report_name);
        mReportMarital = findViewById(R.id.credit_report_marital);
        mReportIdCard = findViewById(R.id.credit_report_idcard);
        mCreditAccountNum = findViewById(R.id.credit_account_number);
        mCreditNoCancellationNum = findViewById(R.id.credit_no_cancellation_number);
        mCreditGuaranteeNum = findViewById(R.id.credit_guarantee_number);
        mCreditOverdueNum = findViewById(R.id.credit_overdue_number);
        mCreditOverdueSeriousNum = findViewById(R.id.credit_overdue_serious_number);
        mCreditOverdueSeriousTip = findViewById(R.id.credit_overdue_serious_number_tip);
        mLoanAccountNum = findViewById(R.id.loan_account_number);
        mLoanNoCancellationNum = findViewById(R.id.loan_no_cancellation_number);
        mLoanGuaranteeNum = findViewById(R.id.loan_guarantee_number);
        mLoanOverdueNum = findViewById(R.id.loan_overdue_number);
        mLoanOverdueSeriousNum = findViewById(R.id.loan_overdue_serious_number);
        mLoanOverdueSeriousTip = findViewById(R.id.loan_overdue_serious_number_tip);
        mCreditArrearsNum = findViewById(R.id.credit_arrears_number);
        mCreditJudgmentNum = findViewById(R.id.credit_judgment_number);
        mCreditExecutionNum = findViewById(R.id.credit_execution_number);
        mCreditPunishNum = findViewById(R.id.credit_punish_number);
        mCreditTaxesNum = findViewById(R.id.credit_taxes_number);
        mCreditOrgsQueryNum = findViewById(R.id.credit_orgs_query_number);
        mCreditPersonalQueryNum = findViewById(R.id.credit_personal_query_number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.credit_newest_report_btn:
                // Clearing the flag makes getReportIsSuccess false, so callers treat the report as
                // not yet fetched.
                Utility.setSpData(this, CREDIT_INQUIRY_REPORT_IS_SUCCESS+"_"+UserInfoActivity.getUserMobileNo(this), "");
                Intent intent = new Intent(this, CreditInquiryActivity.class);
                // Starts the inquiry screen in a new task and finishes this one, so back does not
                // return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.credit_records_layout:
                // Maps each section heading to its list from the report; credit cards use types 0
                // to 2, loans types 5 and 6, public records types 7 to 11 and queries types 3 and
                // 4.
                if(mReportData != null) {
                    HashMap<String, List<String>> detailsMap = new HashMap<>();
                    detailsMap.put("发生过逾期的贷记卡账户明细", mReportData.getType0());
                    detailsMap.put("从未逾期和透支未超过60天的准贷记卡账户明细", mReportData.getType1());
                    detailsMap.put("透支超过60天的准贷记卡账户明细", mReportData.getType2());

                    Intent detailIntent = CreditInquiryReportDetailActivity.getIntent(this, detailsMap, "信用卡记录明细");
                    startActivity(detailIntent);
                }
                break;
            case R.id.loan_records_layout:
                if(mReportData != null) {
                    HashMap<String, List<String>> detailsMap = new HashMap<>();
                    detailsMap.put("发生过逾期的账户明细", mReportData.getType5());
                    detailsMap.put("未逾期的账户明细", mReportData.getType6());

                    Intent detailIntent = CreditInquiryReportDetailActivity.getIntent(this, detailsMap, "贷款记录明细");
                    startActivity(detailIntent);
                }
                break;
            case R.id.credit_common_records_layout:
                if(mReportData != null) {
                    HashMap<String, List<String>> detailsMap = new HashMap<>();
                    detailsMap.put("欠税记录", mReportData.getType7());
                    detailsMap.put("民事判决记录", mReportData.getType8());
                    detailsMap.put("强制执行记录", mReportData.getType9());
                    detailsMap.put("行政处罚记录", mReportData.getType10());
                    detailsMap.put("电信欠费记录", mReportData.getType11());

                    Intent detailIntent = CreditInquiryReportDetailActivity.getIntent(this, detailsMap, "公共记录明细");
                    startActivity(detailIntent);
                }
                break;
            case R.id.credit_query_records_layout:
                if(mReportData != null) {
                    HashMap<String, List<String>> detailsMap = new HashMap<>();
                    detailsMap.put("机构查询明细", mReportData.getType3());
                    detailsMap.put("个人查询明细", mReportData.getType4());

                    Intent detailIntent = CreditInquiryReportDetailActivity.getIntent(this, detailsMap, "查询记录明细");
                    startActivity(detailIntent);
                }
                break;
            default:
                break;
        }
    }

    private void loadReportData(){
        // No form fields are sent; the request carries only what OkhttpUtils adds itself.
        OkhttpUtils.postRequest(this, Config.getInstanceConfig(this).getURL_CREDIT_REPORT_DETAIL(), null, new CyHttpInterface() {
            @Override
            public void postResult(RequestMsg msg) {
                // Called before any checks so the refresh indicator stops on every outcome,
                // including error codes and parse failures.
                mRefreshLayout.refreshComplete(null);
                if (msg.getCode() != 1) {
                    if (TextUtils.isEmpty(msg.getDesc())) {
                        showToast(getString(R.string.gjj_friendly_error_toast));
                    } else {
                        showToast(msg.getDesc());
                    }
                } else {
                    // optJSONArray returns null when "report" is absent or not an array, in which
                    // case nothing is updated.
                    JSONArray rptArray = msg.getResult().optJSONArray("report");
                    if(rptArray != null) {
                        try {
                            // The TypeToken supplies the generic List type that Gson cannot infer
                            // from a class literal; malformed JSON throws JsonSyntaxException and
                            // is ignored below.
                            List<CreditInquiryReportData> rptList = new Gson().fromJson(rptArray.toString(), new TypeToken<List<CreditInquiryReportData>>(){}.getType());
                            if(rptList != null && rptList.size()>0){
                                // show the report belonging to the last logged-in account
                                for (CreditInquiryReportData rptItem : rptList) {
                                    // The first entry whose login name matches wins; with no
                                    // match, mReportData and the views keep their previous values.
                                    if(CreditInquiryLogin1Activity.getLastLoginName(CreditInquiryReportActivity.this).equals(rptItem.getLoginName())){
                                        mReportData = rptItem;
                                        updateReportLayout(mReportData);
                                        break;
                                    }
                                }
                            }

                        }catch (JsonSyntaxException e){

                        }
                    }
                }
            }
        });
    }

    /**
     * Copies the report's string fields straight into the views; only the default count gets a
     * suffix, and the two serious-overdue counts also change color.
     */
    private void updateReportLayout(CreditInquiryReportData reportData){
        mReportNo.setText(reportData.getReportNo());
        mReportDate.setText(reportData.getReportDate());
        mReportViolate.setText(reportData.getDefaultNum()+"条违约记录");
        mReportName.setText(reportData.getRealName());
        mReportMarital.setText(reportData.getMaritalStatus());
        mReportIdCard.setText(reportData.getIdCard());
        mCreditAccountNum.setText(reportData.getCreditCcNo());
        mCreditNoCancellationNum.setText(reportData.getCreditCuNo());
        mCreditGuaranteeNum.setText(reportData.getCreditCgNo());
        mCreditOverdueNum.setText(reportData.getCreditCoNo());
        // Counts above zero turn the number and its tip red, e.g. "3" gives red and "0" gives
        // grey; setting both colors in each branch resets the red when a later report drops to
        // zero.
        int creditSoNo = NumberUtil.getInt(reportData.getCreditSoNo());
        if(creditSoNo > 0) {
            mCreditOverdueSeriousNum.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_amount_red));
            mCreditOverdueSeriousTip.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_amount_red));
        }else {
            mCreditOverdueSeriousNum.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_second_2));
            mCreditOverdueSeriousTip.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_second_2));
        }
        mCreditOverdueSeriousNum.setText(reportData.getCreditSoNo());
        mLoanAccountNum.setText(reportData.getLoanCcNo());
        mLoanNoCancellationNum.setText(reportData.getLoanCuNo());
        mLoanGuaranteeNum.setText(reportData.getLoanCgNo());
        mLoanOverdueNum.setText(reportData.getLoanCoNo());
        // Same color rule as for credit cards, applied to the loan serious-overdue count and its
        // tip.
        int loanSoNo = NumberUtil.getInt(reportData.getLoanSoNo());
        if(loanSoNo > 0) {
            mLoanOverdueSeriousNum.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_amount_red));
            mLoanOverdueSeriousTip.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_amount_red));
        }else {
            mLoanOverdueSeriousNum.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_second_2));
            mLoanOverdueSeriousTip.setTextColor(ContextCompat.getColor(this, R.color.gjj_text_second_2));
        }
        mLoanOverdueSeriousNum.setText(reportData.getLoanSoNo());
        // Public record counts and institutional and personal query counts, shown as received.
        mCreditArrearsNum.setText(reportData.getItaNo());
        mCreditJudgmentNum.setText(reportData.getIcjNo());
        mCreditExecutionNum.setText(reportData.getIceNo());
        mCreditPunishNum.setText(reportData.getIapNo());
        mCreditTaxesNum.setText(reportData.getIotNo());
        mCreditOrgsQueryNum.setText(reportData.getImiNo());
        mCreditPersonalQueryNum.setText(reportData.getIpiNo());
    }
}
