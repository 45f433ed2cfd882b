/*
 * Stores order strings in a local SQLite table named "orders" and reads them back. One
 * process-wide instance owns a single OrderDbHelper. insertOrder adds one row and queryOrders
 * returns every stored value. Failures are printed and reported as false or null instead of being
 * thrown.
 */
package com.ixvevio.pay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class OrderDao {
    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully built instance.
     */
    private static volatile OrderDao instance;
    private OrderDbHelper dbHelper;
    private Context context;

    private OrderDao(Context ctx) {
        context = ctx;
        dbHelper = new OrderDbHelper(context);
    }

    /**
     * Uses double-checked locking. Only the first caller's Context is kept; the Context passed on
     * any later call is ignored.
     */
    public static OrderDao getInstance(Context context) {
        if (instance == null) {
            synchronized (OrderDao.class) {
                if (instance == null) {
                    instance = new OrderDao(context);
                }
            }
        }
        return instance;
    }

    /**
     * 保存订单
     */
    public boolean insertOrder(String order) {
        boolean result = false;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_order", order);
            // SQLiteDatabase.insert returns -1 on failure, so true means a row id was assigned.
            result = db.insert("orders", "", values) != -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 查询所有订单数据
     */
    public List<String> queryOrders() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("orders", new String[]{"_order"}, null, null, null, null, null);
            // An empty table gives null, not an empty list, so callers must check for null.
            if (cursor != null && cursor.getCount() > 0) {
                List<String> orders = new ArrayList<>();
                while (cursor.moveToNext()) {
                    orders.add(cursor.getString(0));
                }
                return orders;
            }
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // The cursor is closed here on every path, including the early returns above.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}
