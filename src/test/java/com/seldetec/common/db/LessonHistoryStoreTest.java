/*
 * Tests the lesson history store and the Lesson model under Robolectric. It saves records and
 * reads back the most recent one after a flush. It checks that a parcel round trip keeps the
 * fields a history record and the coach list are built from, and that lookups on a lesson without
 * actions return null. The store sits on the DbManager singleton, which is shared across tests, so
 * the first test closes it before asserting that the store starts empty.
 */
package com.seldetec.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Parcel;

import com.seldetec.common.db.model.LessonHistoryModel;
import com.seldetec.common.lesson.Lesson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LessonHistoryStoreTest {

    /**
     * Builds a Lesson from a minimal JSON object whose name and image are derived from the id, so
     * lesson("101") gives name "L101" and image "img101"; calorie "60" and duration "12" are the
     * same for every id.
     */
    private static Lesson lesson(String id) throws Exception {
        return new Lesson(new JSONObject().put("lesson_id", id).put("lesson_name", "L" + id)
                .put("image", "img" + id).put("calorie", "60").put("duration", "12"));
    }

    @Test
    public void latestSavedLessonComesBackAfterFlush() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DbManager.getInstance().close(); // the singleton may hold an earlier test's database
        assertNull(LessonHistoryStore.latest(context));

        // The record for 101 has mode 1 and progress 0; saving 102 afterwards makes 102 the
        // latest, as the next assertion checks.
        LessonHistoryStore.save(context, lesson("101").getLessonHistory(1, 0));
        LessonHistoryStore.save(context, lesson("102").getLessonHistory(0, 100));
        assertEquals("102", LessonHistoryStore.latest(context).lessonid);

        // Playing 101 again makes it the latest, with its new mode and progress.
        LessonHistoryStore.save(context, lesson("101").getLessonHistory(0, 100));
        // The flush on the singleton comes before reading, and the asserts expect 101 to be latest
        // with the mode 0 and progress 100 of this save, not the values it was first saved with.
        LessonHistoryStore.flush(context, DbManager.getInstance());
        LessonHistoryModel latest = LessonHistoryStore.latest(context);
        assertEquals("101", latest.lessonid);
        assertEquals("L101", latest.lessonName);
        assertEquals("img101", latest.image);
        assertEquals(0, latest.playMode);
        assertEquals(100, latest.progress);
    }

    @Test
    public void aParceledLessonGivesTheSameHistoryRecordAndCoaches() throws Exception {
        Lesson lesson = lesson("103");
        // The coach list comes from a second Lesson parsed from an object holding only a
        // lesson_coach array, so the parcel has to carry coaches assigned after construction.
        lesson.coaches = new Lesson(new JSONObject().put("lesson_coach",
                new JSONArray().put(new JSONObject().put("name", "Ann")))).coaches;
        Parcel parcel = Parcel.obtain();
        lesson.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first byte that writeToParcel
        // wrote.
        parcel.setDataPosition(0);
        Lesson copy = Lesson.CREATOR.createFromParcel(parcel);
        LessonHistoryModel record = copy.getLessonHistory(1, 0);
        assertEquals("img103", record.image);
        assertEquals("60", record.calorie);
        assertEquals("12", record.duration);
        assertEquals("Ann", copy.coaches.get(0).name);
    }

    @Test
    public void aLessonWithoutActionsFindsNone() throws Exception {
        assertNull(lesson("104").findLessonById("a1"));
        // A Lesson built from null must still construct and must answer null for an id rather than
        // throw.
        assertNull(new Lesson(null).findLessonById("a1"));
    }
}
