/*
 * Drives the home page MainActivityNew and the categories page under Robolectric, and checks what
 * they show and which Activity each click or key starts. Each test first sets the stored user,
 * then acts on the page, then reads the next started Intent or the visible texts. The page's
 * private itemClickListener and homeData fields are reached by reflection, so clicks can be sent
 * without focus or layout and the rows can be swapped. The static helpers here are public or
 * package-level because other test classes import them.
 */
package com.seldetec.up.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldetec.common.db.LessonHistoryStore;
import com.seldetec.common.db.model.LessonHistoryModel;
import com.seldetec.common.lesson.LessonCard;
import com.seldetec.common.pay.PayStatusMonitor;
import com.seldetec.common.widget.Bus;
import com.seldetec.common.util.DeviceUtil;
import com.seldetec.up.R;
import com.seldetec.up.common.model.HomeData;
import com.seldetec.up.common.model.SubjectInfo;
import com.seldetec.up.page.category.AllCategoriesActivity;
import com.seldetec.up.page.dialog.BackDialog;
import com.tvjianshen.tvfit.hz.TestSupport;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home page and the categories page against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    /**
     * Walks the tree depth first, so a parent's text comes before its children's and the list
     * follows on-screen order. A TextView counts only if isShown() (it and every ancestor visible)
     * and its text is non-empty, so hidden rows and empty labels are left out. It appends to out
     * and returns it, so callers pass a fresh list and chain the call.
     */
    public static List<String> texts(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // The instanceof test sits in the loop condition, so a leaf view runs no iterations and
        // never needs the cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The next Activity started; ARouter starts it from its interceptor thread (polled a fixed number of times). */
    public static Intent next() throws InterruptedException {
        // 500 rounds with a 20 ms sleep bound the wait to about 10 s of real time plus idling.
        // Each round first runs the main looper, since the start may be posted to the main thread
        // from the interceptor.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the Intent it returns, so each call yields a later
            // start, and a test must call next once for every start it expects.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no Activity started");
    }

    public static String name(Intent intent) {
        // The greedy pattern drops everything up to the last dot, so a short name such as
        // ".page.details.DetailsActivity" becomes "DetailsActivity".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    public static void user(String json) throws Exception {
        // Clearing first means no field from an earlier user survives; null stops here and leaves
        // the device logged out.
        DeviceUtil.clearUserInfo(RuntimeEnvironment.getApplication());
        if (json != null) {
            DeviceUtil.saveUserInfo(RuntimeEnvironment.getApplication(), new JSONObject(json));
        }
    }

    /**
     * TestSupport.server() is set up before the Activity is built, so the page's first requests
     * are served.
     */
    static ActivityController<MainActivityNew> home() {
        TestSupport.server();
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        final RecyclerView list = controller.get().findViewById(R.id.container_list);
        // More than three children means several rows are bound, not only the top one, so the test
        // waits on real content rather than a fixed delay.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 3);
        return controller;
    }

    @Test
    public void homeLoadsTheServersRowsAndHidesTheLoader() {
        // The first page is paused while its loader is up, and 5 s of idle still leave the loader
        // visible, so hiding it waits for the page to be in front again.
        ActivityController<MainActivityNew> away = home();
        away.pause(); // another page opened within the loader's 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, away.get().findViewById(R.id.loading_view).getVisibility());
        away.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // its exit animation
        assertEquals(View.GONE, away.get().findViewById(R.id.loading_view).getVisibility());

        // A second page kept in front shows the loader at first and hides it within 5 s of idle
        // time.
        ActivityController<MainActivityNew> controller = home();
        View loading = controller.get().findViewById(R.id.loading_view);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, loading.getVisibility());
        List<String> shown = texts(controller.get().findViewById(R.id.container_list), new ArrayList<String>());
        for (String text : new String[]{"Lazy plans", "Train subjects", "All categories", "Wake-up plan",
                "Recommended", "Morning Stretch", "Build strength"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
    }

    /**
     * Fields are set as given; the test uses lockMode 0, 1 and 2, and trysee 1 to mark a lesson
     * that may be tried.
     */
    static LessonCard card(String id, boolean locked, int lockMode, int trysee) {
        LessonCard card = new LessonCard();
        card.lessonId = id;
        card.locked = locked;
        card.lockMode = lockMode;
        card.trysee = trysee;
        return card;
    }

    @Test
    public void lessonCardsFollowTheLockRules() throws Exception {
        ActivityController<MainActivityNew> controller = home();
        OnSubjectClickListener click = listener(controller.get());
        // Four user states: logged out (null), logged in (uid only), paid (vip 1) and a follower
        // (follow_pub 1).
        String out = null, in = "{\"uid\":1001}", paid = "{\"uid\":1001,\"vip\":1}", member = "{\"uid\":1002,\"follow_pub\":1}";

        user(out);
        // An unlocked card opens details even for a logged-out user.
        click.onLessonClick(card("101", false, 0, 0));
        Intent details = next();
        assertEquals("DetailsActivity", name(details));
        assertEquals("101", details.getStringExtra("lesson_id"));
        click.onLessonClick(card("103", true, 0, 0));
        assertEquals("NewLoginActivity", name(next()));
        controller.pause(); // pause() runs the answers still queued, so the user is set after it
        user(paid); // after login the pending lesson is retried
        controller.resume();
        assertEquals("DetailsActivity", name(next()));

        // lockMode 1 sends a logged-in user without vip to buy a package, and the same card opens
        // details once vip is set.
        user(in);
        click.onLessonClick(card("103", true, 1, 0));
        assertEquals("PayPackageActivity", name(next()));
        user(paid);
        click.onLessonClick(card("103", true, 1, 0));
        assertEquals("DetailsActivity", name(next()));

        user(in);
        click.onLessonClick(card("104", true, 2, 0));
        assertEquals("FollowPubAccountActivity", name(next()));
        controller.pause();
        user(member); // following unlocks mode 2 and retries the lesson
        controller.resume();
        assertEquals("DetailsActivity", name(next()));

        // With trysee 1 a logged-in user gets details with the trysee extra, while a logged-out
        // one is sent to login tagged with from_page "777".
        user(in);
        click.onLessonClick(card("102", true, 1, 1));
        Intent trySee = next();
        assertEquals("DetailsActivity", name(trySee));
        assertEquals(1, trySee.getIntExtra("trysee", 0));
        user(out);
        click.onLessonClick(card("102", true, 1, 1));
        Intent login = next();
        assertEquals("NewLoginActivity", name(login));
        assertEquals("777", login.getStringExtra("from_page"));
    }

    @Test
    public void subjectCardsOpenTheirPages() throws Exception {
        OnSubjectClickListener click = listener(home().get());
        click.onSubjectClick(new SubjectInfo(new JSONObject("{\"id\":201,\"type\":\"subject\"}")));
        assertEquals(201, next().getIntExtra("lesson_id", 0));
        click.onSubjectClick(new SubjectInfo(new JSONObject("{\"type\":\"more\"}")));
        assertEquals("SubjectMoreActivity", name(next()));
        click.onSubjectClick(new SubjectInfo(new JSONObject("{\"id\":2,\"type\":\"category\"}")));
        Intent category = next();
        assertEquals("AllCategoriesActivity", name(category));
        assertEquals(2, category.getIntExtra("class_id", 0));
        click.onSubjectClick(new SubjectInfo(new JSONObject("{\"id\":101,\"type\":\"lazy\"}")));
        assertEquals("101", next().getStringExtra("lesson_id"));
    }

    static OnSubjectClickListener listener(MainActivityNew page) throws Exception {
        // The field is looked up by name, so renaming it in MainActivityNew breaks these tests at
        // run time with NoSuchFieldException, not at compile time.
        Field field = MainActivityNew.class.getDeclaredField("itemClickListener");
        field.setAccessible(true);
        return (OnSubjectClickListener) field.get(page);
    }

    @Test
    public void topRowLoginRowAndKeys() throws Exception {
        // The user and a history entry for lesson 101 are saved before the page is built, so the
        // top row's main_go button resumes that lesson.
        user("{\"uid\":1001}");
        LessonHistoryStore.save(RuntimeEnvironment.getApplication(), new LessonHistoryModel("Morning Stretch", "", "101", "", "", "60", "12"));
        ActivityController<MainActivityNew> controller = home();
        MainActivityNew page = controller.get();
        RecyclerView list = page.findViewById(R.id.container_list);
        // The menu key is sent straight to onKeyDown, and idling lets the dialog with the "Drink
        // water" text show.
        page.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        dialogWith("Drink water");

        list.findViewById(R.id.main_go).performClick();
        assertEquals("101", next().getStringExtra("lesson_id"));
        // The login row sits at the end of the list; scrolling makes RecyclerView bind it,
        // otherwise findViewById could return null.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.layout_login_item_layout).performClick();
        assertEquals("MyActivity", name(next()));

        // The page listens on the Otto bus; a PayEvent posted with 4 must produce the pay-success
        // toast.
        Bus.getOttoBus().post(new PayStatusMonitor.PayEvent(4));
        assertEquals(page.getString(R.string.migu_pay_success), ShadowToast.getTextOfLatestToast());

        page.onBackPressed(); // the server's quit dialog
        shadowOf(Looper.getMainLooper()).idle();
        dialogWith("Leaving already?").findViewById(R.id.dialog_ok).performClick();
        assertTrue(page.isFinishing());
    }

    static View dialogWith(String text) {
        // getShownDialogs keeps dialogs that were later dismissed, so each one is also checked
        // with isShowing. A match on any visible text returns its decor view, so callers can find
        // buttons in it.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.getWindow().getDecorView();
            if (dialog.isShowing() && texts(view, new ArrayList<String>()).contains(text)) {
                return view;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    @Test
    public void backDialogExitLeavesTheApp() {
        TestSupport.server();
        // Before the tips answer (which may carry the server's own quit dialog) the back dialog shows,
        // with the exit QR code of the server's config.
        MainActivityNew page = Robolectric.buildActivity(MainActivityNew.class).create().start().get();
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // BackDialog is a platform fragment added under the tag "back_app", so it is found through
        // getFragmentManager(), not a support manager.
        android.app.Dialog dialog = ((BackDialog) page.getFragmentManager().findFragmentByTag("back_app")).getDialog();
        assertEquals("See you soon", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void lessonRowsStartAfterTheTopRowWhenThereIsNoSubjectRow() throws Exception {
        ActivityController<MainActivityNew> controller = home();
        Field field = MainActivityNew.class.getDeclaredField("homeData");
        field.setAccessible(true);
        // The new data has two lesson groups and no subject row; notifyDataSetChanged rebinds the
        // list from it.
        field.set(controller.get(), new HomeData(new JSONObject(
                "{\"lesson_groups\":[{\"title\":\"First row\"},{\"title\":\"Second row\"}]}")));
        RecyclerView list = controller.get().findViewById(R.id.container_list);
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = texts(list, new ArrayList<String>());
        // If "Second row" were missing its index would be -1, so the order check also fails when
        // either title is absent.
        assertTrue(shown.toString(), shown.indexOf("First row") >= 0 && shown.indexOf("First row") < shown.indexOf("Second row"));
    }

    @Test
    public void categoriesPagePreselectsTheClassAndOpensItsLessons() throws Exception {
        TestSupport.server();
        // class_id 2 selects the second tab, index 1, once the three tabs are built.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllCategoriesActivity.class).putExtra("class_id", 2);
        AllCategoriesActivity page = Robolectric.buildActivity(AllCategoriesActivity.class, intent).setup().get();
        final ViewGroup tabs = page.findViewById(R.id.tabRowLayout);
        final RecyclerView grid = page.findViewById(R.id.subject_more_grid);
        TestSupport.waitFor(() -> tabs.getChildCount() == 3 && grid.getChildCount() == 2);
        assertTrue(tabs.getChildAt(1).isFocused());
        // The regex strips counters like ", 12 | 300" and ", Try" badges, so "[Fat Burn HIIT, 12 |
        // 300, Leg Day, Try]" becomes "[Fat Burn HIIT, Leg Day]" and only titles are compared.
        assertEquals("[Fat Burn HIIT, Leg Day]", texts(grid, new ArrayList<String>()).toString()
                .replaceAll(", [0-9]+ \\| [0-9]+|, Try", ""));
        // The second card of the preselected class opens lesson 106.
        grid.getChildAt(1).findViewById(R.id.main_lesson_item_layout).performClick();
        Intent details = next();
        assertEquals("DetailsActivity", name(details));
        assertEquals("106", details.getStringExtra("lesson_id"));
    }
}
