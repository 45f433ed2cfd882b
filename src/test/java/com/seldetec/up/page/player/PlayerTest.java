/*
 * Plays lessons in PlayerActivity under Robolectric and moves the main looper's clock by hand, so
 * gaps, transitions, exercise videos, tips and seeks are checked at exact points of virtual time.
 * play does what the details page does: for any lesson whose lessonType is not 1 it fetches the
 * course, downloads its files and passes the play data. It then launches the player through
 * PlayerActivity.launch from a blank Activity and builds the player from the Intent that launch
 * started. answer turns the callback API into a blocking call, so lessons and courses come from
 * the server before playback.
 */
package com.seldetec.up.page.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;

import com.seldetec.common.api.callback.ApiCallback2;
import com.seldetec.common.db.LessonHistoryStore;
import com.seldetec.common.lesson.Lesson;
import com.seldetec.common.lesson.RecommendModel;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.up.R;
import com.seldetec.up.common.api.TipsApi;
import com.seldetec.up.download.DownloadTask;
import com.seldetec.up.page.player.ijk.widget.VideoView;
import com.seldetec.up.page.player.model.PlayerInfo;
import com.tvjianshen.tvfit.hz.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Runs before every test, so each test begins with the server and one-minute sources; a test
     * that needs a slower prepare sets its own provider after this.
     */
    @Before
    public void setUp() {
        TestSupport.server();
        // What the device's decoder would report: every source lasts a minute and prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV: keys reach the focused view
    }

    /** A remote's key press: down and up, through the Activity's window to the focused view. */
    public static void press(Activity a, int keyCode) {
        // Both events are sent because keys handled on up, or on the down and up pair, would not
        // act on one event alone.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static JSONObject answer(Consumer<ApiCallback2> request) {
        // A one-element array holds the result because the callback can only capture effectively
        // final locals. Only onSuccess stores it, so an answer that never reaches onSuccess leaves
        // the wait unmet.
        JSONObject[] out = new JSONObject[1];
        request.accept(new ApiCallback2() {
            @Override
            public void onSuccess(JSONObject result) {
                out[0] = result;
            }
        });
        TestSupport.waitFor(() -> out[0] != null);
        return out[0];
    }

    public static Lesson lesson(String id) {
        return new Lesson(answer(cb -> TipsApi.getLessonDetail(app(), id, "0", "", cb)));
    }

    /** As the details page does: fetch the course, download its files, launch the player. */
    private static ActivityController<PlayerActivity> play(Lesson lesson, int mode) throws Exception {
        String playData = "";
        // Lessons of type 1 keep the empty play data and skip the course fetch and download.
        if (lesson.lessonType != 1) {
            // Mode 1 fetches the learning course; any other mode fetches the training course.
            PlayerInfo info = new PlayerInfo(answer(cb -> TipsApi.getCourse(app(), mode == 1 ? lesson.learningMode : lesson.trainingMode, cb)).toString());
            boolean[] done = new boolean[1];
            // Only onComplete ends the wait, so a download that reports onError leaves the wait
            // unmet.
            DownloadTask.create(app(), new DownloadTask.DownloadListener() {
                public void onStart() {
                }

                public void onComplete() {
                    done[0] = true;
                }

                public void onError(String errMsg) {
                }

                public void onProgress(float progress) {
                }
            }).start(info.getDownloadMap());
            TestSupport.waitFor(() -> done[0]);
            playData = info.getPlayData();
        }
        // The blank Activity plays the details page: launch starts the player for a result, and
        // the Intent is read back from its shadow, so the player gets exactly the extras launch
        // set.
        Activity details = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerActivity.launch(details, mode, lesson, playData, 600);
        Intent intent = shadowOf(details).getNextStartedActivityForResult().intent;
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        // Idling runs the work posted during setup, so callers get a player that has begun its
        // first step.
        shadowOf(getMainLooper()).idle();
        return c;
    }

    private static void idle(long ms) {
        // Advances the virtual clock and runs every task due in that span; no real time passes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        // isShown is true only if the view and all its ancestors are visible.
        return a.findViewById(id).isShown();
    }

    @Test
    public void courseRunsItsItemsInOrderToTheFinishScreen() throws Exception {
        ActivityController<PlayerActivity> c = play(lesson("101"), 1);
        Activity a = c.get();
        idle(3000); // gap 2 s, then the transition of the first exercise
        assertEquals("Neck Roll", text(a, R.id.player_transition_title));
        idle(5000); // the exercise video with calories and the next exercise
        assertTrue(shown(a, R.id.widget_view));
        assertEquals("Next: Side Stretch", text(a, R.id.player_widget_next));
        assertEquals("5 kcal", text(a, R.id.player_widget_calorie));
        // About 48 s into playback the first exercise is over; a seekbar at 46000 or more shows it
        // counts time through the course.
        idle(40000); // the rest after it
        assertEquals("Rest", text(a, R.id.player_transition_title));
        assertEquals("Next: Side Stretch", text(a, R.id.player_transition_sub));
        assertTrue(((ProgressBar) a.findViewById(R.id.player_widget_seekbar)).getProgress() >= 46000);
        // 200 s more run out the rest of the course.
        idle(200000);
        assertTrue(shown(a, R.id.finish_layout)); // two end recommendations: cards shown, the third hidden
        assertTrue(shown(a, R.id.recommend_item_center));
        assertTrue(!a.findViewById(R.id.course_finish_layout).findViewById(R.id.recommend_item_right).isShown());
        assertEquals(100, LessonHistoryStore.latest(app()).progress);
        a.findViewById(R.id.feedback_btn_easy).performClick();
        assertTrue(a.isFinishing());
        // The calorie total is read only after destroy, so it is the stored value; the default 0
        // fails if nothing was saved.
        c.pause().stop().destroy();
        assertEquals(15, app().getSharedPreferences("calorie_record", Context.MODE_PRIVATE).getLong("calorie", 0));
    }

    @Test
    public void tipsFireAtTheirTimeAndAgainWhenTheExerciseIsReplayed() throws Exception {
        ActivityController<PlayerActivity> c = play(lesson("101"), 1);
        Activity a = c.get();
        // 7000 ms are the 2 s gap plus the 5 s transition, so the extra 4500 ms put playback 4.5 s
        // into the exercise.
        idle(7000 + 4500); // 4.5 s into the first exercise: its tip (at 5 s) is not due yet
        assertTrue(!shown(a, R.id.player_widget_tip));
        // 700 ms more reach 5.2 s, past the tip's 5 s mark.
        idle(700);
        assertEquals("Neck Roll: Roll slowly", text(a, R.id.player_widget_tip));
        idle(6000); // shown for five seconds only
        assertTrue(!shown(a, R.id.player_widget_tip));
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT); // on to the rest
        assertEquals("Rest", text(a, R.id.player_transition_title));
        press(a, KeyEvent.KEYCODE_DPAD_LEFT); // back to its transition
        // 5 s of transition plus 4.8 s put the replayed exercise just before 5 s, and 400 ms more
        // pass it: the tip shows again on each play, not once per lesson.
        idle(5000 + 4800);
        assertTrue(!shown(a, R.id.player_widget_tip));
        idle(400);
        assertTrue(shown(a, R.id.player_widget_tip));
        c.pause().stop().destroy();
    }

    @Test
    public void trialEndsInTheTrySeeScreenWhoseConfirmGoesToBuy() throws Exception {
        Lesson lesson = lesson("102");
        lesson.status = 1; // the details page marks a try-see lesson so
        ActivityController<PlayerActivity> c = play(lesson, 1);
        Activity a = c.get();
        // The try-see flag is up from the start of a lesson with status 1.
        assertTrue(shown(a, R.id.flTrySeeFlag));
        idle(2000 + 5000 + 31000); // gap, transition and the first exercise only
        assertTrue(shown(a, R.id.try_see_layout));
        a.findViewById(R.id.try_see_btn_confirm).performClick();
        // The buy page may start after a request returns, so the test waits;
        // peekNextStartedActivity leaves the Intent queued.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void coachLessonSeeksTenSecondsPerPressOnce() throws Exception {
        ActivityController<PlayerActivity> c = play(lesson("105"), 1);
        Activity a = c.get();
        VideoView video = a.findViewById(R.id.video_view);
        // The maximum is the 60000 ms duration set in setUp.
        assertEquals(60000, ((ProgressBar) a.findViewById(R.id.progress)).getMax());
        int start = video.getCurrentPosition();
        // Each right press moves the bar 10 s at once, so three presses show start + 30000 while
        // the video has not moved yet.
        for (int i = 0; i < 3; i++) {
            press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(start + 30000, ((ProgressBar) a.findViewById(R.id.progress)).getProgress());
        idle(400);
        assertTrue(video.getCurrentPosition() < 1000); // one seek, 500 ms after the last press
        idle(200);
        assertTrue(video.getCurrentPosition() >= 30000 && video.getCurrentPosition() < 31000);
        // Five left presses from 30 s would ask for 30000 − 50000 = −20000; the position ends
        // under 1 s, at the start.
        for (int i = 0; i < 5; i++) {
            press(a, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        idle(600);
        assertTrue(video.getCurrentPosition() < 1000);
        c.pause().stop().destroy();
    }

    @Test
    public void videoPreparedBehindTheQuitScreenStaysStopped() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 1000)); // prepares in a second
        ActivityController<PlayerActivity> c = play(lesson("105"), 1);
        PlayerActivity a = c.get();
        press(a, KeyEvent.KEYCODE_BACK); // the quit screen, before the stream is prepared
        assertTrue(shown(a, R.id.course_quit_layout));
        // 3 s cover the 1 s prepare; a position still under 1 s shows the prepared stream did not
        // start behind the quit screen.
        idle(3000);
        assertTrue(((VideoView) a.findViewById(R.id.video_view)).getCurrentPosition() < 1000);
        c.pause().stop().destroy();

        c = play(lesson("101"), 1); // the course: its first exercise video is loading after gap and transition
        PlayerActivity course = c.get();
        // 7200 ms are 2 s of gap, 5 s of transition and 200 ms into loading the first exercise
        // video.
        idle(7200);
        press(course, KeyEvent.KEYCODE_BACK);
        assertTrue(shown(course, R.id.course_quit_layout));
        idle(3000);
        assertTrue(((VideoView) course.findViewById(R.id.video_view)).getCurrentPosition() < 1000);
        c.pause().stop().destroy();
    }

    @Test
    public void unreadablePlayDataClosesThePlayer() throws Exception {
        Activity details = Robolectric.buildActivity(Activity.class).setup().get();
        // Play data that cannot be read makes the player finish during setup.
        PlayerActivity.launch(details, 1, lesson("101"), "not a play model", 600);
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(details).getNextStartedActivityForResult().intent).setup();
        assertTrue(c.get().isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void coachLessonFinishesAndARecommendationRetriesAfterLogin() throws Exception {
        ActivityController<PlayerActivity> c = play(lesson("105"), 1);
        PlayerActivity a = c.get();
        idle(61000); // the stream completes: finish screen with the end recommendation, history saved as done
        assertTrue(shown(a, R.id.finish_layout));
        assertEquals(100, LessonHistoryStore.latest(app()).progress);
        a.findViewById(R.id.course_finish_layout).findViewById(R.id.recommend_item_left).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(!a.isFinishing()); // locked and logged out: login first, which answers 771
        c.pause().resume(); // back from the login page, the finished video stays stopped behind the finish screen
        VideoView video = a.findViewById(R.id.video_view);
        // The position is unchanged after 2 s of idle, so the finished video was not restarted by
        // resume.
        int at = video.getCurrentPosition();
        idle(2000);
        assertEquals(at, video.getCurrentPosition());
        // With a user saved, the result the login page returns is delivered by hand. The player
        // then ends with result 700 and carries the chosen recommendation, lesson 102.
        DeviceUtil.saveUserInfo(app(), new JSONObject().put("uid", 7).put("token", "t7"));
        a.onActivityResult(519, 771, null);
        assertEquals(700, shadowOf(a).getResultCode());
        assertEquals("102", ((RecommendModel) shadowOf(a).getResultIntent().getParcelableExtra("recommend_model")).id);
        c.pause().stop().destroy();
    }
}
