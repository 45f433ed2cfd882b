/*
 * Tests the pay status monitor that the application registers. While an activity is resumed, the
 * monitor polls the signed-in user and posts a PayEvent on the app's bus when a payment or an
 * expiry later than the device knew is seen. The test signs in a fresh user through the SMS login
 * API and marks it paid on the server twice. It then moves the saved expiry back and checks the
 * event type posted each time, waiting for each event because the polling runs in the background.
 */
package com.seldetec.common.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;

import com.google.common.eventbus.Subscribe;
import com.seldetec.common.api.ApiClient;
import com.seldetec.common.api.callback.ApiCallback2;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.common.widget.Bus;
import com.tvjianshen.tvfit.hz.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** The pay monitor the App registers: polling the user while a page is resumed, and the pay events. */
@RunWith(RobolectricTestRunner.class)
public class PayStatusMonitorTest {
    /**
     * Subscriber that records every PayEvent type in arrival order, so the test can wait on the
     * list's size.
     */
    public static class Events {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void on(PayStatusMonitor.PayEvent event) {
            types.add(event.type);
        }
    }

    @Test
    public void firstPaymentNewPaymentAndExtendedExpiryArePosted() throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        String uid = newUser(app);
        Events events = new Events();
        Bus.getOttoBus().register(events);
        // Builds a plain activity through resume so the monitor is polling before the server state
        // changes.
        Robolectric.buildActivity(Activity.class).setup();

        // One day in milliseconds: 24 * 3600 * 1000 = 86,400,000, computed as long because of the
        // 24L.
        long day = 24L * 3600 * 1000;
        // First payment with a thirty-day expiry: a type 4 event, and the device's stored pay
        // count becomes 1.
        TestSupport.setPaid(uid, System.currentTimeMillis() + 30 * day);
        TestSupport.waitFor(() -> events.types.size() == 1);
        assertEquals(4, (int) events.types.get(0));
        assertEquals(1, DeviceUtil.getPayCount(app));

        // A second payment with a sixty-day expiry posts a type 5 event.
        TestSupport.setPaid(uid, System.currentTimeMillis() + 60 * day);
        TestSupport.waitFor(() -> events.types.size() == 2);
        assertEquals(5, (int) events.types.get(1));

        // Same pay count, later expiry than the device knew (e.g. an activation code).
        JSONObject user = DeviceUtil.getUserInfo(app).put("vip_expire", "2000/01/01");
        // Saving the user with the year-2000 expiry makes the server's expiry later than the
        // device's on the next poll, which posts type 4 with no new payment.
        DeviceUtil.saveUserInfo(app, user);
        TestSupport.waitFor(() -> events.types.size() == 3);
        assertEquals(4, (int) events.types.get(2));
        // Unregistering stops this subscriber from collecting events that later tests post on the
        // shared bus.
        Bus.getOttoBus().unregister(events);
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
    }

    /** A user of its own (an SMS sign-in of a new mobile registers one), signed in on the device. */
    private static String newUser(Application app) {
        // "139" followed by the last eight decimal digits of nanoTime, zero padded, so each run
        // uses a number the server has not seen; a remainder of 12345 gives "13900012345".
        String mobile = String.format("139%08d", System.nanoTime() % 100000000L);
        // One-element array so the anonymous callbacks can hand the result back to the waiting
        // test thread.
        JSONObject[] user = new JSONObject[1];
        // The first call, with a null code, asks for an SMS code; its success runs the second
        // call, which signs in with the code the server issued for that number.
        ApiClient.smsLogin(app, mobile, null, new ApiCallback2() {
            @Override
            public void onSuccess(JSONObject result) {
                ApiClient.smsLogin(app, mobile, StubServer.issuedSmsCode(mobile), new ApiCallback2() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        user[0] = result;
                    }
                });
            }
        });
        // Blocks until the nested callback has filled the slot.
        TestSupport.waitFor(() -> user[0] != null);
        DeviceUtil.saveUserInfo(app, user[0]);
        // optString gives an empty string if the result has no uid.
        return user[0].optString("uid");
    }
}
