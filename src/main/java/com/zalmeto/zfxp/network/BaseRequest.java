/*
 * Sorted string-to-string map of request parameters whose keys iterate in ascending order.
 */
package com.zalmeto.zfxp.network;

import java.util.TreeMap;

/**
 * 封装请求参数
 */
class BaseRequest extends TreeMap<String, String> {
    
    @Override
    public String put(String key, String value) {
        return super.put(key, value);
    }
    
}
