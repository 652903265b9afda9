/*
 * Reports page visits to the Umeng analytics SDK: enterPage starts timing a named page and the
 * session, and leavePage ends both. The two calls should be paired with the same page name; a null
 * or empty name makes either call do nothing.
 */
package com.zalmeto.zfxp.util;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

/**
 * 页面时间统计工具类
 */

public class PageStatisticsUtil {
    private static final String TAG = "PageStatisticsUtil";

    private PageStatisticsUtil() {
    }

    /**
     * 页面进入
     * @param context
     * @param pageName
     */
    public static void enterPage(Context context, String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            LogUtil.showLog(TAG, "enterPage:" + pageName);
            MobclickAgent.onPageStart(pageName); //统计页面
            MobclickAgent.onResume(context); //统计时长
        }
    }

    /**
     * 页面离开
     * @param context
     * @param pageName
     */
    public static void leavePage(Context context, String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            LogUtil.showLog(TAG, "leavePage:" + pageName);
            MobclickAgent.onPageEnd(pageName); //统计页面
            MobclickAgent.onPause(context); //统计时长
        }
    }
}
