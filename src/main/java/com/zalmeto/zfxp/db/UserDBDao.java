/*
 * Keeps the logged-in user's session in the SQLite table user_table and reads single columns of it
 * back by user_id. getInstance must be called first, because it creates the static DBHelper that
 * every other method uses. addUserInfo replaces all rows with one new row. The four getters scan
 * the rows that match a user_id, updateToken changes the token in place, and deleteAll empties the
 * table. Each method acts only when the database handle reports open; otherwise it does nothing,
 * and a getter then returns null.
 */
package com.zalmeto.zfxp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 用户表操作dao
 */

public class UserDBDao {
    /**
     * Shared by every caller and created on the first getInstance call.
     */
    private static UserDBDao instance = null;
    /**
     * Static, and built from the context given on the first getInstance call; contexts passed on
     * later calls are ignored.
     */
    private static DBHelper dbHelper;

    /**
     * Creates the instance and DBHelper together, so dbHelper is set whenever instance is
     * non-null.
     */
    public static UserDBDao getInstance(Context context){
        if (instance == null){
            instance = new UserDBDao();
            dbHelper = new DBHelper(context);
        }
        return instance;
    }

    /**
     * 用户表操作
     */
    private UserDBDao(){

    }

    /**
     * 数据库添加用户信息
     * @param token 用户唯一标识
     * @param adminUserId 后台用户Id
     * @param userName 用户的登陆名
     * @param userId 用户id
     * @param shopId 商店id
     * @param loginTime 用户登陆时间
     */
    public void addUserInfo(String token,String adminUserId,String userName,String userId,String shopId,String loginTime){
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        if (writableDatabase.isOpen()){
            // Deleting every row before the insert leaves only this login in the table, so the
            // getters find at most this row afterwards.
            writableDatabase.execSQL("DELETE FROM user_table");
            // Values go in as bind arguments, matched to the placeholders in the listed column
            // order rather than spliced into the SQL text.
            writableDatabase.execSQL("INSERT INTO user_table(token,admin_user_id,user_name,user_id,shop_id,login_time) VALUES(?,?,?,?,?,?)",new Object[]{token,adminUserId,userName,userId,shopId,loginTime});
        }
    }

    /**
     * 根据user_id 去获取数据库中token
     * @param user_id
     * @return
     */
    public String getToken(String user_id){
        // A null user_id yields an empty string, while a user_id with no matching row yields null,
        // so callers must handle both "not found" values.
        if(user_id == null){
            return "";
        }
        String token = null;
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        if (readableDatabase.isOpen()){
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM user_table WHERE user_id=? ", new String[]{user_id});
            // If several rows match, each one overwrites the previous value, so the last row's
            // token wins; after addUserInfo only one row exists.
            while (cursor.moveToNext()) {
                token = cursor.getString(cursor.getColumnIndex("token"));
            }
            cursor.close();
        }
        return token;
    }

    /**
     * 根据user_id 去获取数据库中user_name
     * @param user_id
     * @return
     */
    public String getUserName(String user_id){
        if(user_id == null){
            return "";
        }
        String userName = null;
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        if (readableDatabase.isOpen()){
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM user_table WHERE user_id=? ", new String[]{user_id});
            while (cursor.moveToNext()) {
                // Same scan as getToken: the last matching row wins, and no match leaves null.
                userName = cursor.getString(cursor.getColumnIndex("user_name"));
            }
            cursor.close();
        }
        return userName;
    }

    /**
     * 根据user_id 去获取数据库中shop_id
     * @param user_id
     * @return
     */
    public String getShopId(String user_id){
        if(user_id == null){
            return "";
        }
        String shopId = null;
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        if (readableDatabase.isOpen()){
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM user_table WHERE user_id=? ", new String[]{user_id});
            while (cursor.moveToNext()) {
                // Same scan as getToken, reading shop_id; no match leaves null.
                shopId = cursor.getString(cursor.getColumnIndex("shop_id"));
            }
            cursor.close();
        }
        return shopId;
    }

    /**
     * 获取用户上次登陆时间
     * @param user_id
     * @return
     */
    public String getLastLoginTime(String user_id){
        if(user_id == null){
            return "";
        }
        String last_login_time = null;
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        if (readableDatabase.isOpen()){
            Cursor cursor = readableDatabase.rawQuery("SELECT * FROM user_table WHERE user_id=? ", new String[]{user_id});
            while (cursor.moveToNext()) {
                // Reads the login_time column, which holds the loginTime argument given to
                // addUserInfo.
                last_login_time = cursor.getString(cursor.getColumnIndex("login_time"));
            }
            cursor.close();
        }
        return last_login_time;
    }

    /**
     * 更新token数据库token
     * @param user_id
     * @param token token
     */
    public void updateToken(String user_id, String token) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        if (writableDatabase.isOpen()){
            // Changes only rows whose user_id matches. With no match, including a null user_id
            // (SQL "= NULL" is never true), nothing is inserted and the call has no effect.
            writableDatabase.execSQL("UPDATE user_table SET token=? WHERE user_id=?", new Object[]{token,user_id});
        }
    }
    /**
     * 清楚登录信息
     */
    public void deleteAll(){
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        if (writableDatabase.isOpen()){
            // Afterwards every getter returns null for any non-null user_id until addUserInfo runs
            // again.
            writableDatabase.execSQL("DELETE FROM user_table");
        }
    }
}
