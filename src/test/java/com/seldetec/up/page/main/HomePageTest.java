package com.seldetec.up.page.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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
import com.seldetec.up.page.category.AllCategoriesActivity;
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
    static final Context APP = RuntimeEnvironment.getApplication();

    public static List<String> texts(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The next Activity started (ARouter goes through its interceptor thread), e.g. "DetailsActivity". */
    public static Intent next() {
        final Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    public static String name(Intent intent) {
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    public static void user(String json) throws Exception {
        DeviceUtil.clearUserInfo(APP);
        if (json != null) {
            DeviceUtil.saveUserInfo(APP, new JSONObject(json));
        }
    }

    static ActivityController<MainActivityNew> home() {
        TestSupport.server();
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        final RecyclerView list = controller.get().findViewById(R.id.container_list);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 3);
        return controller;
    }

    @Test
    public void homeLoadsTheServersRowsAndHidesTheLoader() {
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
        Field field = MainActivityNew.class.getDeclaredField("itemClickListener");
        field.setAccessible(true);
        OnSubjectClickListener click = (OnSubjectClickListener) field.get(controller.get());
        String out = null, in = "{\"uid\":1001}", paid = "{\"uid\":1001,\"vip\":1}", member = "{\"uid\":1002,\"follow_pub\":1}";

        user(out);
        click.onLessonClick(card("101", false, 0, 0));
        Intent details = next();
        assertEquals("DetailsActivity", name(details));
        assertEquals("101", details.getStringExtra("lesson_id"));
        click.onLessonClick(card("103", true, 0, 0));
        assertEquals("NewLoginActivity", name(next()));
        user(paid); // after login the pending lesson is retried
        controller.pause().resume();
        assertEquals("DetailsActivity", name(next()));

        user(in);
        click.onLessonClick(card("103", true, 1, 0));
        assertEquals("PayPackageActivity", name(next()));
        user(paid);
        click.onLessonClick(card("103", true, 1, 0));
        assertEquals("DetailsActivity", name(next()));

        user(in);
        click.onLessonClick(card("104", true, 2, 0));
        assertEquals("FollowPubAccountActivity", name(next()));
        user(member); // following unlocks mode 2 and retries the lesson
        controller.pause().resume();
        assertEquals("DetailsActivity", name(next()));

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
    public void topRowLoginRowAndKeys() throws Exception {
        user("{\"uid\":1001}");
        LessonHistoryStore.save(APP, new LessonHistoryModel("Morning Stretch", "", "101", "", "", "60", "12"));
        ActivityController<MainActivityNew> controller = home();
        MainActivityNew page = controller.get();
        RecyclerView list = page.findViewById(R.id.container_list);
        list.findViewById(R.id.main_go).performClick();
        assertEquals("101", next().getStringExtra("lesson_id"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.layout_login_item_layout).performClick();
        assertEquals("MyActivity", name(next()));

        page.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<String>()).contains("Drink water"));

        Bus.getOttoBus().post(new PayStatusMonitor.PayEvent(4));
        assertEquals(page.getString(R.string.migu_pay_success), ShadowToast.getTextOfLatestToast());

        page.onBackPressed(); // the server's quit dialog
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backDialogExitLeavesTheApp() {
        TestSupport.server();
        MainActivityNew page = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog, new ArrayList<String>()).contains(page.getString(R.string.home_exit_title)));
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void lessonRowsStartAfterTheTopRowWhenThereIsNoSubjectRow() throws Exception {
        ActivityController<MainActivityNew> controller = home();
        Field field = MainActivityNew.class.getDeclaredField("homeData");
        field.setAccessible(true);
        field.set(controller.get(), new HomeData(new JSONObject(
                "{\"lesson_groups\":[{\"title\":\"First row\"},{\"title\":\"Second row\"}]}")));
        RecyclerView list = controller.get().findViewById(R.id.container_list);
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = texts(list, new ArrayList<String>());
        assertTrue(shown.toString(), shown.indexOf("First row") >= 0 && shown.indexOf("First row") < shown.indexOf("Second row"));
    }

    @Test
    public void categoriesPagePreselectsTheClassAndOpensItsLessons() {
        TestSupport.server();
        Intent intent = new Intent(APP, AllCategoriesActivity.class).putExtra("class_id", 2);
        AllCategoriesActivity page = Robolectric.buildActivity(AllCategoriesActivity.class, intent).setup().get();
        final ViewGroup tabs = page.findViewById(R.id.tabRowLayout);
        final RecyclerView grid = page.findViewById(R.id.subject_more_grid);
        TestSupport.waitFor(() -> tabs.getChildCount() == 3 && grid.getChildCount() == 2);
        assertTrue(tabs.getChildAt(1).hasFocus());
        assertEquals("[Fat Burn HIIT, Leg Day]", texts(grid, new ArrayList<String>()).toString()
                .replaceAll(", [0-9]+ \\| [0-9]+|, Try", ""));
        grid.getChildAt(1).findViewById(R.id.main_lesson_item_layout).performClick();
        Intent details = next();
        assertEquals("DetailsActivity", name(details));
        assertEquals("106", details.getStringExtra("lesson_id"));
    }
}
