/*
 * Robolectric tests that walk the credit inquiry flow against a BackendServer. The entry screen
 * forwards to the login step, the code step or the report depending on stored state. Login and
 * code submission lead on to the report, and the report's sections open detail screens. Helpers
 * open screens through TestRun, wait for and check the next started activity, and log in at the
 * first step, with TestRun.close running after each test. Refusals, blank input and the seven-day
 * window that keeps the code step open are also covered.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.nets.AppStart;
import com.lormevio.utils.JsonUtil;
import com.lormevio.utils.NetEntryHelper;
import com.lormevio.utils.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreditInquiryTest {

    /**
     * Also the suffix of the per-name preference key used in the last test.
     */
    private static final String NAME = "13800000000";

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return TestRun.open(cls, intent);
    }

    @After
    public void closeScreens() {
        TestRun.close();
    }

    /** The intent of the next screen the activity opens, which must be of the expected class. */
    private static Intent next(Activity activity, Class<?> expected) throws Exception {
        // Peeking leaves the queued intent in place for the get below, which then takes it and
        // checks its class.
        TestRun.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent entry(Intent intent, Class<?> expected) throws Exception {
        // The entry screen must finish at once and forward to the expected screen.
        CreditInquiryActivity entry = open(CreditInquiryActivity.class, intent);
        assertTrue(entry.isFinishing());
        return next(entry, expected);
    }

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The code step's intent after a login at the first step. */
    private static Intent login() throws Exception {
        // Enters NAME and a password, submits, and expects the code step next.
        CreditInquiryLogin1Activity login1 = open(CreditInquiryLogin1Activity.class, null);
        text(login1, R.id.credit_login_name).setText(NAME);
        text(login1, R.id.credit_login_password).setText("pw");
        login1.findViewById(R.id.credit_login_btn).performClick();
        return next(login1, CreditInquiryLogin3Activity.class);
    }

    @Test
    public void seedEntryLeadsThroughLoginAndCodeToTheLastLoginNamesReport() throws Exception {
        BackendServer server = TestRun.backend();
        MainActivity main = open(MainActivity.class, null);
        Utility.setSpData(main, "appId", "app-" + NAME);
        // Finds the credit-check entry among those saved under AppStart.ENTRY_LIST and runs its
        // action from the main screen.
        for (GjjHomeEntryItemData item : JsonUtil.decodeToList(Utility.getSpData(main, AppStart.ENTRY_LIST), GjjHomeEntryItemData.class)) {
            if ("查征信".equals(item.getTitle())) {
                NetEntryHelper.executeEntryAction(main, main.getSupportFragmentManager(), item);
            }
        }
        // The intent that action started goes to the entry screen, which must forward here to the
        // first login step.
        entry(shadowOf(main).getNextStartedActivity(), CreditInquiryLogin1Activity.class);

        Intent code = login();
        // The code step receives the name just used, and the backend saw it as loginName in the
        // form body.
        assertEquals(NAME, code.getStringExtra(CreditInquiryLogin3Activity.PARAM_CURRENT_LOGIN_NAME));
        assertTrue(server.lastBodies.get("/credit/login").contains("loginName=" + NAME));
        CreditInquiryLogin3Activity login3 = open(CreditInquiryLogin3Activity.class, code);
        // Submitting a code leads to the report, which is opened with the intent the code step
        // started.
        text(login3, R.id.credit_login_yzm).setText("123456");
        login3.findViewById(R.id.credit_account_login).performClick();
        CreditInquiryReportActivity report = open(CreditInquiryReportActivity.class, next(login3, CreditInquiryReportActivity.class));

        // The report fills in later, so the test waits for its number before checking fields.
        TestRun.until(() -> text(report, R.id.credit_report_no).length() > 0);
        assertEquals("2016110300009988776655", text(report, R.id.credit_report_no).getText().toString());
        int red = ContextCompat.getColor(report, R.color.gjj_text_amount_red);
        // For credit cards, the serious overdue count and its tip use the red amount color, while
        // the loan count keeps the second text color.
        assertEquals(red, text(report, R.id.credit_overdue_serious_number).getCurrentTextColor());
        assertEquals(red, text(report, R.id.credit_overdue_serious_number_tip).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(report, R.color.gjj_text_second_2), text(report, R.id.loan_overdue_serious_number).getCurrentTextColor());
        server.stop();
    }

    @Test
    public void reportSectionsOpenTheirDetailsAndTheNewestReportButtonStartsOver() throws Exception {
        BackendServer server = TestRun.backend();
        login();
        CreditInquiryReportActivity report = open(CreditInquiryReportActivity.class, null);
        TestRun.until(() -> text(report, R.id.credit_report_no).length() > 0);
        // Each row holds the section view to click, the detail screen's expected title, and text
        // that must appear in its container.
        Object[][] sections = {
                {R.id.credit_records_layout, "信用卡记录明细", "发生过逾期的贷记卡账户明细 2012年3月工商银行"},
                {R.id.loan_records_layout, "贷款记录明细", "未逾期的账户明细 2011年4月建设银行"},
                {R.id.credit_common_records_layout, "公共记录明细", "电信欠费记录 2015年2月中国移动"},
                {R.id.credit_query_records_layout, "查询记录明细", "机构查询明细 2016年09月20日 建设银行"}};
        for (Object[] section : sections) {
            report.findViewById((Integer) section[0]).performClick();
            CreditInquiryReportDetailActivity detail = open(CreditInquiryReportDetailActivity.class, next(report, CreditInquiryReportDetailActivity.class));
            assertEquals(section[1], detail.getSupportActionBar().getTitle());
            // innerText gathers the text of the whole container, and the assertion prints it on
            // failure.
            String shown = shadowOf((ViewGroup) detail.findViewById(R.id.credit_detail_container)).innerText();
            assertTrue(shown, shown.contains((String) section[2]));
        }

        // After a login, the entry goes straight to the report.
        entry(null, CreditInquiryReportActivity.class);
        // The newest-report button returns to the entry screen, which now sends the user back to
        // the first login step.
        report.findViewById(R.id.credit_newest_report_btn).performClick();
        next(report, CreditInquiryActivity.class);
        entry(null, CreditInquiryLogin1Activity.class);
        server.stop();
    }

    @Test
    public void refusalsAndBlankInputKeepTheUserOnTheLoginSteps() throws Exception {
        // Both credit endpoints are set to refuse: login with code 0 and no desc, and the code
        // with code 0 and a desc.
        BackendServer server = TestRun.backend("credit/login", "{\"code\":0}", "credit/yzm", "{\"code\":0,\"desc\":\"验证码错误\"}");
        CreditInquiryLogin1Activity login1 = open(CreditInquiryLogin1Activity.class, null);
        TextView loginBtn = text(login1, R.id.credit_login_btn);
        // A name of only a space counts as blank, so the button stays unclickable.
        text(login1, R.id.credit_login_name).setText(" ");
        text(login1, R.id.credit_login_password).setText("pw");
        assertFalse(loginBtn.isClickable());
        text(login1, R.id.credit_login_name).setText(NAME);
        loginBtn.performClick();
        // A refusal without a desc shows the friendly error toast and stores no last login name.
        TestRun.until(() -> login1.getString(R.string.gjj_friendly_error_toast).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", CreditInquiryLogin1Activity.getLastLoginName(login1));

        // Opened directly with the intent the code step builds for NAME, with no successful login
        // first.
        CreditInquiryLogin3Activity login3 = open(CreditInquiryLogin3Activity.class, CreditInquiryLogin3Activity.getIntent(login1, NAME));
        TextView submit = text(login3, R.id.credit_account_login);
        text(login3, R.id.credit_login_yzm).setText(" ");
        assertFalse(submit.isClickable());
        text(login3, R.id.credit_login_yzm).setText("000000");
        submit.performClick();
        // A refused code shows the server's desc in the error tip instead of leaving the step.
        TestRun.until(() -> text(login3, R.id.credit_error_tip).isShown());
        assertEquals("验证码错误", text(login3, R.id.credit_error_tip).getText().toString());

        // Asking for a new code and confirming in the dialog returns to the first step and turns
        // the code step off for NAME.
        login3.findViewById(R.id.credit_get_yzm_redo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(login3, CreditInquiryLogin1Activity.class);
        assertFalse(CreditInquiryLogin3Activity.getYHYZMIsEnabled(login3, NAME));
        server.stop();
    }

    @Test
    public void entryResumesTheCodeStepForAWeekAfterItOpened() throws Exception {
        BackendServer server = TestRun.backend();
        // The code step opened after a login; here it only serves as the context below.
        Activity app = open(CreditInquiryLogin3Activity.class, login());
        // While its window is open, the entry resumes the code step with the same name.
        assertEquals(NAME, entry(null, CreditInquiryLogin3Activity.class).getStringExtra(CreditInquiryLogin3Activity.PARAM_CURRENT_LOGIN_NAME));

        String key = "CREDIT_INQUIRY_YHYZM_LAST_TIME_" + NAME;
        SimpleDateFormat format = new SimpleDateFormat(app.getString(R.string.time_fortmat));
        long week = 7 * 24 * 60 * 60 * 1000L;
        // A start 2 s inside the week keeps the code step enabled, while one 62 s past it disables
        // the step, and the entry then falls back to the first step.
        Utility.setSpData(app, key, format.format(new Date(System.currentTimeMillis() - week + 2000)));
        assertTrue(CreditInquiryLogin3Activity.getYHYZMIsEnabled(app, NAME));
        Utility.setSpData(app, key, format.format(new Date(System.currentTimeMillis() - week - 62000)));
        assertFalse(CreditInquiryLogin3Activity.getYHYZMIsEnabled(app, NAME));
        entry(null, CreditInquiryLogin1Activity.class);
        // A stored time that can't be parsed counts as expired.
        Utility.setSpData(app, key, "not a time");
        assertFalse(CreditInquiryLogin3Activity.getYHYZMIsEnabled(app, NAME));
        server.stop();
    }
}
