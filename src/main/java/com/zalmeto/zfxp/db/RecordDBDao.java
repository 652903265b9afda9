/*
 * Stores text records per user in record_table and reads back that user's six newest, newest
 * first, by descending _id. Each method opens the database through this class's own DBHelper, and
 * clearAllRecord deletes only the given user's rows.
 */
package com.zalmeto.zfxp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class RecordDBDao {

    private static RecordDBDao instance;
    private static DBHelper dbHelper;


    public static RecordDBDao getInstance(Context mContext) {
        if (instance == null) {
            instance = new RecordDBDao();
            dbHelper = new DBHelper(mContext);
        }

        return instance;
    }

    private RecordDBDao() {

    }

    /**
     * Duplicates are not checked, so the same text can appear more than once in the list.
     */
    public void addRecord(String record, String user_id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("INSERT INTO record_table(record,user_id) VALUES(?,?)", new Object[]{record, user_id});
        }
    }

    public List<String> getRecordList(String user_id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<String> recordList = new ArrayList<>();
        if (db.isOpen()) {
            try {
                // LIMIT 0,6 skips nothing and returns at most six rows; any exception during the
                // query is swallowed, leaving an empty or partly filled list.
                Cursor cursor = db.rawQuery("SELECT * FROM record_table WHERE user_id=? ORDER BY _id DESC LIMIT 0,6 ", new String[]{user_id});
                while (cursor.moveToNext()) {
                    recordList.add(cursor.getString(cursor.getColumnIndex("record")));
                }
                cursor.close();
            } catch (Exception e) {

            }
        }

        return recordList;
    }

    public void clearAllRecord(String user_id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("DELETE FROM record_table WHERE user_id=?", new Object[]{user_id});
        }
    }





}
