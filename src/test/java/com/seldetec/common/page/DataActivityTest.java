/*
 * Runs DataActivity.loadData against the server that TestSupport.server() starts. With a known
 * user id, the load ends with a token saved, a bound phone and no VIP. With an unknown id, it ends
 * with the user signed out. DataPage logs each reported state change, so the test can compare the
 * whole sequence across setup and both loads.
 */
package com.seldetec.common.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seldetec.common.user.UserPrefs;
import com.seldetec.common.util.DeviceUtil;
import com.tvjianshen.tvfit.hz.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DataActivity.loadData against the stand-in server: a known user is saved, an unknown one cleared. */
@RunWith(RobolectricTestRunner.class)
public class DataActivityTest {

    /**
     * Minimal concrete page that ignores pending messages and records transitions as "old->new"
     * strings.
     */
    public static class DataPage extends DataActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPendingMessage(int what, Object obj) {
        }

        @Override
        public void onStateChanged(int oldState, int newState) {
            calls.add(oldState + "->" + newState);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loadDataSavesOrClearsTheUser() throws Exception {
        TestSupport.server();

        DeviceUtil.saveUserInfo(context, new JSONObject("{\"uid\":1001}"));
        DataPage page = Robolectric.buildActivity(DataPage.class).setup().get();
        // loadData finishes asynchronously, and the saved token is the signal the test waits for
        // before checking phone binding and VIP.
        page.loadData();
        TestSupport.waitFor(() -> "tok-1001".equals(UserPrefs.getToken(context)));
        assertTrue(DeviceUtil.isPhoneBound(context));
        assertFalse(DeviceUtil.isVip(context));

        DeviceUtil.saveUserInfo(context, new JSONObject("{\"uid\":999}"));
        page.loadData();
        TestSupport.waitFor(() -> !DeviceUtil.isLoggedIn(context));
        // Exactly two transitions are expected across setup and both loads, so any extra report,
        // such as one repeated for an unchanged state, fails the comparison.
        assertEquals("[0->2, 2->1]", page.calls.toString());
    }
}
