/*
 * Robolectric tests that reach each seeded home entry as a user does: tap opens MainActivity,
 * clicks the entry whose title matches and opens the activity named in the started intent with
 * that same intent. One BackendServer serves a whole test, created on the first tap and reused by
 * later ones, and close stops it after TestRun has closed the screens.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens of the seeded home entries, each opened by a tap on its entry on the home. */
@RunWith(RobolectricTestRunner.class)
public class SeededEntriesTest {

    private BackendServer server;

    @After
    public void close() {
        TestRun.close();
        server.stop();
    }

    /** Taps the home entry with this title and opens the screen it starts. */
    private Activity tap(String title) throws Exception {
        // Created once per test; the guides test taps three times against the same server.
        server = server == null ? TestRun.backend() : server;
        Activity home = TestRun.open(MainActivity.class, null);
        RecyclerView entries = home.findViewById(R.id.gjj_entry);
        // Only laid-out children are searched and each one with a matching title is clicked; the
        // title must be among them, or there is no started intent to open.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (((TextView) entries.getChildAt(i).findViewById(R.id.entry_title)).getText().toString().equals(title)) {
                entries.getChildAt(i).performClick();
            }
        }
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The started intent is reused so its extras reach the opened screen.
        return TestRun.open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static String title(Activity activity) {
        return ((android.support.v7.app.AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }

    @Test
    public void guidesShowTheGuidePageOfTheUsersCity() throws Exception {
        for (String[] guide : new String[][]{{"缴存指南", "payment"}, {"贷款指南", "loan"}, {"提取指南", "extract"}}) {
            Activity activity = tap(guide[0]);
            assertEquals(guide[0], title(activity));
            // Each guide loads server.url() + gjj/guide/<kind>.html with the percent-encoded city
            // as the city parameter.
            assertEquals(server.url() + "gjj/guide/" + guide[1] + ".html?city=%E5%8C%97%E4%BA%AC",
                    shadowOf((android.webkit.WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    @Test
    public void loanCalculatorGivesTheInstalmentAndRefusesAnEmptyField() throws Exception {
        // Amount 1,000,000 over 30 years without a rate is refused with a toast.
        Activity calculator = tap("房贷计算器");
        ((EditText) calculator.findViewById(R.id.calc_amount)).setText("1000000");
        ((EditText) calculator.findViewById(R.id.calc_years)).setText("30");
        calculator.findViewById(R.id.calc_submit).performClick();
        assertEquals(calculator.getString(R.string.gjj_calc_input_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) calculator.findViewById(R.id.calc_rate)).setText("4.9");
        // With 4.9, the figures fit equal monthly payments: rate 0.049 / 12 over 360 months gives
        // 5,307.27 a month; 1,910,616.19 is that payment times 360 before rounding, and the
        // interest is the total less 1,000,000.
        calculator.findViewById(R.id.calc_submit).performClick();
        assertEquals("每月还款：5,307.27元", ((TextView) calculator.findViewById(R.id.calc_monthly)).getText().toString());
        assertEquals("支付利息：910,616.19元", ((TextView) calculator.findViewById(R.id.calc_interest)).getText().toString());
        assertEquals("还款总额：1,910,616.19元", ((TextView) calculator.findViewById(R.id.calc_total)).getText().toString());
    }

    @Test
    public void serviceCenterListsAllEntriesAndActsOnATap() throws Exception {
        Activity center = tap("全部服务");
        RecyclerView entries = center.findViewById(R.id.service_entries);
        // The service center lists all 8 entries; entry 2 opens WebActivity on a cardshop page.
        assertEquals(8, entries.getAdapter().getItemCount());
        entries.getChildAt(2).performClick();
        Intent web = shadowOf(center).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebActivity.WEBPAGE_URL).startsWith("http://cardshop.example/"));
    }
}
