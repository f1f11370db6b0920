package com.lormevio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.lormevio.funds.MainActivity;
import com.lormevio.funds.R;
import com.lormevio.funds.TestRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    @After
    public void closeScreens() {
        TestRun.close();
    }

    private FragmentActivity activity;

    private View openBox() {
        activity = TestRun.open(MainActivity.class, null);
        LoginHelper.switchLoginPage(activity.getSupportFragmentManager(), LoginHelper.LoginState.NORMAL_LOGIN_BOX, "", null, false);
        // Idling runs pending main-looper work such as the fragment transaction, so the "LoginBox"
        // fragment and its dialog can be found below.
        shadowOf(Looper.getMainLooper()).idle();
        // The root view is reached through the submit button so that the fields can be looked up
        // from it by id.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LoginBox")).getDialog().findViewById(R.id.login_submit).getRootView();
    }

    private static void type(View box, String mobile, String password) {
        ((EditText) box.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) box.findViewById(R.id.login_password)).setText(password);
        box.findViewById(R.id.login_submit).performClick();
    }

    @Test
    public void loginStoresTheTokensAndBroadcastsSuccess() throws Exception {
        // No replies are replaced, so the expected tokens are the values the copied stub data
        // gives for this mobile.
        BackendServer server = TestRun.backend();
        View box = openBox();
        AtomicBoolean broadcast = new AtomicBoolean();
        // The receiver is registered before submitting so the broadcast cannot be missed; until
        // then waits on the flag it sets.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.set(true);
            }
        }, new IntentFilter(LoginHelper.MSG_LOGIN_SUCCESS));
        type(box, "13800000000", "secret");
        TestRun.until(broadcast::get);
        assertEquals("token-13800000000", Utility.getSpData(activity, "accessToken"));
        assertEquals("app-13800000000", Utility.getSpData(activity, "appId"));
        assertEquals("13800000000", Utility.getSpData(activity, LoginHelper.USER_MOBILE));
        assertTrue(server.lastBodies.get("/user/login").contains("password=secret"));
        // Another idle lets pending fragment work finish before checking that the box was removed.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoginBox"));
        server.stop();
    }

    @Test
    public void refusalsShowTheReasonAndStoreNothing() throws Exception {
        BackendServer server = TestRun.backend("user/login", "{\"code\":0,\"desc\":\"密码错误\"}");
        View box = openBox();
        // The empty password is refused before any request: the toast is checked at once, and the
        // server has no /user/login body.
        type(box, "13800000000", "");
        assertEquals(activity.getString(R.string.gjj_login_input_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(server.lastBodies.containsKey("/user/login"));

        type(box, "13800000000", "wrong");
        // The code 0 reply carries its reason in desc, and the toast must show exactly that text.
        TestRun.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Utility.isLogined(activity));
        server.stop();
    }
}
