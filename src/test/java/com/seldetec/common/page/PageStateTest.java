/*
 * Tests the BaseActivity contract through Page, which logs both callbacks into one list. A state
 * change is reported on resume only when the user state differs from the last one reported. A
 * posted pending message is delivered on a later resume, once. Before each test the user is signed
 * out, so every page starts from the same state.
 */
package com.seldetec.common.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seldetec.common.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The page bases: user state reported on change only, and pending messages. */
@RunWith(RobolectricTestRunner.class)
public class PageStateTest {

    public static class Page extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onPendingMessage(int what, Object obj) {
            calls.add("msg " + what + " " + obj);
        }

        @Override
        public void onStateChanged(int oldState, int newState) {
            calls.add(oldState + "->" + newState);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signOut() {
        DeviceUtil.clearUserInfo(context);
    }

    /**
     * A pause followed by a resume is what makes the page check the user state again and deliver
     * pending messages, and both tests drive every change this way.
     */
    private static void resumeAgain(ActivityController<?> controller) {
        controller.pause().resume();
    }

    @Test
    public void stateIsReportedOncePerChange() throws Exception {
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Page page = controller.get();
        // Still signed out, so this resume adds nothing after the setup resume's 0->1.
        resumeAgain(controller);
        DeviceUtil.saveUserInfo(context, new JSONObject("{\"uid\":1001}"));
        resumeAgain(controller);
        resumeAgain(controller);
        DeviceUtil.saveUserInfo(context, new JSONObject("{\"uid\":1001,\"vip\":1}"));
        resumeAgain(controller);
        DeviceUtil.clearUserInfo(context);
        resumeAgain(controller);
        // Trace: setup resume gives 0->1, the resumes with nothing changed add nothing, uid 1001
        // gives 1->2, adding vip 1 gives 2->4, and clearing the user gives 4->1.
        assertEquals("[0->1, 1->2, 2->4, 4->1]", page.calls.toString());
    }

    @Test
    public void pendingMessageArrivesOnNextResumeOnlyOnce() {
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Page page = controller.get();
        page.calls.clear();
        page.postPendingMessage(273, "card");
        // Posting while resumed calls nothing yet, and the final list holds only this later
        // message, so a newer post replaces one not yet delivered.
        page.postPendingMessage(772, "card2");
        assertTrue(page.calls.isEmpty());
        resumeAgain(controller);
        resumeAgain(controller);
        // A message with what 0 is not delivered on the next resume, as the final list shows.
        page.postPendingMessage(0, "ignored");
        resumeAgain(controller);
        assertEquals("[msg 772 card2]", page.calls.toString());
        // isActive follows the lifecycle: true after a resume, false once the page is paused.
        assertTrue(page.isActive());
        controller.pause();
        assertFalse(page.isActive());
    }
}
