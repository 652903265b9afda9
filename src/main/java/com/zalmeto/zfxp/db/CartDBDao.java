/*
 * Keeps a local shopping cart in cart_table and hands it out grouped by place name. addGoods
 * merges into an existing row when goods name, goods id, place name, mark and main message all
 * match, otherwise it inserts a selected row. Quantities then change through addGoodsNum,
 * setGoodsNum and reduceGoodsNum, which read and write goods_num by the row's _id. Selection lives
 * in is_select as 1 or 0 and drives isAllSelect and deleteSelectGoods. getCartList rebuilds the
 * whole cart from the table on each call.
 */
package com.zalmeto.zfxp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalmeto.zfxp.entity.CartItemEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CartDBDao {

    private static CartDBDao instance;
    private static DBHelper mDBHelper;


    /**
     * Creates the single instance and its DBHelper on first use; the Context from later calls is
     * ignored.
     */
    public static CartDBDao getInstance(Context mContext) {
        if (instance == null) {
            instance = new CartDBDao();
            mDBHelper = new DBHelper(mContext);
        }

        return instance;
    }

    private CartDBDao() {

    }

    public SQLiteDatabase getDb() {
        return mDBHelper.getWritableDatabase();
    }

    /**
     * 添加商品到购物车
     */
    public void addGoods(String placeName, String shopId, String orderId,
                         String goodsId, String goodsName, double goodsPrice, float goodsNum, String unit, String place,
                         String position, String mark, String mainMsg) {

        //判断是否已经存在,若存在,则数量增加。否则添加
        if (isGoodsExist(goodsName, goodsId, placeName, mark, mainMsg)) {
            // Only the five matched columns identify a row, so a repeat add with a different
            // price, shop id or order id lands on the existing row and keeps its old values; the
            // row is also re-selected.
            String cartID = getGoodsExistId(goodsName, goodsId, placeName, mark, mainMsg);
            addGoodsNum(cartID, goodsNum);
            setSelectGoods(cartID, true);
        } else {
            // New rows start with is_select "1", which the INTEGER column stores as the number 1.
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            if (db.isOpen()) {
                db.execSQL("INSERT INTO cart_table(place_name,shop_id,order_id,goods_id,goods_name,goods_price," +
                        "goods_num,unit,place,position,mark,main_msg,is_select) " +
                        "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{placeName, shopId, orderId,
                        goodsId, goodsName, goodsPrice, goodsNum, unit, place, position, mark, mainMsg, "1"});
            }
        }
    }

    //判断是否已经存在
    private boolean isGoodsExist(String goodsName, String goodsId, String placeName, String mark, String mainMsg) {
        boolean isExist = false;
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("SELECT * FROM cart_table where goods_name=? and goods_id=? and place_name=? and mark=? and main_msg=?", new String[]{goodsName, goodsId, placeName, mark, mainMsg});
            int num = cursor.getCount();
            if (num != 0) {
                isExist = true;
            }
            cursor.close();
        }
        return isExist;
    }

    //判断是否已经存在,返回商品id
    private String getGoodsExistId(String goodsName, String goodsId, String placeName, String mark, String mainMsg) {
        String cartId = "";
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("SELECT * FROM cart_table where goods_name=? and goods_id=? and place_name=? and mark=? and main_msg=?", new String[]{goodsName, goodsId, placeName, mark, mainMsg});
            int num = cursor.getCount();
            if (num != 0) {
                while (cursor.moveToNext()) {
                    // If several rows match, the loop keeps the last _id; an empty string is
                    // returned when none match.
                    cartId = String.valueOf(cursor.getInt(cursor.getColumnIndex("_id")));
                }
            }

            cursor.close();
        }
        return cartId;
    }

    /**
     * 获取商品数量
     *
     * @param cartID 购物车id
     */
    private float getGoodsNum(String cartID) {
        // Defaults to 0 when no row has this _id.
        float goodsNum = 0;
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("SELECT * FROM cart_table WHERE _id=? ", new String[]{cartID});
            while (cursor.moveToNext()) {
                goodsNum = cursor.getFloat(cursor.getColumnIndex("goods_num"));
            }
            cursor.close();
        }

        return goodsNum;
    }

    /**
     * 增加商品数量
     */
    public void addGoodsNum(String cartID, float oNum) {
        // Both amounts go through Float.toString into BigDecimal, so the sum is done in decimal: a
        // stored 1.1 plus 0.2 gives exactly 1.3 before it is turned back into a float, instead of
        // the binary rounding error of adding the two floats directly.
        BigDecimal bigDecGoodsDose = new BigDecimal(Float.toString(getGoodsNum(cartID)));
        BigDecimal bigDecGoodsDoseMin = new BigDecimal(Float.toString(oNum));
        float newGoodsNum = bigDecGoodsDose.add(bigDecGoodsDoseMin).floatValue();

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db.isOpen()) {
            // goods_num is declared INTEGER, but SQLite keeps a value such as 1.5 as a real
            // because it cannot become an integer without loss, so fractional quantities survive.
            db.execSQL("UPDATE cart_table SET goods_num=? WHERE _id=?", new Object[]{newGoodsNum, cartID});
        }
    }

    /**
     * 设置商品数量
     */
    public void setGoodsNum(String cartID, float oNum) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Writes the given quantity as is, with no lower bound, unlike reduceGoodsNum.
            db.execSQL("UPDATE cart_table SET goods_num=? WHERE _id=?", new Object[]{oNum, cartID});
        }
    }

    /**
     * 设置商品备注
     */
    public void setMark(String cartID, String mark) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("UPDATE cart_table SET mark=? WHERE _id=?", new Object[]{mark, cartID});
        }
    }

    /**
     * 设置商品主信息
     */
    public void setMainMsg(String cartID, String mainMsg) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("UPDATE cart_table SET main_msg=? WHERE _id=?", new Object[]{mainMsg, cartID});
        }
    }

    /**
     * 减少商品数量
     */
    public void reduceGoodsNum(String cartID) {
        BigDecimal bigDecGoodsDose = new BigDecimal(Float.toString(getGoodsNum(cartID)));
        BigDecimal bigDecGoodsDoseMin = new BigDecimal(Float.toString(1));
        float newGoodsNum = bigDecGoodsDose.subtract(bigDecGoodsDoseMin).floatValue();
        // The quantity only drops while the result stays above zero: 3 becomes 2 and 1.5 becomes
        // 0.5, but 1 would give 0, so the method returns and the row keeps 1; removal is left to
        // deleteGoods.
        if (newGoodsNum <= 0) {
            return;
        }
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("UPDATE cart_table SET goods_num=? WHERE _id=?", new Object[]{newGoodsNum, cartID});
        }
    }

    /**
     * 获取购物车列表
     *
     * @return
     */
    public List<CartItemEntity> getCartList() {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        List<CartItemEntity> cartList = new ArrayList<>();
        if (db.isOpen()) {
            // With no ORDER BY, rows come in SQLite's order, and each is attached to the group for
            // its place_name; groups are created in order of first appearance.
            Cursor cursor = db.rawQuery("SELECT * FROM cart_table", new String[]{});
            while (cursor.moveToNext()) {
                CartItemEntity.GoodsItemsBean goodsItems = new CartItemEntity.GoodsItemsBean();
                goodsItems.setId(cursor.getString(cursor.getColumnIndex("_id")));
                goodsItems.setShop_id(cursor.getString(cursor.getColumnIndex("shop_id")));
                goodsItems.setOrder_id(cursor.getString(cursor.getColumnIndex("order_id")));
                goodsItems.setGoods_id(cursor.getString(cursor.getColumnIndex("goods_id")));
                goodsItems.setGoods_name(cursor.getString(cursor.getColumnIndex("goods_name")));
                goodsItems.setGoods_price(cursor.getDouble(cursor.getColumnIndex("goods_price")));
                goodsItems.setGoods_num(cursor.getFloat(cursor.getColumnIndex("goods_num")));
                goodsItems.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
                goodsItems.setPlace(cursor.getString(cursor.getColumnIndex("place")));

                goodsItems.setPosition(cursor.getString(cursor.getColumnIndex("position")));
                goodsItems.setMark(cursor.getString(cursor.getColumnIndex("mark")));
                goodsItems.setMain_msg(cursor.getString(cursor.getColumnIndex("main_msg")));
                int select = cursor.getInt(cursor.getColumnIndex("is_select"));
                // is_select holds 1 for selected; any other value reads as not selected.
                goodsItems.setIs_select(select == 1 ? true : false);//true已选中
                String placeName = cursor.getString(cursor.getColumnIndex("place_name"));

                boolean isExist = isItemExistInList(cartList, placeName);
                if (isExist) {
                    // A group is added only when none exists for the name, so each place name has
                    // exactly one group and the last matching index is that group's index.
                    int index = getLastExistItemIndexInList(cartList, placeName);
                    cartList.get(index).getGoods_items().add(goodsItems);
                } else {
                    CartItemEntity itemEntity = new CartItemEntity();
                    itemEntity.setPlace_name(placeName);
                    itemEntity.getGoods_items().add(goodsItems);
                    cartList.add(itemEntity);
                }
            }
            cursor.close();
        }
        return cartList;
    }

    /**
     * Scans the whole list and returns the last index whose place name equals the given one, or 0
     * when none does; getCartList calls it only after isItemExistInList has found a match.
     */
    private int getLastExistItemIndexInList(List<CartItemEntity> cartList, String placeName) {
        int lastIndex = 0;
        for (int i = 0; i < cartList.size(); ++i) {
            if (cartList.get(i).getPlace_name().equals(placeName)) {
                lastIndex = i;
            }
        }
        return lastIndex;
    }


    private boolean isItemExistInList(List<CartItemEntity> cartList, String placeName) {
        boolean isExist = false;
        for (CartItemEntity item : cartList) {
            if (item.getPlace_name().equals(placeName)) {
                isExist = true;
            }
        }
        return isExist;
    }


    public void setSelectGoods(String cartId, boolean isSelect) {
        // Stored as "1" or "0", which the INTEGER column keeps as 1 or 0, matching what
        // getCartList and isAllSelect read.
        String select = isSelect ? "1" : "0";

        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("UPDATE cart_table SET is_select=? WHERE _id=? ", new Object[]{select, cartId});
        }
    }

    public boolean isAllSelect() {
        // Starts true, so an empty cart counts as all selected; any row holding 0 turns the result
        // false.
        boolean isAllSelect = true;
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("SELECT is_select FROM cart_table ", new String[]{});
            while (cursor.moveToNext()) {
                int isSelect = cursor.getInt(cursor.getColumnIndex("is_select"));
                if (isSelect == 0) {
                    isAllSelect = false;
                }
            }
            cursor.close();
        }

        return isAllSelect;
    }

    public void setAllSelectOrNotSelect(boolean isAllSelect) {
        String select = isAllSelect ? "1" : "0";
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db.isOpen()) {
            // No WHERE clause: every row in the cart gets the same selection.
            db.execSQL("UPDATE cart_table SET is_select=?", new Object[]{select});
        }
    }


    public void deleteGoods(String cartId) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("DELETE FROM cart_table where _id=?", new String[]{cartId});
        }
    }

    public void deleteSelectGoods() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Removes only rows with is_select 1, so unselected goods stay in the cart.
            db.execSQL("DELETE FROM cart_table where is_select=?", new String[]{"1"});
        }
    }

    /**
     * 清空表
     */
    public void deleteAll() {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.execSQL("DELETE FROM cart_table");
        }

    }

}
