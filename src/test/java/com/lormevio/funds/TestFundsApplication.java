package com.lormevio.funds;

import com.facebook.soloader.SoLoader;

/** Robolectric's application: SoLoader has no native library folder under Robolectric. */
public class TestFundsApplication extends FundsApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
