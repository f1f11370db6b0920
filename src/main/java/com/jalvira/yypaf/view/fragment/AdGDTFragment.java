/*
 * Shows a splash ad through the com.qq.e SplashAD SDK while the app starts, then hands control to
 * the hosting IntroActivity's main screen. onCreateView first collects the required permissions
 * that are not granted. If any are missing, no ad is loaded: the fragment asks for them and then
 * leaves, or leaves at once when this build has no splash position id. With every permission
 * granted it loads the ad, and the SDK drives the rest through the SplashADListener callbacks. The
 * canJump flag, shared by onADDismissed, onPause and onResume, holds back the jump while the
 * fragment is paused. A main-thread handler delays the jump after a failed load.
 */
package com.jalvira.yypaf.view.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lormevio.funds.BaseFragment;
import com.jalvira.yypaf.BuildConfig;
import com.jalvira.yypaf.R;
import com.jalvira.yypaf.view.activity.IntroActivity;

import java.util.ArrayList;
import java.util.List;

public class AdGDTFragment extends BaseFragment implements SplashADListener {

    private SplashAD splashAd;
    private TextView skipView;
    private ImageView splashHolder;
    /**
     * True once the fragment has resumed, or once the ad was dismissed while paused; onPause
     * clears it. The field is public, so code outside this class can also read or write it.
     */
    public boolean canJump = false;
    /**
     * Minimum time in ms, counted from the ad request, before a failed load jumps to main. Only
     * onNoAD uses it.
     */
    private int timeoutMillis = 2000;
    /**
     * Set in loadSplashAd; it stays 0 if no ad was requested.
     */
    private long startTime = 0;
    /**
     * Bound to the main looper so the delayed jump runs on the UI thread. onDestroy clears its
     * pending callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns an empty string for any application id not listed, and onCreateView reads empty as
     * "no splash slot for this build". com.yy.sbcx and com.gjj.sbcx share one id.
     */
    private String getSplashPosId() {
        String appVersion = BuildConfig.APPLICATION_ID;
        String splashPosId;
        switch (appVersion) {
            case "com.lormevio.youyugjj":
                splashPosId = "SPLASH_POS_ID_00";
                break;
            case "com.lormevio.fundcx":
                splashPosId = "SPLASH_POS_ID_01";
                break;
            case "com.lormevio.fundgjj":
                splashPosId = "SPLASH_POS_ID_02";
                break;
            case "com.lormevio.fundsh":
                splashPosId = "SPLASH_POS_ID_03";
                break;
            case "com.sjgjjcx.gjjcx":
                splashPosId = "SPLASH_POS_ID_04";
                break;
            case "com.yy.sbcx":
            case "com.gjj.sbcx":
                splashPosId = "SPLASH_POS_ID_05";
                break;
            case "com.zssbt.sbzst":
                splashPosId = "SPLASH_POS_ID_06";
                break;
            case "com.sb.sbwlrz":
                splashPosId = "SPLASH_POS_ID_07";
                break;
            case "com.sb.sb":
                splashPosId = "SPLASH_POS_ID_08";
                break;
            case "com.sb.csb":
                splashPosId = "SPLASH_POS_ID_09";
                break;
            case "com.sb.zssb":
                splashPosId = "SPLASH_POS_ID_10";
                break;
            default:
                splashPosId = "";
        }
        return splashPosId;
    }

    /**
     * Uses the same case list as getSplashPosId, so both return empty for the same unlisted
     * builds.
     */
    private String getSplashAppId() {
        String appVersion = BuildConfig.APPLICATION_ID;
        String splashAppId;
        switch (appVersion) {
            case "com.lormevio.youyugjj":
                splashAppId = "SPLASH_APP_ID_00";
                break;
            case "com.lormevio.fundcx":
                splashAppId = "SPLASH_APP_ID_01";
                break;
            case "com.lormevio.fundgjj":
                splashAppId = "SPLASH_APP_ID_02";
                break;
            case "com.lormevio.fundsh":
                splashAppId = "SPLASH_APP_ID_03";
                break;
            case "com.sjgjjcx.gjjcx":
                splashAppId = "SPLASH_APP_ID_04";
                break;
            case "com.yy.sbcx":
            case "com.gjj.sbcx":
                splashAppId = "SPLASH_APP_ID_05";
                break;
            case "com.zssbt.sbzst":
                splashAppId = "SPLASH_APP_ID_06";
                break;
            case "com.sb.sbwlrz":
                splashAppId = "SPLASH_APP_ID_07";
                break;
            case "com.sb.sb":
                splashAppId = "SPLASH_APP_ID_08";
                break;
            case "com.sb.csb":
                splashAppId = "SPLASH_APP_ID_09";
                break;
            case "com.sb.zssb":
                splashAppId = "SPLASH_APP_ID_10";
                break;
            default:
                splashAppId = "";
        }
        return splashAppId;
    }

    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Filled by collectMissingPermissions and passed to the permission request. Whether it is
     * empty decides if the ad is loaded at all.
     */
    List<String> missingPermissions = new ArrayList<>();

    /**
     * Checks each entry of requiredPermissions against the host activity and appends the ones not
     * granted. getActivity() must therefore be non-null when this runs.
     */
    private void collectMissingPermissions(){
        for (String p : requiredPermissions) {
            boolean ret = ContextCompat.checkSelfPermission(getActivity(), p) == PackageManager.PERMISSION_GRANTED;
            if (!ret) {
                missingPermissions.add(p);
            }
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        collectMissingPermissions();
        RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.fragment_ad_gdt, container, false);
        ViewGroup adContainer = rl.findViewById(R.id.splash_container);
        skipView = rl.findViewById(R.id.skip_view);
        splashHolder = rl.findViewById(R.id.splash_holder);
        if (!missingPermissions.isEmpty()) {
            // An empty position id means this build has no splash slot, so there is nothing to
            // wait for and it jumps at once.
            if (TextUtils.isEmpty(getSplashPosId())) {
                jumpToMain();
            } else {
                requestPermissionsThenJump();
            }
        } else {
            // Passes this fragment as the listener, so the outcome arrives in onADPresent, onNoAD
            // or onADDismissed.
            loadSplashAd(getActivity(), adContainer, skipView, getSplashPosId(), getSplashAppId(), this, 0);
        }
        return rl;
    }

    @SuppressLint("CheckResult")
    private void requestPermissionsThenJump() {
        // Runtime permission requests exist only from API 23 (M). Below that, or with nothing
        // missing, it jumps immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !missingPermissions.isEmpty()) {
            RxPermissions permissions = new RxPermissions(getActivity());
            permissions.request(missingPermissions.toArray(new String[missingPermissions.size()]))
                    .subscribe(permission -> {
                        jumpToMain();
                    });
        } else {
            jumpToMain();
        }
    }

    /**
     * The host must be an IntroActivity or the cast throws. A null activity, as on a detached
     * fragment, skips the jump silently.
     */
    private void jumpToMain() {
        IntroActivity activity = (IntroActivity) getActivity();
        if (activity != null) {
            activity.gotoMain("");
        }
    }

    private void loadSplashAd(Activity activity, ViewGroup adContainer, View skipContainer, String positionId, String positionAppId, SplashADListener adListener, int fetchDelay) {
        // Records the request start so onNoAD can measure how long the failed load took.
        startTime = System.currentTimeMillis();
        splashAd = new SplashAD(activity, adContainer, skipContainer, positionId, positionAppId, adListener, fetchDelay);
    }

    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
        // Once the ad is on screen, hides the placeholder image and reveals the skip control.
        splashHolder.setVisibility(View.INVISIBLE);
        skipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADClicked() {
        Log.i("AD_DEMO", "SplashADClicked");
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        // Rounds the remaining time to whole seconds: 2600 ms becomes 2.6f, which rounds to 3,
        // while 400 ms shows 0.
        skipView.setText(String.format("点击跳过 %d", Math.round(millisUntilFinished / 1000f)));
    }

    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // Goes through jumpIfResumed rather than jumping directly, so a dismissal while paused
        // waits for onResume.
        jumpIfResumed();
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                adError.getErrorMsg()));
        long alreadyDelayMills = System.currentTimeMillis() - startTime;//从拉广告开始到onNoAD已经消耗了多少时间
        // Example: if the failure arrives 500 ms after the request, the jump waits another 1500
        // ms; at 2500 ms it waits 0.
        long shouldDelayMills = alreadyDelayMills > timeoutMillis ? 0 : timeoutMillis - alreadyDelayMills;//保证至少等待timeoutMillis后再跳转
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpToMain();
            }
        }, shouldDelayMills);
    }

    /**
     * A call while canJump is false only arms the flag; the jump happens only when the fragment is
     * resumed. Trace: the ad is dismissed while paused and sets canJump to true, then onResume
     * sees it and jumps.
     */
    private void jumpIfResumed() {
        if (canJump) {
            jumpToMain();
        } else {
            canJump = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag here makes a dismissal during the pause set the flag instead of
        // jumping.
        canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Between onPause and here, only onADDismissed, or an outside write to the public flag,
        // can make this true. The pending jump is done now.
        if (canJump) {
            jumpIfResumed();
        }
        // Marks the fragment as resumed, so a later dismissal jumps directly.
        canJump = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any delayed jump posted by onNoAD, so it cannot run after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
