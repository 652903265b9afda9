/*
 * At process start, loads the webp native library and ignores a link failure so startup continues,
 * then initializes Fresco before any Drawee view is used and turns logging on.
 */
package com.zalmeto.zfxp.comm;

import android.app.Application;

import com.solletor.common_util.LogUtil;
import com.facebook.common.soloader.SoLoaderShim;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Description: Application 类
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
        try {
            SoLoaderShim.loadLibrary("webp");
        } catch (UnsatisfiedLinkError e) {
        }
        Fresco.initialize(this);
        LogUtil.setIsShowLog(true);
	}
}
