/*
 * Single-method callback that hands a setting value string back to its listener.
 */
package com.zalmeto.zfxp.inter;

/**
 * 系统设置点击回调
 */
public interface SystemSettingCallBack {
    void callBack(String settingValue);
}
