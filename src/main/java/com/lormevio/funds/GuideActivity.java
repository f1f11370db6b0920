package com.lormevio.funds;

import android.net.Uri;
import android.os.Bundle;

import com.lormevio.utils.Config;
import com.lormevio.utils.Utility;

/**
 * A guide of the user's city from the server, shown as a web page.
 */
public abstract class GuideActivity extends WebActivity {

    /** The guide's page on the server, e.g. "payment" for gjj/guide/payment.html. */
    protected abstract String getGuideType();

    protected abstract int getGuideTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(WEBPAGE_TITLE, getString(getGuideTitle()));
        getIntent().putExtra(WEBPAGE_URL, Config.getInstanceConfig(this).getURL_GUIDE() + "/" + getGuideType()
                + ".html?city=" + Uri.encode(Utility.getCity(this)));
        super.onCreate(savedInstanceState);
    }
}
