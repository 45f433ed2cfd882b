/*
 * Opens the "shafa_order.db" SQLite database at schema version 1 and builds its table from
 * OrderTable's SQL the first time the database is created.
 */
package com.ixvevio.pay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OrderDbHelper extends SQLiteOpenHelper {
    public OrderDbHelper(Context context) {
        super(context, "shafa_order.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(OrderTable.getCreateSql());
    }

    /**
     * Holds no migration steps; the schema version stays 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
