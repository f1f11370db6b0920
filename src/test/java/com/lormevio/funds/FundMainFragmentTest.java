/*
 * Robolectric tests of the home screen shown by MainActivity, run against a BackendServer whose
 * reply for each request path a test can swap with TestRun.reply. Every test calls home first,
 * which starts the server with optional path and reply pairs, opens MainActivity and waits for the
 * first /gjj/home load to finish. stopServer depends on that, since server is set only there. The
 * tests then drive the screen through clicks, local broadcasts, BusProvider events and new
 * replies, and check views, toasts, dialogs, started intents and shared preferences.
 */
package com.lormevio.funds;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.busevents.BusProvider;
import com.lormevio.busevents.ChangeAccountEvent;
import com.lormevio.busevents.MessageDeliver;
import com.lormevio.nets.LocationService;
import com.lormevio.ui.AdvertisingDialog;
import com.lormevio.utils.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FundMainFragmentTest {

    /**
     * Robolectric's application; login state and the cached balance are written to its shared
     * preferences through Utility.setSpData.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private MainActivity activity;

    /**
     * Runs after each test: closes what TestRun opened, then stops the server that home() started.
     */
    @After
    public void stopServer() {
        TestRun.close();
        server.stop();
    }

    /** Starts the home as the app does and waits until its first refresh is done. */
    private void home(String... replies) throws Exception {
        // Replies come as path and body pairs, as in home("gjj/home", "{\"code\":-1}"), and
        // override the reply for those paths.
        server = TestRun.backend(replies);
        activity = TestRun.open(MainActivity.class, null);
        // The first refresh is over only once its request has reached the server and the
        // pull-to-refresh spinner has stopped; asserting earlier would read a half-loaded screen.
        TestRun.until(() -> server.lastBodies.containsKey("/gjj/home") && !refreshing());
    }

    /**
     * The SwipeRefreshLayout spinner is the tests' sign that a home load is still in flight.
     */
    private boolean refreshing() {
        return ((android.support.v4.widget.SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout_main)).isRefreshing();
    }

    /**
     * Marks the user as logged in by writing only these two preference keys; no login request is
     * sent.
     */
    private void login() {
        Utility.setSpData(app, "accessToken", "token");
        Utility.setSpData(app, "appId", "app");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Consumes the next started intent, so each call sees a new one, and an activity must have
     * been started before the call. An explicit intent is reduced to its class name without the
     * package, e.g. com.lormevio.funds.LoanCalculatorActivity becomes .LoanCalculatorActivity; an
     * implicit one gives its action.
     */
    private String started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName().replace("com.lormevio.funds", "");
    }

    @Test
    public void loggedOutHomeShowsSeededEntriesLoopingBannersAndTheAdOnce() throws Exception {
        home();
        RecyclerView entries = activity.findViewById(R.id.gjj_entry);
        // Without login and without a start reply that replaces them, the home shows its eight
        // seeded entries.
        assertEquals(8, entries.getAdapter().getItemCount());
        Dialog ad = ShadowDialog.getLatestDialog();
        // The advertising dialog pops up on the first open; it is dismissed so later clicks reach
        // the screen.
        assertTrue(ad instanceof AdvertisingDialog && ad.isShowing());
        ad.dismiss();
        ViewPager banner = activity.findViewById(R.id.gjj_banner);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.gjj_banner_dots)).getChildCount());
        // Four seconds of looper time let the two-page banner move on its own once, from page 0 to
        // page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, banner.getCurrentItem());

        // The seventh entry, at position 6, opens the loan calculator.
        entries.getChildAt(6).performClick();
        assertEquals(".LoanCalculatorActivity", started());
        // The ad button brings the advertising dialog back on demand.
        activity.findViewById(R.id.home_advertising_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Opening the home a second time in the same run adds no dialog, so the ad is offered only
        // once.
        int shownDialogs = ShadowDialog.getShownDialogs().size();
        activity = TestRun.open(MainActivity.class, null);
        assertEquals(shownDialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void queryButtonAsksForLoginThenOpensTheAccountPages() throws Exception {
        home();
        // Logged out, the query button only asks for login: a notice toast and the LoginBox
        // fragment.
        activity.findViewById(R.id.gjj_home_querygjj).performClick();
        // The toast and the fragment transaction are posted, so the looper must run before they
        // can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.not_login_notice), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("LoginBox"));

        login();
        // The reply is swapped before the login broadcast because that broadcast starts a new home
        // load; code 0 makes the home show the reply's desc as a toast.
        TestRun.reply(server.folder, "gjj/home", "{\"code\":0,\"desc\":\"服务繁忙\"}");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("MSG_LOGIN_SUCCESS"));
        TestRun.until(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()) && !refreshing());
        // An empty cbalance reads as no bound account, so the next query click opens
        // AddAccountActivity; that result arrives after a load, hence the wait.
        TestRun.reply(server.folder, "gjj/home", "{\"code\":1,\"results\":{\"cbalance\":\"\"}}");
        activity.findViewById(R.id.gjj_home_querygjj).performClick();
        TestRun.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(".AddAccountActivity", started());

        TestRun.reply(server.folder, "gjj/home", "{\"code\":1,\"results\":{\"cbalance\":\"88.50\"}}");
        // A ChangeAccountEvent on the bus reloads the home; two seconds of looper time pass, then
        // the wait lasts until the detail link appears for the 88.50 balance.
        BusProvider.getInstance().post(new ChangeAccountEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestRun.until(() -> shown(R.id.gjj_detail_link));
        // With an account shown, the same button opens the account details screen at once.
        activity.findViewById(R.id.gjj_home_querygjj).performClick();
        assertEquals(".GjjQueryActivity", started());
    }

    @Test
    public void accountCardShowsCacheThenCountsUpTheLoadedBalance() throws Exception {
        login();
        // The cached balance 100 is shown as ¥100.00 because the first load fails with code -1.
        Utility.setSpData(app, "GJJ_USER_DATA_BALANCE_LOCAL_KEY", "100");
        home("gjj/home", "{\"code\":-1}");
        assertEquals("\u00a5100.00", text(R.id.gjj_home_balance));
        assertEquals("公积金余额/元", text(R.id.gjj_home_balance_tip));

        // businessType 1 switches the label to the social security balance, and updateddays 45
        // shows the extended tip with that count.
        TestRun.reply(server.folder, "gjj/home", "{\"code\":1,\"results\":{\"cbalance\":\"12,345.67元\",\"businessType\":\"1\",\"updateddays\":\"45\"}}");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(FundMainFragment.HOME_REFRESH_BCAST));
        // The balance counts up to its final value, so the wait is for the exact end text:
        // 12,345.67元 loses its unit and gains the ¥ sign.
        TestRun.until(() -> text(R.id.gjj_home_balance).equals("\u00a512,345.67"));
        assertEquals("社保余额/元", text(R.id.gjj_home_balance_tip));
        assertEquals(app.getString(R.string.gjj_extended_tip, 45), text(R.id.gjj_extended_tip));
        assertTrue(shown(R.id.gjj_extended_tip));

        // The eye button masks the amount as **** and a second tap restores it.
        activity.findViewById(R.id.gjj_eye).performClick();
        assertEquals("****", text(R.id.gjj_home_balance));
        activity.findViewById(R.id.gjj_eye).performClick();
        assertEquals("\u00a512,345.67", text(R.id.gjj_home_balance));

        TestRun.reply(server.folder, "gjj/home", "{\"code\":1,\"results\":{\"cbalance\":\"1\",\"updateddays\":\"30\"}}");
        // ACTION_GJJ_LOGIN_SUCCESS reloads the card as well; 1 is shown as ¥1.00, and 30 days
        // leaves the extended tip hidden where 45 showed it.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION_GJJ_LOGIN_SUCCESS"));
        TestRun.until(() -> text(R.id.gjj_home_balance).equals("\u00a51.00"));
        assertTrue(!shown(R.id.gjj_extended_tip));

        // After logout the card falls back to the query button and hides the balance block.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("MSG_LOGOUT_SUCCESS"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.gjj_home_querygjj) && !shown(R.id.gjj_home_balance_layout));
    }

    @Test
    public void newsRowsOpenTheWebPageAndTheStretchedFooterOpensTheNewsList() throws Exception {
        home();
        LinearLayout news = activity.findViewById(R.id.gjj_location_list);
        // The home lists 15 news rows; tapping a row's content opens WebActivity on the article
        // with sharing on.
        assertEquals(15, news.getChildCount());
        news.getChildAt(0).findViewById(R.id.notice_list_content).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertTrue(web.getStringExtra(WebActivity.WEBPAGE_URL).startsWith("http://cms.example/"));
        assertTrue(web.getBooleanExtra(WebActivity.WEBPAGE_IS_SHARE, false));

        // Scrolled to the bottom, a drag upward from y 400 to y 200 stretches the footer past the
        // end, and releasing it opens the news list.
        View scroll = activity.findViewById(R.id.gjj_content_scrollview);
        scroll.scrollTo(0, 100000);
        long t = android.os.SystemClock.uptimeMillis();
        // Every event carries the same time t; only the y positions shape the drag.
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 400, 0));
        // Twenty moves of 10 px each, from 390 down to 200.
        for (int y = 390; y >= 200; y -= 10) {
            scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100, 200, 0));
        // The footer's action runs after the touch events, so the looper is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(".PolicyNewsActivity", started());
    }

    @Test
    public void cityPickAndLocationFixSwitchTheCity() throws Exception {
        // Location permission is granted up front, and the location result is taken from the
        // location.city system property, which the finally block clears so later tests don't see
        // it.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("location.city", "广州");
        try {
            home();
            // The first result, 广州, offers a switch dialog; button2, the negative one, declines
            // it.
            TestRun.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
            // a later fix in another city offers that city
            System.setProperty("location.city", "上海");
            // The location service is started again for the home fragment in the content container
            // to get a second result.
            LocationService.getInstance((FundMainFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content), app).startLocation();
            TestRun.until(() -> ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.clearProperty("location.city");
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("系统到定位您在上海，是否切换?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // News loaded before the switch carry no city code.
        assertFalse(server.lastBodies.get("/news/list").contains("ccitycode"));
        // Accepting the switch sets the title and the stored city, and reloads the news for city
        // code 310000.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海", text(R.id.home_title));
        assertEquals("上海", Utility.getCity(app));
        TestRun.until(() -> server.lastBodies.get("/news/list").endsWith("&ccitycode=310000"));

        // The title opens CityChooseActivity for a result; the test answers in its place, storing
        // 北京 as that screen stores a pick and handing back a result intent with the entity.
        activity.findViewById(R.id.home_title).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CityChooseActivity.class.getName(), chooser.getComponent().getClassName());
        Utility.setSpData(app, "PARAMS_USER_CITY", "北京");
        Intent result = new Intent().putExtra("entity", com.lormevio.utils.JsonUtil.decode(
                "{\"ccityname\":\"北京\",\"ccitycode\":\"110000\"}", com.lormevio.data.SupportCity.ListEntity.class));
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, result);
        assertEquals("北京", text(R.id.home_title));
    }

    @Test
    public void newerStartReplyReplacesEntriesAndTheStoredUpgradeDialog() throws Exception {
        // A stored 1.0.1 upgrade of type 0 exists before start; the start reply brings 1.0.2 of
        // type 1 and a config with entryVersion 12 and one entry.
        Utility.setSpData(app, "UPGRADE_VERSION", "1.0.1");
        Utility.setSpData(app, "UPGRADE_CONTENT", "旧版");
        Utility.setSpData(app, "UPGREADE_URL", "http://x.example/old.apk");
        Utility.setSpData(app, "UPGREADE_TYPE", "0");
        home("app/start", "{\"code\":1,\"results\":{\"app\":{\"version\":\"1.0.2\",\"content\":\"新功能;修复\",\"url\":\"http://x.example/new.apk\",\"type\":1},"
                + "\"config\":{\"entryVersion\":12,\"entryList\":[{\"type\":0,\"title\":\"新入口\",\"img\":\"res://gjj_externs\",\"target\":\"http://x.example\"}]},"
                + "\"activityConfig\":{}}}");
        // The stored version turning 1.0.2 marks the start reply as handled; the idle lets the
        // entry list redraw.
        TestRun.until(() -> "1.0.2".equals(Utility.getSpData(app, "UPGRADE_VERSION")));
        shadowOf(Looper.getMainLooper()).idle();
        // The single entry from the config replaces the eight seeds, and its version is saved as
        // 12.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.gjj_entry)).getAdapter().getItemCount());
        assertEquals("12", Utility.getSpData(app, "ENTRY_VERSION"));
        // Upgrade dialogs are told apart from the ad dialog by type; the first is the stored
        // upgrade and the last the new one.
        java.util.List<Dialog> upgrades = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).collect(java.util.stream.Collectors.toList());
        AlertDialog stored = (AlertDialog) upgrades.get(0);
        // The stored type 0 upgrade keeps its cancel button and is no longer showing.
        assertEquals(View.VISIBLE, stored.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(stored.isShowing());
        AlertDialog upgrade = (AlertDialog) upgrades.get(upgrades.size() - 1);
        // In the new type 1 upgrade the ; separators become line breaks, there is no cancel button
        // and it can't be cancelled.
        assertEquals("新功能\n修复", ((TextView) upgrade.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, upgrade.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(upgrade).isCancelable());
        // Its positive button starts an intent whose data is the download URL.
        upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://x.example/new.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void messageButtonAndMessageDot() throws Exception {
        home();
        // Logged out, the message button opens the LoginBox; logged in, it opens the messages
        // screen.
        activity.findViewById(R.id.home_message_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("LoginBox"));
        login();
        activity.findViewById(R.id.home_message_btn).performClick();
        assertEquals(".MyMessageActivity", started());

        // MessageDeliver with 1 shows the unread dot and with 0 hides it; the checks follow the
        // posts with no idling, so the bus delivers on the posting thread.
        BusProvider.getInstance().post(new MessageDeliver(1));
        assertTrue(shown(R.id.message_hint_view));
        BusProvider.getInstance().post(new MessageDeliver(0));
        assertTrue(!shown(R.id.message_hint_view));
    }
}
