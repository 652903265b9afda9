/*
 * Reads and writes the address_table region tree, where each row holds a region id, its name and
 * its parent's id. Provinces are the rows whose parent_id is "1", and cities and districts are
 * fetched by passing the region_id of the level above, so callers walk province, then city, then
 * district. Loading goes through getDb and addAll, deleteAll empties the table, and getName maps
 * an id back to a name.
 */
package com.zalmeto.zfxp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalmeto.zfxp.entity.ChildrenBean;

import java.util.ArrayList;
import java.util.List;

public class AddressDBDao {

    private static AddressDBDao instance;
    private static DBHelper mDBHelper;


    /**
     * Builds the single instance and its DBHelper on the first call only, so the Context passed on
     * later calls is ignored.
     */
    public static AddressDBDao getInstance(Context mContext) {
        if (instance == null) {
            instance = new AddressDBDao();
            mDBHelper = new DBHelper(mContext);
        }

        return instance;
    }

    private AddressDBDao() {

    }

    /**
     * Writes through whatever handle the caller passes, such as the one from getDb, with no open
     * check; region_id has no unique constraint, so duplicates are kept.
     */
    public void addAll(SQLiteDatabase db, String regionId, String regionName, String parentId) {
        db.execSQL("INSERT INTO address_table(region_id,region_name,parent_id) VALUES(?,?,?)", new Object[]{regionId, regionName, parentId});
    }

    public SQLiteDatabase getDb() {
        return mDBHelper.getWritableDatabase();
    }

    /**
     * Returns an empty string when no row matches or the database is not open; if several rows
     * share the id, the loop leaves the last one's name.
     */
    public String getName(String regionId) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String regionName = "";
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("SELECT * FROM address_table WHERE region_id=?", new String[]{regionId});
            while (cursor.moveToNext()) {
                regionName = cursor.getString(cursor.getColumnIndex("region_name"));
            }
            cursor.close();
        }

        return regionName;
    }

    //0.省份  parent_id=1
    public List<ChildrenBean> getProvincesList() {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        List<ChildrenBean> addressList = new ArrayList<>();
        if (db.isOpen()) {
            // Top-level regions carry parent_id "1", so this is the same query getCityList would
            // run for the id "1".
            Cursor cursor = db.rawQuery("SELECT * FROM address_table WHERE parent_id=?", new String[]{"1"});
            while (cursor.moveToNext()) {
                ChildrenBean pAddressEntity = new ChildrenBean();
                pAddressEntity.setParent_id(cursor.getString(cursor.getColumnIndex("parent_id")));
                pAddressEntity.setRegion_id(cursor.getString(cursor.getColumnIndex("region_id")));
                pAddressEntity.setRegion_name(cursor.getString(cursor.getColumnIndex("region_name")));


                addressList.add(pAddressEntity);
            }
            cursor.close();
        }

        return addressList;
    }


    //1.市 parent_id=regionId
    public List<ChildrenBean> getCityList(String parentId) {

        // An empty or null id gives null rather than an empty list, so callers must check for
        // null; a valid id with no children gives an empty list.
        if (TextUtils.isEmpty(parentId)) {
            return null;
        }
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        List<ChildrenBean> addressList = new ArrayList<>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("SELECT * FROM address_table WHERE parent_id=?", new String[]{parentId});
            while (cursor.moveToNext()) {
                ChildrenBean pAddressEntity = new ChildrenBean();
                pAddressEntity.setParent_id(cursor.getString(cursor.getColumnIndex("parent_id")));
                pAddressEntity.setRegion_id(cursor.getString(cursor.getColumnIndex("region_id")));
                pAddressEntity.setRegion_name(cursor.getString(cursor.getColumnIndex("region_name")));

                addressList.add(pAddressEntity);
            }
            cursor.close();
        }

        return addressList;
    }

    //2.区 parent_id=regionId
    public List<ChildrenBean> getDistrictList(String parentId) {
        if (TextUtils.isEmpty(parentId)) {
            return null;
        }
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        List<ChildrenBean> addressList = new ArrayList<>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("SELECT * FROM address_table WHERE parent_id=?", new String[]{parentId});
            while (cursor.moveToNext()) {
                ChildrenBean pAddressEntity = new ChildrenBean();
                pAddressEntity.setParent_id(cursor.getString(cursor.getColumnIndex("parent_id")));
                pAddressEntity.setRegion_id(cursor.getString(cursor.getColumnIndex("region_id")));
                pAddressEntity.setRegion_name(cursor.getString(cursor.getColumnIndex("region_name")));

                addressList.add(pAddressEntity);
            }
            cursor.close();
        }

        return addressList;
    }


    /**
     * 清空表
     */
    public void deleteAll() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("DELETE FROM address_table");
        }

    }

}
