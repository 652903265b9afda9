/*
 * Holds two counts, wechat_count and user_count, as strings exactly as received; callers must
 * parse them before doing arithmetic.
 */
package com.zalmeto.zfxp.entity;

public class FensNumEntity {
    private String wechat_count;
    private String user_count;

    public String getWechat_count() {
        return wechat_count;
    }

    public void setWechat_count(String wechat_count) {
        this.wechat_count = wechat_count;
    }

    public String getUser_count() {
        return user_count;
    }

    public void setUser_count(String user_count) {
        this.user_count = user_count;
    }
}
