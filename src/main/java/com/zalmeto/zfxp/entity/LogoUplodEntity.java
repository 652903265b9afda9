package com.zalmeto.zfxp.entity;

/**
 * Holds a single logo URL string from a logo upload.
 */
public class LogoUplodEntity {

    private String logo_url;

    public String getLogo_url() {
        return logo_url;
    }
}
