package com.zalmeto.zfxp.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 网址帮助类
 */

public class MyUrlUtil {
    private MyUrlUtil() {
    }

    /**
     * 给网址加上参数
     * @param url
     * @param paramName
     * @return
     */
    public static String addParamToUrl(String url, String paramName) {
        // paramName is appended as a whole "key=value" piece without encoding. A null url, or an
        // empty paramName on a url without "?", returns "".
        String result = "";
        if (url != null) {
            if (url.contains("?")) {
                result = url + "&" + paramName;
            } else {
                if (!TextUtils.isEmpty(paramName)) {
                    result = url + "?" + paramName;
                }

            }
        }
        return result;
    }

    /**
     * 从关键字从网址中取出值
     * @param url
     * @param keyWord
     * @return
     */
    public static String getParamFromUrl(String url, String keyWord) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // With no "?", lastIndexOf gives -1, so the whole url is parsed. For "a?x=1&y=2" and "y"
        // this returns "2". A missing key returns null, and a piece without "=" or with an empty
        // value gives "".
        String params = url.substring(url.lastIndexOf("?") + 1);
        Map<String, String> mapRequest = new HashMap<>();

        String[] arrSplit = params.split("&");
        for (String str : arrSplit) {
            String[] arrSplitEqual = str.split("=");
            mapRequest.put(arrSplitEqual[0], arrSplitEqual.length > 1 ? arrSplitEqual[1] : "");
        }
        return mapRequest.get(keyWord);
    }
}
