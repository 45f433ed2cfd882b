package com.ixvevio.pay.db;

/**
 * The saved order ids (table "orders", column "_order", as OrderDao reads and writes them).
 */
final class OrderTable {
    static String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS orders (_id INTEGER PRIMARY KEY AUTOINCREMENT, _order TEXT)";
    }
}
