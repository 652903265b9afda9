/*
 * Upload response data with two string values, file_name and img_path, read through getters.
 */
package com.zalmeto.zfxp.entity;

public class ImgUplodEntity {

    /**
     * The value submitted later.
     */
    private String file_name;
    /**
     * Preview URL.
     */
    private String img_path;

    public String getFile_name() {
        return file_name;
    }

    public String getImg_path() {
        return img_path;
    }
}
