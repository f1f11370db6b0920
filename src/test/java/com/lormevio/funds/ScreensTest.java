/*
 * Robolectric tests for the screens reached from the home: city chooser, policy news list,
 * messages, account details and add account. Each test starts its own BackendServer, optionally
 * with path and reply pairs, opens the screen with the intent its own factory method builds and
 * stops the server at its end, while closeScreens closes what TestRun opened. Loads are
 * asynchronous, so checks wait through TestRun.until; replies can be changed mid-test with
 * TestRun.reply, and server.lastBodies holds the last request body per path, which is how sent
 * requests are checked.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.data.SupportCity;
import com.lormevio.utils.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Shorthand for TestRun.open; the intent carries each screen's parameters.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return TestRun.open(cls, intent);
    }

    @After
    public void closeScreens() {
        TestRun.close();
    }

    /**
     * Several screens share the simple_list ListView; it has children only once the load has
     * returned and rows are laid out.
     */
    private static ListView shownList(Activity activity) throws Exception {
        ListView list = activity.findViewById(R.id.simple_list);
        TestRun.until(() -> list.getChildCount() > 0);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cityChooserSavesAndReturnsThePick() throws Exception {
        BackendServer server = TestRun.backend();
        CityChooseActivity activity = open(CityChooseActivity.class, CityChooseActivity.startChoseActivity(app));
        ListView list = shownList(activity);
        // Row 1 of the city list is 上海; clicking it saves the city and its code in preferences,
        // returns the entity with RESULT_OK and finishes.
        assertEquals("上海", text(list.getChildAt(1), android.R.id.text1));
        list.performItemClick(list.getChildAt(1), 1, 1);
        SupportCity.ListEntity entity = (SupportCity.ListEntity) shadowOf(activity).getResultIntent().getSerializableExtra("entity");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("310000", entity.getCcitycode());
        assertEquals("上海", Utility.getCity(activity));
        assertEquals("310000", Utility.getSpData(activity, "PARAMS_USER_CITYCODE"));
        assertTrue(activity.isFinishing());
        server.stop();
    }

    /** Scrolls to the end; Robolectric draws on no surface, so the scroll event that a frame sends is sent here. */
    private static void scrollToEnd(View scroll) {
        scroll.scrollTo(0, 100000);
        // dispatchOnScrollChanged is hidden from the SDK, hence the reflective call; it runs the
        // tree's scroll-changed listeners.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void newsListShowsRowsAndOpensArticles() throws Exception {
        BackendServer server = TestRun.backend();
        PolicyNewsActivity activity = open(PolicyNewsActivity.class, PolicyNewsActivity.getStartIntent(app, "2"));
        LinearLayout rows = activity.findViewById(R.id.news_list);
        // The first page holds 15 rows, requested as pn=1 with ps=15.
        TestRun.until(() -> rows.getChildCount() == 15);
        assertEquals("articleType=2&pn=1&ps=15", server.lastBodies.get("/news/list"));
        View row = rows.getChildAt(2);
        assertEquals("提取公积金租房新规", text(row, R.id.notice_subtitle));
        assertEquals("2024-05-26", text(row, R.id.notice_date));
        // Row 2 has no image, so its thumbnail view is gone.
        assertEquals(View.GONE, row.findViewById(R.id.notice_thumbnails_img).getVisibility());

        row.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://cms.example/article/3.html", web.getStringExtra(WebActivity.WEBPAGE_URL));
        assertEquals("资讯", web.getStringExtra(WebActivity.WEBPAGE_TITLE));
        assertTrue(web.getBooleanExtra(WebActivity.WEBPAGE_IS_SHARE, false));
        // Row 3 starts nothing on a tap.
        rows.getChildAt(3).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The next page reply has only 2 rows; scrolling to the end requests pn=2 and appends
        // them, 15 + 2 = 17.
        TestRun.reply(server.folder, "news/list", "{\"code\":1,\"results\":{\"data\":[{\"ntitle\":\"第二页\"},{\"ntitle\":\"末条\"}]}}");
        View scroll = activity.findViewById(R.id.news_scroll);
        scrollToEnd(scroll);
        TestRun.until(() -> rows.getChildCount() == 17);
        // The body is removed so the later check can tell whether another request was sent.
        assertEquals("articleType=2&pn=2&ps=15", server.lastBodies.remove("/news/list"));
        assertEquals("末条", text(rows.getChildAt(16), R.id.notice_subtitle));
        // 2 rows is fewer than the page size of 15, so the list is over: a further scroll to the
        // end sends no request within 300 ms.
        scrollToEnd(scroll);
        TestRun.during(300);
        assertNull(server.lastBodies.get("/news/list"));
        server.stop();
    }

    @Test
    public void messagesShowTitleTextAndDate() throws Exception {
        BackendServer server = TestRun.backend();
        MainActivity home = open(MainActivity.class, null);
        // The messages intent is built by startMessagePage from the home and then opened with
        // TestRun.
        MyMessageActivity.startMessagePage(home);
        Activity activity = open(MyMessageActivity.class, shadowOf(home).getNextStartedActivity());
        View row = shownList(activity).getChildAt(1);
        assertEquals("缴存到账提醒", text(row, R.id.message_title));
        assertEquals("本月公积金缴存 1,200.00 元已到账。", text(row, R.id.message_content));
        assertEquals("2024-05-15", text(row, R.id.message_date));
        server.stop();
    }

    @Test
    public void accountDetailsShowNameValueRows() throws Exception {
        BackendServer server = TestRun.backend();
        View row = shownList(open(GjjQueryActivity.class, GjjQueryActivity.getIntent(app))).getChildAt(1);
        // Each details row pairs a field name in text1 with its value in text2.
        assertEquals("账户余额", text(row, android.R.id.text1));
        assertEquals("12,345.67", text(row, android.R.id.text2));
        server.stop();
    }

    /**
     * Fills account and password and taps submit; the form is sent as account, password and
     * businessType.
     */
    private static void bind(Activity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.add_account_name)).setText(account);
        ((EditText) activity.findViewById(R.id.add_account_password)).setText(password);
        activity.findViewById(R.id.add_account_submit).performClick();
    }

    @Test
    public void addAccountBindsBroadcastsAndCloses() throws Exception {
        BackendServer server = TestRun.backend();
        AddAccountActivity activity = open(AddAccountActivity.class, AddAccountActivity.getIntent(app));
        // AtomicBoolean gives the anonymous receiver a flag it can set and the wait can read.
        AtomicBoolean broadcast = new AtomicBoolean();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.set(true);
            }
        }, new IntentFilter("ACTION_GJJ_LOGIN_SUCCESS"));
        // The bind succeeds: the screen sends businessType 0, broadcasts ACTION_GJJ_LOGIN_SUCCESS
        // and finishes.
        bind(activity, "110101", "secret");
        TestRun.until(broadcast::get);
        assertEquals("account=110101&password=secret&businessType=0", server.lastBodies.get("/gjj/bind"));
        assertTrue(activity.isFinishing());
        server.stop();
    }

    @Test
    public void addAccountRefusesEmptyFieldsAndShowsTheServersReason() throws Exception {
        BackendServer server = TestRun.backend("gjj/bind", "{\"code\":0,\"desc\":\"账号或密码错误\"}");
        // PARAM_DEFAULT_BUSINESS_TYPE 1 switches the title to the social security account and is
        // sent as businessType=1.
        Intent intent = AddAccountActivity.getIntent(app).putExtra(AddAccountActivity.PARAM_DEFAULT_BUSINESS_TYPE, 1);
        AddAccountActivity activity = open(AddAccountActivity.class, intent);
        assertEquals(activity.getString(R.string.gjj_add_ss_account_title), activity.getSupportActionBar().getTitle());
        // An empty password is refused locally with a toast, and no bind request reaches the
        // server.
        bind(activity, "110101", "");
        assertEquals(activity.getString(R.string.gjj_account_input_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(server.lastBodies.containsKey("/gjj/bind"));

        // A code 0 reply shows its desc as a toast and leaves the screen open.
        bind(activity, "110101", "wrong");
        TestRun.until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("account=110101&password=wrong&businessType=1", server.lastBodies.get("/gjj/bind"));
        assertFalse(activity.isFinishing());
        server.stop();
    }

    @Test
    public void failedLoadsShowTheFriendlyError() throws Exception {
        // Empty replies fail without a desc.
        BackendServer server = TestRun.backend("city/list", "", "news/list", "", "user/messages", "", "gjj/detail", "");
        failsWithFriendlyError(CityChooseActivity.class, CityChooseActivity.startChoseActivity(app));
        failsWithFriendlyError(PolicyNewsActivity.class, PolicyNewsActivity.getStartIntent(app, "0"));
        failsWithFriendlyError(MyMessageActivity.class, new Intent(app, MyMessageActivity.class));
        failsWithFriendlyError(GjjQueryActivity.class, GjjQueryActivity.getIntent(app));
        server.stop();
    }

    private void failsWithFriendlyError(Class<? extends Activity> cls, Intent intent) throws Exception {
        // Reset so a toast left from an earlier screen cannot satisfy the wait.
        ShadowToast.reset();
        open(cls, intent);
        TestRun.until(() -> app.getString(R.string.gjj_friendly_error_toast).equals(ShadowToast.getTextOfLatestToast()));
    }
}
