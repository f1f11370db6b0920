/*
 * Launch screen that hosts the splash fragment over the whole content area and, once the fragment
 * calls back, hands control to the main screen and closes itself.
 */
package com.jalvira.yypaf.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalvira.yypaf.view.fragment.AdGDTFragment;
import com.lormevio.funds.BaseActivity;
import com.lormevio.funds.MainActivity;

/**
 * The launcher: shows the splash fragment, which calls gotoMain when it is done.
 */
public class IntroActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start, because after recreation the fragment manager restores the splash
        // fragment itself and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new AdGDTFragment()).commit();
        }
    }

    /**
     * param is not used here.
     */
    public void gotoMain(String param) {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing after the start keeps Back on the main screen from returning to the splash.
        finish();
    }
}
