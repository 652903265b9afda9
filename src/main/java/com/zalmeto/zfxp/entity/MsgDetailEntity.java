/*
 * Holds one message's detail as plain strings: describe, msg_title, msg_content, file_url and
 * created_time. Nothing here formats or parses created_time. Any field left unset stays null, so
 * code that shows these values must handle null.
 */
package com.zalmeto.zfxp.entity;

public class MsgDetailEntity {

    private String describe;
    private String msg_content;
    private String file_url;
    private String created_time;
    private String msg_title;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getCreated_time() {
        return created_time;
    }

    public void setCreated_time(String created_time) {
        this.created_time = created_time;
    }

    public String getMsg_title() {
        return msg_title;
    }

    public void setMsg_title(String msg_title) {
        this.msg_title = msg_title;
    }
}
