package com.zalmeto.zfxp.entity;

/**
 * One row of shop.message.list. msg_id opens the detail; the other fields are shown in the row.
 */
public class MsgListEntity {

    private String msg_id;
    private String msg_title;
    private String describe;
    private String created_time;

    public String getMsg_id() {
        return msg_id;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getCreated_time() {
        return created_time;
    }
}
