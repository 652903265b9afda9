package com.zalmeto.zfxp.entity;

/**
 * Holds the single token string of a password reset reply.
 */
public class ResetPswEntity {

    private String token;

    public String getToken() {
        return token;
    }
}
