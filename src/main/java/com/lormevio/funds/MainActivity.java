/*
 * Puts FundMainFragment into the content view only on a fresh start; on recreation the fragment
 * manager restores the existing fragment instead of adding a second one.
 */
package com.lormevio.funds;

import android.os.Bundle;

/**
 * The home screen's host: shows FundMainFragment.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new FundMainFragment()).commit();
        }
    }
}
