/*
 * Caches dictionary entries in system_table, each tagged with a dict_code, a sort order and a key
 * and name pair. Loading goes through getDb and add on a handle the caller holds, deleteAll clears
 * every code at once, and getListByDictCode returns the entries of one code as beans.
 */
package com.zalmeto.zfxp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmeto.zfxp.entity.SystemDictEntity;

import java.util.ArrayList;
import java.util.List;

public class SystemDictDBDao {

    private static SystemDictDBDao instance;
    private static DBHelper mDBHelper;


    public static SystemDictDBDao getInstance(Context mContext) {
        if (instance == null) {
            instance = new SystemDictDBDao();
            mDBHelper = new DBHelper(mContext);
        }

        return instance;
    }

    private SystemDictDBDao() {

    }

    public SQLiteDatabase getDb() {
        return mDBHelper.getWritableDatabase();
    }

    /**
     * Does no open check and no duplicate check; it writes through whatever handle is passed, such
     * as the one from getDb.
     */
    public void add(SQLiteDatabase db, String dict_code, String sort_order, String ditct_value_key, String ditct_value_name) {
        db.execSQL("INSERT INTO system_table(dict_code,sort_order,ditct_value_key,ditct_value_name) VALUES(?,?,?,?)", new Object[]{dict_code, sort_order, ditct_value_key, ditct_value_name});
    }

    public List<SystemDictEntity.DictValueBean> getListByDictCode(String dict_code) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        List<SystemDictEntity.DictValueBean> systemList = new ArrayList<>();
        if (db.isOpen()) {
            try {
                // No ORDER BY is applied, so sort_order is only copied into each bean and the list
                // keeps SQLite's row order; any exception is swallowed and the list built so far
                // is returned.
                Cursor cursor = db.rawQuery("SELECT * FROM system_table WHERE dict_code=? ", new String[]{dict_code});
                while (cursor.moveToNext()) {
                    SystemDictEntity.DictValueBean dictValueBean = new SystemDictEntity.DictValueBean();
                    dictValueBean.setDitct_value_key(cursor.getString(cursor.getColumnIndex("ditct_value_key")));
                    dictValueBean.setDitct_value_name(cursor.getString(cursor.getColumnIndex("ditct_value_name")));
                    dictValueBean.setSort_order(cursor.getString(cursor.getColumnIndex("sort_order")));

                    systemList.add(dictValueBean);
                }
                cursor.close();
            } catch (Exception e) {

            }
        }

        return systemList;
    }



    /**
     * 清空表
     */
    public void deleteAll() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("DELETE FROM system_table");
        }

    }



}
