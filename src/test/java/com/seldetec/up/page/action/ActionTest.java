/*
 * Tests ActionActivity, the exercise screen, launched the way other pages launch it. The screen
 * shows a download text while fetching the exercise clip, then plays it with rolling tips. A
 * double Back leaves the screen, and a missing clip ends it with a toast. When play ends, the
 * screen offers a way back to the workout or a replay. setUp fixes every clip's duration at three
 * seconds, so idling the looper four seconds takes playback past the end.
 */
package com.seldetec.up.page.action;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.seldetec.common.lesson.ActionItem;
import com.seldetec.up.R;
import com.seldetec.up.page.player.PlayerTest;
import com.tvjianshen.tvfit.hz.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActionTest {
    @Before
    public void setUp() {
        TestSupport.server();
        // What the decoder would report: each exercise clip lasts three seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV: keys reach the focused view
    }

    /**
     * Launches through ActionActivity.launch from a host, then builds the activity from the intent
     * the host started, so the extras are exactly those launch puts on it.
     */
    private static ActivityController<ActionActivity> open(ActionItem item, String fromPage) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActionActivity.launch(host, item, fromPage);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ActionActivity.class, intent).setup();
    }

    /**
     * Pause buttons are compound views, and their label lives in the child with id
     * pause_btn_title.
     */
    private static String text(Activity a, int buttonId) {
        return ((TextView) a.findViewById(buttonId).findViewById(R.id.pause_btn_title)).getText().toString();
    }

    @Test
    public void downloadsTheExerciseThenPlaysItWithTips() {
        // The first exercise of lesson 101 as PlayerTest builds it.
        ActionItem item = PlayerTest.lesson("101").lessons.get(0);
        Activity a = open(item, "").get();
        assertTrue(((TextView) a.findViewById(R.id.action_loading_progress_text)).getText().toString().startsWith("Downloading"));
        TestSupport.waitFor(() -> !a.findViewById(R.id.action_loading_layout).isShown());
        // Runs the tasks posted once loading ends, so the first tip is set before it is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Roll slowly", ((TextView) a.findViewById(R.id.rollinguptextwidget)).getText().toString());
        PlayerTest.press(a, KeyEvent.KEYCODE_BACK); // back twice within two seconds leaves; the first says so
        assertEquals("Press Back again to leave", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        PlayerTest.press(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());

        // With the address and file name changed to "missing", the asserts expect the page to
        // finish and show a toast.
        item.fileUrl = item.fileUrl.replace("action_a1", "missing");
        item.fileName = "missing.mp4";
        Activity failed = open(item, "").get();
        TestSupport.waitFor(failed::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void completionOffersBackToWorkoutOrReplay() {
        ActivityController<ActionActivity> c = open(PlayerTest.lesson("101").lessons.get(0), "from_page_course");
        Activity a = c.get();
        TestSupport.waitFor(() -> !a.findViewById(R.id.action_loading_layout).isShown());
        // Four seconds takes the three-second clip past its end, which shows the completion
        // layout.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        // With "from_page_course" as the source page, the left button offers the return to the
        // workout.
        assertTrue(a.findViewById(R.id.pause_layout).isShown());
        assertEquals("Back to workout", text(a, R.id.pause_btn_left));
        assertEquals("Replay", text(a, R.id.pause_btn_right));
        a.findViewById(R.id.pause_btn_right).requestFocus(); // the remote moves right from the leave button
        PlayerTest.press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(a.findViewById(R.id.pause_layout).isShown());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4)); // played once more to its end
        assertTrue(a.findViewById(R.id.pause_layout).isShown());
        // After the replay ends, focus is back on the left button, so centre now triggers it and
        // the page finishes.
        assertTrue(a.findViewById(R.id.pause_btn_left).isFocused());
        PlayerTest.press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(a.isFinishing());
    }
}
