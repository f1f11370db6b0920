/*
 * Shows the server's payment guide page for the user's chosen city.
 */
package com.lormevio.funds;

public class PaymentGuideActivity extends GuideActivity {

    @Override
    protected String getGuideType() {
        // Makes the page URL end in "/payment.html?city=" plus the encoded city.
        return "payment";
    }

    @Override
    protected int getGuideTitle() {
        return R.string.gjj_payment_guide;
    }
}
