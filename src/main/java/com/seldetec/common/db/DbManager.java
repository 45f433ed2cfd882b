/*
 * Holds one lazily built SQLite helper behind a process-wide singleton: getDatabase creates it
 * with the lesson_history table on first call and returns a writable handle, and close drops it so
 * the next getDatabase builds a new one. Both methods lock the instance, so opening and closing
 * never overlap.
 */
package com.seldetec.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's one SQLite database (lesson history), opened on first use. */
public class DbManager {
    static final String HISTORY = "lesson_history";
    private static final DbManager INSTANCE = new DbManager();
    private SQLiteOpenHelper helper;

    public static DbManager getInstance() {
        return INSTANCE;
    }

    public synchronized SQLiteDatabase getDatabase(Context context) {
        if (helper == null) {
            // Uses the application context so the helper keeps no Activity alive; onCreate runs
            // only when app.db is first made.
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "app.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + HISTORY + " (lesson_id TEXT PRIMARY KEY, name TEXT,"
                            + " description TEXT, clips TEXT, image TEXT, calorie TEXT, duration TEXT,"
                            + " play_mode INTEGER, progress INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** Writes everything out and closes the database; the next use reopens it. */
    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
