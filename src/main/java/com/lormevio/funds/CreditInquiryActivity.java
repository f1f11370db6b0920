package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;

/**
 * The credit inquiry entry: opens the report once one was shown, else resumes the code step while
 * it is still valid for the last login name, else starts at the first login step.
 */
public class CreditInquiryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String loginName = CreditInquiryLogin1Activity.getLastLoginName(this);
        if (CreditInquiryReportActivity.getReportIsSuccess(this)) {
            startActivity(new Intent(this, CreditInquiryReportActivity.class));
        } else if (CreditInquiryLogin3Activity.getYHYZMIsEnabled(this, loginName)) {
            startActivity(CreditInquiryLogin3Activity.getIntent(this, loginName));
        } else {
            startActivity(new Intent(this, CreditInquiryLogin1Activity.class));
        }
        finish();
    }
}
