/*
 * Guide screen for the "extract" guide page, shown under the gjj_extract_guide title.
 */
package com.lormevio.funds;

public class ExtractGuideActivity extends GuideActivity {

    @Override
    protected String getGuideType() {
        return "extract";
    }

    @Override
    protected int getGuideTitle() {
        return R.string.gjj_extract_guide;
    }
}
