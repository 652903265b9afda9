package com.zalmeto.zfxp.entity;

/**
 * Holds a single new token string; the class never assigns it.
 */
public class NewTokenEntity {

    private String token;

    public String getToken() {
        return token;
    }
}
