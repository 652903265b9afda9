/*
 * Holds type, title, message, id and url as strings with getters only, so any field the payload
 * omits is null and must be checked.
 */
package com.zalmeto.zfxp.receiver;

/**
 * Payload of a push message.
 */
public class GetuiEntity {

    private String type;
    private String title;
    private String message;
    private String id;
    private String url;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
