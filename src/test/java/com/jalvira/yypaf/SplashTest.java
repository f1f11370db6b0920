/*
 * Robolectric tests of the splash screen. It asks for missing permissions and moves on to
 * MainActivity whatever the answer, and it waits two seconds before leaving when the ad loads
 * nothing. It shows the skip countdown while an ad is present, and it holds a dismissal made while
 * paused until it resumes. Each test builds IntroActivity, drives its main looper or ad callbacks
 * directly, and reads started screens through nextActivity.
 */
package com.jalvira.yypaf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.jalvira.yypaf.adcsj.AdIdUtil;
import com.jalvira.yypaf.view.activity.IntroActivity;
import com.jalvira.yypaf.view.fragment.AdGDTFragment;
import com.lormevio.funds.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The permissions the splash must request; the second and third tests grant them up front so
     * no prompt appears.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Drains the queue of started intents and returns the class name of the first one with a
     * component, or null when none has one.
     */
    private static String nextActivity(Activity activity) {
        // The permission prompt is started as an activity too; only component starts count here.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }

    @Test
    public void missingPermissionsAreAskedForThenMainOpens() {
        Activity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Runs queued main-thread work so any permission request has been made.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(PERMISSIONS)));
        // No screen opens while the prompt is pending.
        assertNull(nextActivity(activity));

        int[] results = new int[request.requestedPermissions.length];
        // Every permission is denied, yet the splash still opens MainActivity and finishes.
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertEquals(MainActivity.class.getName(), nextActivity(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedPermissionsLoadTheAdAndNoFillOpensMainAfterTwoSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The splash measures the failed load in wall-clock time, so what setup took counts too.
        long start = System.currentTimeMillis();
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        long spent = System.currentTimeMillis() - start;
        Activity activity = controller.get();
        // The two waits add up to 2001 ms whenever setup took under 1999 ms: a setup of 300 ms
        // gives waits of 1699 and then 302.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, 1999 - spent)));
        // With every permission granted, nothing is asked.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(nextActivity(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(spent + 2));
        assertEquals(MainActivity.class.getName(), nextActivity(activity));
    }

    @Test
    public void adHandlersShowTheAdAndADismissalWhilePausedWaitsForResume() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class).setup();
        // The ad fragment is the activity's first fragment.
        AdGDTFragment splash = (AdGDTFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        splash.onADPresent();
        // A tick of 1499 must show the count 1 on the skip label, and the label must be visible
        // while the splash holder is hidden.
        splash.onADTick(1499);
        TextView skip = splash.getView().findViewById(R.id.skip_view);
        assertEquals("点击跳过 1", skip.getText().toString());
        assertTrue(skip.isShown() && !splash.getView().findViewById(R.id.splash_holder).isShown());

        // A dismissal while paused must not open the next screen; the resume does.
        controller.pause();
        splash.onADDismissed();
        assertNull(nextActivity(controller.get()));
        controller.resume();
        assertEquals(MainActivity.class.getName(), nextActivity(controller.get()));
    }

    @Test
    public void adIdsAreThoseOfThisBuild() {
        // Ties the test to this build's application id and ad ids.
        assertEquals("com.lormevio.youyugjj", BuildConfig.APPLICATION_ID);
        assertEquals("CSJ_APP_ID_00", AdIdUtil.getCsjAppId());
        assertEquals("CSJ_POS_ID_00", AdIdUtil.getCsjPosId());
    }
}
