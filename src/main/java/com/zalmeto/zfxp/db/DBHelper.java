/*
 * Opens the app's SQLite database under the name and version from Config and defines its five
 * tables for users, cart items, addresses, system dictionary entries and records. onCreate builds
 * all of them on a fresh install, while onUpgrade only adds what an older version lacks. Every DAO
 * constructs its own DBHelper, and they all see this same schema.
 */
package com.zalmeto.zfxp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalmeto.zfxp.comm.Config;

public class DBHelper extends SQLiteOpenHelper {

    private final String CREATE_RECORD_TABLE = "CREATE TABLE record_table(_id INTEGER PRIMARY KEY ," +
            "record VARCHAR(40)," +
            "user_id VARCHAR(20))";

    private final String CREATE_USER_TABLE = "CREATE TABLE user_table(token VARCHAR(20)," +
            "user_id VARCHAR(20) PRIMARY KEY," +
            "admin_user_id VARCHAR(20)," +
            "user_name VARCHAR(20)," +
            "shop_id VARCHAR(20)," +
            "login_time VARCHAR(20)," +
            "is_push INTEGER DEFAULT 1" + ")";

    /**
     * goods_num is declared INTEGER although CartDBDao writes float quantities; SQLite's type
     * affinity keeps non-integral values as reals.
     */
    private final String CREATE_CART_TABLE = "CREATE TABLE cart_table(_id INTEGER PRIMARY KEY," +
            "place_name VARCHAR(40)," +
            "shop_id VARCHAR(20)," +
            "order_id VARCHAR(20)," +
            "goods_id VARCHAR(30)," +
            "goods_name VARCHAR(20)," +
            "goods_price DOUBLE," +
            "goods_num INTEGER," +
            "unit VARCHAR(40)," +
            "place VARCHAR(20)," +
            "position VARCHAR(20)," +
            "mark VARCHAR(20)," +
            "main_msg VARCHAR(20)," +
            "is_select INTEGER DEFAULT 1" + ")";

    private final String CREATE_ADDRESS_TABLE = "CREATE TABLE address_table(_id INTEGER PRIMARY KEY ," +
            "region_id VARCHAR(20)," +
            "region_name VARCHAR(20)," +
            "parent_id VARCHAR(20)" + ")";

    private final String CREATE_SYSTEM_DICT_TABLE = "CREATE TABLE system_table(_id INTEGER PRIMARY KEY ," +
            "dict_code VARCHAR(20)," +
            "sort_order VARCHAR(20)," +
            "ditct_value_key VARCHAR(20)," +
            "ditct_value_name VARCHAR(20)" + ")";


    public DBHelper(Context context) {
        super(context, Config.DB_NAME, null, Config.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_USER_TABLE);
        db.execSQL(CREATE_CART_TABLE);
        db.execSQL(CREATE_ADDRESS_TABLE);
        db.execSQL(CREATE_SYSTEM_DICT_TABLE);
        // record_table is created here as well, so a fresh install already has the table that
        // onUpgrade adds for version 1.
        db.execSQL(CREATE_RECORD_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // version 1 had no record table
        switch (oldVersion) {
            // Only an old version of 1 gets the record table; the case falls through to default,
            // which just breaks, and any other old version changes nothing.
            case 1: {
                sqLiteDatabase.execSQL(CREATE_RECORD_TABLE);
            }
            default:
                break;
        }
    }
}
