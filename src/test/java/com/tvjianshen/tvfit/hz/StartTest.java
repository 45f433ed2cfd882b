/*
 * Checks that the app's ways of opening pages land on the expected Activities: the splash screen,
 * DaProviderHelper's helpers and Navigator's routes, where buying without a signed-in user leads
 * to login. Each test starts the local server first, uses a bare Activity as the host and reads
 * the started intents one at a time through TestSupport.nextStarted, which waits until one
 * appears.
 */
package com.tvjianshen.tvfit.hz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.obsalia.channel.page.MyActivity;
import com.obsalia.channel.page.NewLoginActivity;
import com.seldetec.common.core.DaProviderConts;
import com.seldetec.common.core.DaProviderHelper;
import com.seldetec.common.router.Navigator;
import com.seldetec.up.page.detail.DetailsActivity;
import com.seldetec.up.page.game.GameZhuanpanActivity;
import com.seldetec.up.page.main.MainActivityNew;
import com.seldetec.up.page.my.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start chain, the LocalRouter providers and ARouter's tables with the login gate, as the App joins them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;
    private Activity host;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // A plain Activity is enough as the context that the helpers and routes start pages from.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void splashGoesToTheHomePageAndCloses() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // nextStarted idles the main looper until an intent appears, so a start the splash delays
        // still passes.
        assertEquals(MainActivityNew.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void providerActionsStartTheirPages() {
        DaProviderHelper.startMainPage(host);
        // Each result is taken before the next call, so every assertion consumes exactly the
        // intent its own call produced.
        assertEquals(MainActivityNew.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        DaProviderHelper.startLoginPage(host, DaProviderConts.ACT_RESULT_LOGIN);
        assertEquals(NewLoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        DaProviderHelper.startMovieDetailsPage(host, "1001", null, null, null);
        assertEquals(DetailsActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        DaProviderHelper.startPersenCenter(host);
        assertEquals(MyActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        DaProviderHelper.startZpGame(host);
        assertEquals(GameZhuanpanActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void routesOpenTheirPagesAndBuyNeedsLogin() {
        Navigator.toMain(host);
        assertEquals(MainActivityNew.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        Navigator.toDetails(host, "1001", "main");
        assertEquals(DetailsActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        Navigator.toBuy(host, "main");
        // With no user signed in, toBuy must start the login page rather than a buying page.
        assertEquals(NewLoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        // The condition already holds, so this only idles the looper once. The null check then
        // shows nothing else was started after the login page.
        TestSupport.waitFor(() -> true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
