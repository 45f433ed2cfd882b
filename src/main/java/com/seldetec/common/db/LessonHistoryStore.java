/*
 * Writes and reads lesson history through DbManager's shared database: save stores a
 * LessonHistoryModel as one row keyed by lesson_id, latest rebuilds a model from the newest row,
 * and flush closes the database.
 */
package com.seldetec.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldetec.common.db.model.LessonHistoryModel;

/** Lesson history: one row per lesson, the latest saved one first. */
public class LessonHistoryStore {

    /**
     * Each model field goes to its own column; with lesson_id as primary key, saving the same
     * lesson twice leaves a single row holding the second save.
     */
    public static void save(Context context, LessonHistoryModel model) {
        ContentValues values = new ContentValues();
        values.put("lesson_id", model.lessonid);
        values.put("name", model.lessonName);
        values.put("description", model.lessonDesc);
        values.put("clips", model.lessonClips);
        values.put("image", model.image);
        values.put("calorie", model.calorie);
        values.put("duration", model.duration);
        values.put("play_mode", model.playMode);
        values.put("progress", model.progress);
        // REPLACE deletes the lesson's old row, so the new one gets the highest rowid.
        DbManager.getInstance().getDatabase(context)
                .insertWithOnConflict(DbManager.HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The lesson saved last, or null when there is no history. */
    public static LessonHistoryModel latest(Context context) {
        // Ordered by rowid, newest first, and limited to one row; the cursor closes when the block
        // ends.
        try (Cursor c = DbManager.getInstance().getDatabase(context).query(DbManager.HISTORY, null,
                null, null, null, null, "rowid DESC", "1")) {
            if (!c.moveToFirst()) {
                return null;
            }
            // Arguments follow the constructor's order (name, description, id, clips, image,
            // calorie, duration), not the column order.
            LessonHistoryModel model = new LessonHistoryModel(text(c, "name"), text(c, "description"),
                    text(c, "lesson_id"), text(c, "clips"), text(c, "image"), text(c, "calorie"),
                    text(c, "duration"));
            model.playMode = c.getInt(c.getColumnIndexOrThrow("play_mode"));
            model.progress = c.getInt(c.getColumnIndexOrThrow("progress"));
            return model;
        }
    }

    /**
     * The context is not used; this only closes the given DbManager.
     */
    public static void flush(Context context, DbManager db) {
        db.close();
    }

    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }
}
