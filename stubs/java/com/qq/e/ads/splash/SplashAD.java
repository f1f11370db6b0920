// Stand-in for the GDT ad SDK's splash ad (com.qq.e.ads.splash.SplashAD), an ad service that is not
// rebuilt: every fetch answers "no fill" through onNoAD, on the main thread, after the fetch.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    public static final int NO_FILL = 5004;

    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String posId, String appId,
                    final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_FILL, "no ad fill"));
            }
        });
    }
}
