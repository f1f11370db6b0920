/*
 * Checks the app's start logic under Robolectric. The first test reads the lists and versions
 * seeded at start, then calls initEntryInfo again to see that changed values survive. The other
 * two serve a chosen app/start reply, run doStartTask with a callback, and wait on the main looper
 * for the callback or for the request itself.
 */
package com.lormevio.nets;

import android.app.Application;

import com.lormevio.data.UpgradInfo;
import com.lormevio.funds.TestRun;
import com.lormevio.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAppStartSeedsTheListsOnceAndLeavesChangedValuesAlone() {
        // Nothing is written before these four reads, so the values must come from the
        // application's own start in this run.
        assertTrue(Utility.getSpData(app, AppStart.ENTRY_LIST).contains("com.lormevio.funds.AddAccountActivity"));
        assertTrue(Utility.getSpData(app, AppStart.ADVERTISING_LIST).contains("com.lormevio.funds.WebActivity"));
        assertEquals("11", Utility.getSpData(app, AppStart.BANNER_VERSION));
        assertEquals("1", Utility.getSpData(app, "LOAN_BANNER_VERSION"));

        // If initEntryInfo seeded again over stored values, the reads below would no longer give
        // "12" and "[]".
        Utility.setSpData(app, AppStart.ENTRY_VERSION, "12");
        Utility.setSpData(app, AppStart.BANNER_LIST, "[]");
        AppStart.initEntryInfo(app);
        assertEquals("12", Utility.getSpData(app, AppStart.ENTRY_VERSION));
        assertEquals("[]", Utility.getSpData(app, AppStart.BANNER_LIST));
    }

    @Test
    public void startTaskCachesUpgradeFieldsAndQqNumbersThenCallsBack() throws Exception {
        // Only app/start is replaced; every other path still answers from the copied stub data.
        BackendServer server = TestRun.backend("app/start", "{\"code\":1,\"results\":{"
                + "\"app\":{\"version\":\"1.2.0\",\"content\":\"a;b\",\"url\":\"http://x.example/a.apk\",\"type\":1},"
                + "\"config\":{},\"activityConfig\":{},"
                + "\"qqlist\":[{\"cqqnum\":\"a\"},{\"cqqnum\":\"\"},{\"cqqnum\":\"b\"}]}}");
        AtomicReference<UpgradInfo> called = new AtomicReference<>();
        AppStart.doStartTask(app, called::set);
        TestRun.until(() -> called.get() != null);
        assertEquals("1.2.0", called.get().getmAppVersion());
        assertEquals("1.2.0", Utility.getSpData(app, AppStart.UPGRADE_VERSION));
        assertEquals("a;b", Utility.getSpData(app, AppStart.UPGRADE_CONTENT));
        assertEquals("1", Utility.getSpData(app, AppStart.UPGREADE_TYPE));
        assertEquals("http://x.example/a.apk", Utility.getSpData(app, AppStart.UPGREADE_URL));
        // The reply puts an empty cqqnum between "a" and "b", so the expected "a,b," means the
        // empty one is dropped and each kept number is followed by a comma.
        assertEquals("a,b,", Utility.getSpData(app, AppStart.SP_CONTACT_QQ));
        server.stop();
    }

    @Test
    public void startReplyWithoutResultsCallsNothingBack() throws Exception {
        BackendServer server = TestRun.backend("app/start", "{\"code\":1}");
        AtomicReference<UpgradInfo> called = new AtomicReference<>();
        AppStart.doStartTask(app, called::set);
        // No callback would signal the end here, so the test waits until the server has recorded
        // the request.
        TestRun.until(() -> server.lastBodies.containsKey("/app/start"));
        // Another 300 ms of looper time lets a late callback run before the test asserts that none
        // came and no upgrade version was stored.
        TestRun.during(300);
        assertNull(called.get());
        assertEquals("", Utility.getSpData(app, AppStart.UPGRADE_VERSION));
        server.stop();
    }
}
