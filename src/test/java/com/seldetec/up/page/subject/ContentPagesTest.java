/*
 * Walks the subject list, a subject's detail page and the custom plan pages under Robolectric,
 * reusing HomePageTest's helpers for user state, text collection and started-Activity capture.
 * Each page is built from the Intent the previous click started, so the extras a page sends are
 * the ones the next page reads.
 */
package com.seldetec.up.page.subject;

import static com.seldetec.up.page.main.HomePageTest.name;
import static com.seldetec.up.page.main.HomePageTest.next;
import static com.seldetec.up.page.main.HomePageTest.texts;
import static com.seldetec.up.page.main.HomePageTest.user;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seldetec.up.R;
import com.seldetec.up.page.custom.CustomLessonActivity;
import com.seldetec.up.page.main.MainActivityNew;
import com.tvjianshen.tvfit.hz.TestSupport;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The subject pages and the custom plan pages. */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {

    /**
     * The wait needs exactly count children, so a grid that binds more or fewer rows never
     * satisfies it.
     */
    static RecyclerView grid(Class<? extends android.app.Activity> type, Intent intent, final int count) {
        final RecyclerView grid = Robolectric.buildActivity(type, intent).setup().get().findViewById(R.id.grid_list);
        TestSupport.waitFor(() -> grid.getChildCount() == count);
        return grid;
    }

    @Test
    public void subjectListOpensASubjectWhoseLessonsOpenDetails() throws Exception {
        TestSupport.server();
        user(null);
        // A null Intent builds the subject list with no extras; its second card opens subject 202.
        grid(SubjectMoreActivity.class, null, 2).getChildAt(1).performClick();
        Intent subject = next();
        assertEquals("SubjectDetailActivity", name(subject));
        assertEquals(202, subject.getIntExtra("lesson_id", 0));
        RecyclerView lessons = grid(SubjectDetailActivity.class, subject, 2);
        // The first visible text of the whole window is the subject's title.
        assertEquals("Office relief", texts(lessons.getRootView(), new ArrayList<String>()).get(0));
        lessons.getChildAt(0).findViewById(R.id.main_lesson_item_layout).performClick();
        Intent details = next();
        assertEquals("DetailsActivity", name(details));
        assertEquals("101", details.getStringExtra("lesson_id"));
    }

    @Test
    public void customButtonPicksLoginGuideOrLessons() throws Exception {
        TestSupport.server();
        user(null);
        // The home page is built directly and the test waits only for the custom button, not for
        // the full list.
        MainActivityNew home = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        final RecyclerView list = home.findViewById(R.id.container_list);
        TestSupport.waitFor(() -> list.findViewById(R.id.user_custom) != null);
        View custom = list.findViewById(R.id.user_custom);
        // Logged out leads to login, a user without has_custom to the guide, and a user with
        // has_custom 1 to the lessons page, which must show two items.
        custom.performClick();
        assertEquals("NewLoginActivity", name(next()));
        user("{\"uid\":1002}");
        custom.performClick();
        assertEquals("CustomGuideActivity", name(next()));
        user("{\"uid\":1001,\"token\":\"tok-1001\",\"has_custom\":1}");
        custom.performClick();
        Intent lessons = next();
        assertEquals("CustomLessonActivity", name(lessons));
        grid(CustomLessonActivity.class, lessons, 2);
    }
}
