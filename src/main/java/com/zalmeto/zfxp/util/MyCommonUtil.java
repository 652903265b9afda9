/*
 * Static helpers for UI and request text: a navigation bar check, sizing a RatingBar to a
 * drawable's height, stripping bracketed tags from text, building JSON strings for request
 * parameters, and formatting and testing numbers. The methods share no state, and the only call
 * between them is isNumber, which combines isInteger and isDouble.
 */
package com.zalmeto.zfxp.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class MyCommonUtil {
    private MyCommonUtil() {
    }

    /**
     * 判断是否存在该虚拟按键
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // An id of 0 means the framework resource was not found, which leaves the default false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is hidden from the SDK, so it is reached by reflection; a
            // qemu.hw.mainkeys value of "1" forces false, "0" forces true, and any other value
            // keeps the resource result. Any reflection failure is swallowed.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * 设置RatingBar的高度
     */
    public static void setRatingBarHeight(Context mContext, RatingBar mRatingBar, int drawableId) {
        // decodeResource scales to the screen density, so the bar's height becomes the drawable's
        // pixel height on this device; a drawable that cannot be decoded gives null, and getHeight
        // then throws.
        Bitmap mBitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
        int height = mBitmap.getHeight();
        ViewGroup.LayoutParams layoutParams = mRatingBar.getLayoutParams();
        layoutParams.height = height;
        mRatingBar.setLayoutParams(layoutParams);
    }

    /**
     * 识别UBB用TextView代替
     */
    public static void setTvContentByUbb(TextView mTextView, String msg) {
        if (msg != null)
            msg = msg.replace("\\n", "\n");
        if (msg != null)
            msg = msg.replaceAll("\\[.*?\\]", "");
        mTextView.setText(msg);

    }

    /**
     * str转json
     */
    public static String workerParamsToJson(String worker_id,
                                          String owd_id, String task_name, String start_time, String end_time) {
        JSONObject mJsonObject = new JSONObject();
        try {
            // Null or empty arguments are left out, so input that is all empty gives "{}".
            if (!TextUtils.isEmpty(owd_id))
                mJsonObject.put("owd_id", owd_id);
            if (!TextUtils.isEmpty(worker_id))
                mJsonObject.put("worker_id", worker_id);
            if (!TextUtils.isEmpty(task_name))
                mJsonObject.put("task_name", task_name);
            if (!TextUtils.isEmpty(start_time))
                mJsonObject.put("start_time", start_time);
            if (!TextUtils.isEmpty(end_time))
                mJsonObject.put("end_time", end_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJsonObject.toString();
    }


    /**
     * str转json
     */
    public static String payMoneyParamsToJson(String pay_id,
                                          String new_money, String reason) {
        JSONObject mJsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key. So null arguments are absent here,
            // while empty strings are kept, unlike in workerParamsToJson.
            mJsonObject.put("pay_id", pay_id);
            mJsonObject.put("new_money", new_money);
            mJsonObject.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJsonObject.toString();
    }

    /**
     * str转json
     */
    public static String insuranceParamsToJson(String order_sn, String order_id, String user_id, String shop_id
            , String real_name, String mobile, String start_date, String end_date, String order_money, String address) {
        JSONObject mJsonObject = new JSONObject();
        try {
            // Same null rule as payMoneyParamsToJson: null fields are omitted and empty ones are kept.
            mJsonObject.put("order_sn", order_sn);
            mJsonObject.put("order_id", order_id);
            mJsonObject.put("user_id", user_id);
            mJsonObject.put("shop_id", shop_id);
            mJsonObject.put("real_name", real_name);
            mJsonObject.put("mobile", mobile);
            mJsonObject.put("start_date", start_date);
            mJsonObject.put("end_date", end_date);
            mJsonObject.put("order_money", order_money);
            mJsonObject.put("address", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJsonObject.toString();
    }

    /**
     * float 显示 有小数点显示
     */
    public static String showFloat(float num) {
        // The int cast truncates toward zero, and equality means there is no fraction: 3.0f gives
        // "3" and 2.5f gives "2.5". Out-of-range values clamp on the cast and take the float
        // branch, so 1e10f gives "1.0E10".
        int num1 = (int) num;
        if (num1 == num)
            return String.valueOf(num1);
        else {
            return String.valueOf(num);
        }
    }

    /**
     * 特殊字符处理换行
     */
    public static String replaceSpecialSymbol(String tag) {
        // A null tag throws; every "∞" becomes a newline.
        return tag.replaceAll("∞", "\n");
    }

    public static boolean isNumber(String str) {
        // Examples: "12" passes isInteger and "1.5" passes isDouble, while "1e5" and "99999999999"
        // fail both, the first having no dot and the second exceeding int range with no dot.
        return isInteger(str) || isDouble(str);
    }

    public static boolean isInteger(String str) {
        try {
            // parseInt throws NumberFormatException for null, blank or out-of-range input, so each
            // of these gives false.
            Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    public static boolean isDouble(String str) {
        try {
            Double.parseDouble(str);
            // A parseable string counts only if it has a dot, so "2." and ".5" are true while "2"
            // and "NaN" are false.
            if (str.contains(".")) {
                return true;
            } else {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
    }


}
