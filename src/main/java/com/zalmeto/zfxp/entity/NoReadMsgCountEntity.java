package com.zalmeto.zfxp.entity;

/**
 * Holds an unread message count as text; parse it before comparing numerically.
 */
public class NoReadMsgCountEntity {

    private String count;

    public String getCount() {
        return count;
    }
}
