/*
 * Builds IntroActivity and steps the app in 500 ms slices of real time, at most 40 of them. In
 * each step a permission request not yet answered is granted in full and passed to
 * onRequestPermissionsResult, and an explicit started intent replaces the followed activity with a
 * newly built one. The server URL is stored in preferences before the first activity is built, so
 * the app's requests go to it. When the steps run out, the windows of the last followed activity
 * are printed and its screen is drawn with native graphics into a PNG.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.jalvira.yypaf.view.activity.IntroActivity;
import com.lormevio.utils.Config;
import com.lormevio.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the app from its launcher against the backend stand-in,
 * answers the permission prompt with "allow", follows each screen the app opens and prints what
 * the screen shows, with a screenshot in target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The data folder comes from the backend.data property, with stubs/backend/data as the
        // default.
        BackendServer server = new BackendServer(new File(System.getProperty("backend.data", "stubs/backend/data")));
        try {
            Utility.setSpData(RuntimeEnvironment.getApplication(), Config.SERVER_URL, server.url());
            Activity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
            // getLastRequestedPermission keeps returning the same request, so the one answered is
            // remembered and not answered twice.
            ShadowActivity.PermissionsRequest answered = null;
            for (int step = 0; step < 40; step++) {
                run(500);
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request != null && request != answered) {
                    answered = request;
                    System.out.println("Asked for: " + Arrays.toString(request.requestedPermissions) + " -> allowed");
                    shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                    // One PERMISSION_GRANTED per requested permission, so both arrays have the
                    // same length.
                    int[] results = new int[request.requestedPermissions.length];
                    Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                }
                Intent next = shadowOf(activity).getNextStartedActivity();
                // Intents without a component, such as implicit views, are not followed.
                if (next != null && next.getComponent() != null) {
                    // The new screen has answered no request yet.
                    answered = null;
                    activity = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    System.out.println("Opened " + next.getComponent().getClassName());
                    // Restarts the countdown: the loop's increment makes this 31, so the new
                    // screen gets nine more steps, about 4.5 s, before printing.
                    step = 30;
                }
            }
            printScreen(activity);
        } finally {
            server.stop();
        }
    }

    /** Lets the main thread and the network run for the given wall-clock time. */
    private static void run(long millis) throws InterruptedException {
        // Each pass moves the main looper 50 ms of simulated time and sleeps 50 ms so network
        // threads can post their results; the loop ends on the wall clock, not on a count.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void printScreen(Activity activity) throws Exception {
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        // Every window root is visited, so dialogs print as well, but only the activity's decor
        // view is captured, and only once it has a size.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View root = WindowManagerGlobal.getInstance().getRootView(name);
            printTexts(root);
            if (root == activity.getWindow().getDecorView() && root.getWidth() > 0) {
                // A first draw starts the layout animations and the images' loading, a second the
                // images' fade-in; the host's drawing clock doesn't run, so the animations are
                // ended and the clock is run past the fade before the last.
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                endAnimations(root);
                run(1000);
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // Written relative to the working directory and overwritten on each run.
                File png = new File("target/screen.png");
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Screenshot: " + png.getAbsolutePath());
            }
        }
    }

    /**
     * Clears the view animations across the whole tree, depth first.
     */
    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * A hidden view ends its subtree; every visible TextView with text, buttons and fields
     * included, prints in depth-first order.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
