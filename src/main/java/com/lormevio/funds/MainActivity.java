package com.lormevio.funds;

import android.os.Bundle;

/**
 * The home screen's host.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
