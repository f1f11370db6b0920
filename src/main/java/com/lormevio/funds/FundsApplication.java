/*
 * Sets up process-wide state at app start: it keeps itself as the static instance that getInstance
 * returns, initializes Fresco image loading, then calls AppStart.initEntryInfo with the
 * application.
 */
package com.lormevio.funds;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lormevio.nets.AppStart;

public class FundsApplication extends Application {

    private static FundsApplication sInstance;

    public static FundsApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Fresco.initialize(this);
        AppStart.initEntryInfo(this);
    }
}
