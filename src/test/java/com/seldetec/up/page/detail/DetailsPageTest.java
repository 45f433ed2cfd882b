/*
 * Runs DetailsActivity against the test server that TestSupport starts. The page fills in the
 * lesson texts, plays its trailer and opens an exercise. The training button downloads the course,
 * saves history and starts the player for a result. The other tests cover edge cases: a download
 * that ends while the page is paused, a lesson without course addresses, locked lessons for stale
 * and unpaid users, the saved background, and a missing training time. Tests that change the
 * server's data fetch its shared map from a system property and put the old value back in finally,
 * so later tests see the original data.
 */
package com.seldetec.up.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldetec.common.db.LessonHistoryStore;
import com.seldetec.common.db.model.LessonHistoryModel;
import com.seldetec.common.pay.PrefHelper;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.up.R;
import com.seldetec.up.ToastUtil;
import com.seldetec.up.common.api.TipsApi;
import com.seldetec.up.page.action.ActionActivity;
import com.seldetec.up.page.player.PlayerActivity;
import com.seldetec.up.page.player.PlayerTest;
import com.seldetec.up.page.player.model.PlayerInfo;
import com.tvjianshen.tvfit.hz.TestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** The lesson details page against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DetailsPageTest {

    private Application app;
    /**
     * Set by open, so text() and the pause and resume calls reach the page opened last.
     */
    private ActivityController<DetailsActivity> controller;

    @Before
    public void setUp() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // What the device's decoder would report for any source (the trailer clip).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // ... and the free space its data partition would report.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    /**
     * Opens the page with the lesson_id and from_page extras through resume and keeps the
     * controller for later lifecycle calls.
     */
    private DetailsActivity open(String lessonId) {
        Intent intent = new Intent(app, DetailsActivity.class).putExtra("lesson_id", lessonId).putExtra("from_page", "test");
        controller = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Reads text from the controller's current page, so it follows whichever page was opened last.
     */
    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    @Test
    public void pageShowsTheLessonPlaysItsTrailerAndOpensAnExercise() {
        DetailsActivity page = open("101");
        // The lesson loads asynchronously, so the test waits for the title before checking the
        // other texts.
        TestSupport.waitFor(() -> text(R.id.video_details_title).equals("Morning Stretch"));
        assertEquals("easy", text(R.id.video_details_difficulty_des));
        assertEquals("Gentle full-body stretch to start the day.", text(R.id.video_details_des));
        assertEquals("3 exercises", text(R.id.video_details_steps_title));
        // The learning button shows its duration and its label on two lines.
        assertEquals("15\nLearning mode", text(R.id.video_details_mode_text1));

        View video = page.findViewById(R.id.details_fragment_video_view);
        TestSupport.waitFor(() -> video.getVisibility() == View.VISIBLE);
        // Once the trailer's video view is visible, the mask over it is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.details_fragment_video_mask).getVisibility());

        ViewGroup steps = page.findViewById(R.id.video_details_steps);
        TestSupport.waitFor(() -> steps.getChildCount() == 3);
        ((ViewGroup) steps.getChildAt(0).findViewById(R.id.item_pic_holder)).getChildAt(0).performClick();
        Intent action = TestSupport.nextStarted();
        assertEquals(ActionActivity.class.getName(), action.getComponent().getClassName());
        // The exercise travels to ActionActivity as a Parcelable under action_model.
        assertNotNull(action.getParcelableExtra("action_model"));
    }

    @Test
    public void trainingDownloadsTheCourseSavesHistoryAndStartsThePlayer() throws Exception {
        // A cached course file whose bytes no longer match the course's md5 is fetched again.
        String url = new PlayerInfo(PlayerTest.answer(cb -> TipsApi.getCourse(app, PlayerTest.lesson("101").trainingMode, cb)).toString())
                .getDownloadMap().keySet().iterator().next();
        File cached = ToastUtil.getCachedFile(app, url);
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), "stale".getBytes());
        DetailsActivity page = open("101");
        TestSupport.waitFor(() -> text(R.id.video_details_title).length() > 0);
        // mode2 is the training button.
        page.findViewById(R.id.video_details_mode2).performClick();

        Intent player = TestSupport.nextStarted();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // Mode 0 here matches the play mode the saved history record asserts below.
        assertEquals(0, player.getIntExtra("mode", -1));
        assertTrue(player.getStringExtra(PlayerActivity.EXTRA_PLAYER_MODEL).contains("items"));
        // The player is started for a result, with request code 600.
        assertEquals(600, shadowOf(page).getNextStartedActivityForResult().requestCode);
        LessonHistoryModel history = LessonHistoryStore.latest(app);
        assertEquals("101", history.lessonid);
        assertEquals(0, history.playMode);
        // The stale cache file was downloaded again, so its contents changed.
        assertNotEquals("stale", new String(Files.readAllBytes(cached.toPath())));
    }

    @Test
    public void downloadDoneWhileAwayLetsTheLessonStartOnReturn() {
        DetailsActivity page = open("101");
        TestSupport.waitFor(() -> text(R.id.video_details_title).length() > 0);
        page.findViewById(R.id.video_details_mode2).performClick();
        controller.pause(); // the user left the page before the course was downloaded
        // The button's label returns to "Training mode" once the download ends, even though the
        // page is paused.
        TestSupport.waitFor(() -> text(R.id.video_details_mode_text2).equals("Training mode"));
        controller.resume();
        // After the return, a second click starts the player at once.
        page.findViewById(R.id.video_details_mode2).performClick();
        assertEquals(PlayerActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void modeWithoutACourseAddressLeavesTheButtonReady() {
        // Lesson 106 as the server would give it without a course: empty learning and training addresses.
        Map<String, Object> courses = (Map<String, Object>) ((Map<String, Object>) System.getProperties().get("stub.server.state")).get("data:courses");
        // The removed entry is kept so the finally block can restore it.
        Object saved = courses.remove("106");
        try {
            DetailsActivity page = open("106");
            TestSupport.waitFor(() -> text(R.id.video_details_title).length() > 0);
            page.findViewById(R.id.video_details_mode2).performClick();
            assertEquals("Training mode", text(R.id.video_details_mode_text2));
            // Reads the private downloading field of the details fragment by reflection; false
            // means the click started no download.
            assertFalse(ReflectionHelpers.getField(page.getFragmentManager().findFragmentById(R.id.details_fragment), "downloading"));
        } finally {
            courses.put("106", saved);
        }
    }

    @Test
    public void lockedLessonAsksForLoginOrPaymentAndClosesWhenStillUnpaid() throws Exception {
        // A token the server no longer knows (formal 2): the login dialog; confirm opens login and closes.
        DeviceUtil.saveUserInfo(app, new JSONObject("{\"uid\":999,\"token\":\"stale\"}"));
        DetailsActivity page = open("103");
        // The dialog appears once the server rejects the token, and the device is signed out by
        // then.
        TestSupport.waitFor(() -> page.getFragmentManager().findFragmentByTag("login") != null);
        assertFalse(DeviceUtil.isLoggedIn(app));
        DialogFragment login = (DialogFragment) page.getFragmentManager().findFragmentByTag("login");
        ((AlertDialog) login.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.nextStarted().getComponent().getClassName().endsWith("LoginActivity"));
        assertTrue(page.isFinishing());

        // A signed-in unpaid user: the buy page, and the page closes when it comes back unpaid.
        DeviceUtil.saveUserInfo(app, new JSONObject("{\"uid\":1002,\"token\":\"tok-1002\"}"));
        DetailsActivity page2 = open("103");
        // For the unpaid user the buy page starts right away, and the details page stays open
        // while it is shown.
        assertTrue(TestSupport.nextStarted().getComponent().getClassName().endsWith("PayPackageActivity"));
        assertFalse(page2.isFinishing());
        // A pause and resume, as on returning from the buy page still unpaid, closes the details
        // page.
        controller.pause().resume();
        assertTrue(page2.isFinishing());
    }

    @Test
    public void savedBackgroundIsReadUnderTheLessonId() {
        // The background address is stored under the lesson id as its key.
        PrefHelper.put(app, "106", "http://127.0.0.1:18080/media/bg106.png");
        DetailsActivity page = open("106");
        Object fragment = page.getFragmentManager().findFragmentById(R.id.details_fragment);
        // backgroundUrl is a private field of the details fragment, read by reflection.
        assertEquals("http://127.0.0.1:18080/media/bg106.png", ReflectionHelpers.getField(fragment, "backgroundUrl"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void trainingButtonShowsItsOwnDuration() {
        // Lesson 106 as the server would give it with no training time but a learning time.
        Map<String, Object> state = (Map<String, Object>) System.getProperties().get("stub.server.state");
        Map<String, Object> lesson = null;
        // Finds lesson 106 in the server's lesson list; if it were absent, lesson would stay null
        // and the put below would throw.
        for (Map<String, Object> l : (List<Map<String, Object>>) ((Map<String, Object>) state.get("data:lessons")).get("lessons")) {
            if ("106".equals(l.get("lesson_id"))) {
                lesson = l;
            }
        }
        // put returns the previous training time, which the finally block restores.
        Object saved = lesson.put("trainingModeTime", "");
        try {
            DetailsActivity page = open("106");
            TestSupport.waitFor(() -> text(R.id.video_details_title).length() > 0);
            // Focusing the button is enough to show its text; with an empty training time it shows
            // "Several mins", not the learning time.
            page.findViewById(R.id.video_details_mode2).requestFocus();
            assertEquals("Several mins\nTraining mode", text(R.id.video_details_mode_text2));
        } finally {
            lesson.put("trainingModeTime", saved);
        }
    }
}
