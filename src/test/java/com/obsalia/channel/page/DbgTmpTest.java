package com.obsalia.channel.page;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback2;
import com.seldetec.common.pay.PageCleaner;
import com.tvjianshen.tvfit.hz.TestSupport;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbgTmpTest {
    @Test
    public void t() {
        TestSupport.server();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).versionCode = 0;
        System.out.println("DBG vc=" + PageCleaner.getVersionCode(host));
        com.seldetec.common.core.DaProviderHelper.checkUpdate(host);
        long u = System.currentTimeMillis() + 3000; TestSupport.waitFor(() -> System.currentTimeMillis() > u);
        System.out.println("DBG dialog " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        boolean[] done = {false};
        ApiClient.getUpdateInfo(host, new ApiCallback2() {
            public void onSuccess(JSONObject r) { System.out.println("DBG ok " + r); done[0] = true; }
            public void onFailure(int c, Throwable t) { System.out.println("DBG fail " + c + " " + t); done[0] = true; }
        });
        TestSupport.waitFor(() -> done[0]);
    }
}
