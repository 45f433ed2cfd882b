/*
 * Robolectric tests that run against TestSupport's server, with user 1002 saved before each test.
 * One test drives the phone binding page through LoginTest's keypad helper. Another makes the user
 * a member by confirming a WeChat login and then opening the follow page. A third checks that the
 * update dialog appears with installed versionCode 0 but not with versionCode 1.
 */
package com.obsalia.channel.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback2;
import com.seldetec.common.core.DaProviderHelper;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.up.page.VipBindPhoneActivity;
import com.tvjianshen.tvfit.hz.R;
import com.tvjianshen.tvfit.hz.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StubServer;

/** Binding a phone, following the public account, the update check. */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // User 1002 of the stand-in: no phone bound, follows the public account.
        DeviceUtil.saveUserInfo(RuntimeEnvironment.getApplication(), new JSONObject("{\"uid\":1002,\"token\":\"tok-1002\"}"));
    }

    @Test
    public void bindPhoneRefusesAWrongCodeThenBinds() {
        // setup moves the page through create, start and resume, so it accepts keypad clicks right
        // away.
        VipBindPhoneActivity page = Robolectric.buildActivity(VipBindPhoneActivity.class).setup().get();
        // The shared helper also checks that a wrong code is refused before the issued code is
        // entered.
        LoginTest.enterPhoneAndCodes(page, "13900000002");
        // The page finishing is taken as the end of binding, and the saved bound flag is then
        // checked.
        TestSupport.waitFor(page::isFinishing);
        assertTrue(DeviceUtil.isPhoneBound(page));
    }

    @Test
    public void followingMakesAMemberAndAnswers772() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] asked = {false};
        // The test waits for this request to be answered before confirmLogin, so that confirmation
        // follows a completed request.
        ApiClient.getWxLogin(app, new ApiCallback2() {
            @Override
            public void onSuccess(JSONObject result) {
                asked[0] = true;
            }
        });
        TestSupport.waitFor(() -> asked[0]);
        // The device id links the confirmation to this device, and "1002" names the user the login
        // is confirmed as.
        assertTrue(StubServer.confirmLogin(DeviceUtil.getDeviceId(app), "1002"));
        FollowPubAccountActivity page = Robolectric.buildActivity(FollowPubAccountActivity.class,
                new Intent().putExtra("from_page", "分类课程点击")).setup().get();
        assertEquals("Follow our public account on WeChat to unlock this lesson",
                ((TextView) page.findViewById(R.id.follow_title)).getText().toString());
        TestSupport.waitFor(page::isFinishing);
        // 772 is the code LessonGridActivity waits for in onPendingMessage before it retries a
        // lesson that needs following.
        assertEquals(772, shadowOf(page).getResultCode());
        assertTrue(DeviceUtil.isMember(page));
    }

    @Test
    public void updateCheckShowsOnlyANewerVersion() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo info = shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName());
        // With installed versionCode 0 the check must show the dialog titled "New version 1.0".
        // The second half repeats the check with versionCode 1 and expects no dialog.
        info.versionCode = 0;
        DaProviderHelper.checkUpdate(host);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("New version 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // This clears the recorded dialog so the second check starts from none.
        ShadowAlertDialog.reset();
        info.versionCode = 1;
        DaProviderHelper.checkUpdate(host);
        // There is no event for a dialog that never appears, so the test waits a fixed 2 s for any
        // late answer before asserting none was shown.
        long until = System.currentTimeMillis() + 2000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
