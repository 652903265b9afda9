/*
 * Holds app-wide static settings: the server base URLs, the WeChat app id, paging defaults, the
 * image-upload timeout, the local database name and version, and the permission groups for all
 * features, for picture selection and for location.
 */
package com.zalmeto.zfxp.comm;

import android.Manifest;

public class Config {

    public static final String SERVER_URL = "http://api.service.example";

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    public static final String URL_WORKER_SAFE_EXPLANATION = "http://seller.service" +
            ".example/insurance/";

    public static final int PAGE = 1;
    public static final int LIMIT = 10;
    /**
     * 1000 * 10 evaluates to 10000.
     */
    public static final int UPLOAD_PIC_TIME_OUT = (1000 * 10);//上传图片超时时间

    public static final String DB_NAME = "zfxp.db";
    public static final int DB_VERSION = 2;

    //所有使用到的权限
    public static String[] ALL_NEED_PERMISSION = {Manifest.permission.CAMERA, Manifest
            .permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    //选择图片所需要的权限
    public static String[] SELECT_PIC_NEED_PERMISSION = {Manifest.permission.CAMERA, Manifest
            .permission.READ_EXTERNAL_STORAGE,};

    //定位所需要的权限
    public static String[] OPEN_LOCATION_NEED_PERMISSION = {Manifest.permission
            .ACCESS_FINE_LOCATION};
}
