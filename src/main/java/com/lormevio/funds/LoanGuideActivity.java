/*
 * Guide screen for the "loan" guide page, shown under the gjj_loan_guide title.
 */
package com.lormevio.funds;

public class LoanGuideActivity extends GuideActivity {

    @Override
    protected String getGuideType() {
        return "loan";
    }

    @Override
    protected int getGuideTitle() {
        return R.string.gjj_loan_guide;
    }
}
