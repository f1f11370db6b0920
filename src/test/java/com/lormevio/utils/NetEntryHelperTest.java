/*
 * Checks how NetEntryHelper acts on home entries. Most entries are found by title among those
 * seeded into preferences at start, and a few are decoded from inline JSON. Each action is judged
 * by what it visibly does: a toast and the login box, a started activity's intent, or nothing
 * started. A second test checks how getImgUri turns image names into URIs.
 */
package com.lormevio.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.funds.MainActivity;
import com.lormevio.funds.R;
import com.lormevio.funds.TestRun;
import com.lormevio.funds.WebActivity;
import com.lormevio.nets.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetEntryHelperTest {

    @After
    public void closeScreens() {
        TestRun.close();
    }

    /**
     * Decodes the stored ENTRY_LIST again on each call and returns the first entry whose title
     * matches exactly; an unseeded title fails the test with that title as the message.
     */
    private static GjjHomeEntryItemData seeded(FragmentActivity activity, String title) {
        List<GjjHomeEntryItemData> entries = JsonUtil.decodeToList(Utility.getSpData(activity, AppStart.ENTRY_LIST), GjjHomeEntryItemData.class);
        for (GjjHomeEntryItemData entry : entries) {
            if (entry.getTitle().equals(title)) {
                return entry;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void entryActionsFollowLoginCheckAndType() {
        FragmentActivity activity = TestRun.open(MainActivity.class, null);

        // With no user logged in, this entry gives the after-login toast and the login box, and it
        // starts no activity. The box can only be found after the looper runs the fragment
        // transaction.
        NetEntryHelper.executeEntryAction(activity, activity.getSupportFragmentManager(), seeded(activity, "查社保"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.gjj_oprate_afterlogin), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("LoginBox"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        NetEntryHelper.executeEntryAction(activity, activity.getSupportFragmentManager(), seeded(activity, "信用卡办理"));
        // getNextStartedActivity takes the oldest started intent off Robolectric's queue, so each
        // check sees the intent of the action just before it.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://cardshop.example/5/coop/index.html?ADTAG=gjj-1&ichannelid=142", web.getStringExtra(WebActivity.WEBPAGE_URL));

        NetEntryHelper.executeEntryAction(activity, activity.getSupportFragmentManager(), seeded(activity, "房贷计算器"));
        assertEquals("com.lormevio.funds.LoanCalculatorActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A type 2 entry is treated as a phone number: its target becomes a tel: URI on an
        // ACTION_DIAL intent, which opens the dialer without placing a call.
        GjjHomeEntryItemData phone = JsonUtil.decode("{\"type\":2,\"title\":\"客服\",\"target\":\"12329\"}", GjjHomeEntryItemData.class);
        NetEntryHelper.executeEntryAction(activity, activity.getSupportFragmentManager(), phone);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12329", dial.getDataString());

        // an entry for a screen that this version lacks does nothing
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checking on, Robolectric refuses to start an activity missing from the
        // manifest. This entry must therefore end with nothing started and no exception out of
        // executeEntryAction.
        GjjHomeEntryItemData missing = JsonUtil.decode("{\"type\":1,\"title\":\"新服务\",\"target\":\"intent:#Intent;component=pkg/com.lormevio.funds.NewServiceActivity;end\"}", GjjHomeEntryItemData.class);
        NetEntryHelper.executeEntryAction(activity, activity.getSupportFragmentManager(), missing);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void imgUriMapsResNamesToDrawables() {
        FragmentActivity activity = TestRun.open(MainActivity.class, null);
        assertEquals(Uri.parse("res://" + activity.getPackageName() + "/" + R.drawable.gjj_calculator),
                NetEntryHelper.getImgUri(activity, "res://gjj_calculator"));
        assertEquals("http://static.example/a.png", NetEntryHelper.getImgUri(activity, "http://static.example/a.png").toString());
    }
}
