/*
 * Debug-level Log.d wrappers, using a fixed default tag unless the caller passes one.
 */
package com.zalmeto.zfxp.util;

import android.util.Log;

public class LogUtil {
	
	private static final String TAG="fzy";
	
	private LogUtil() {
		
	}
	
	public static void showLog(String msg){
		Log.d(TAG, msg);
	}
	public static void showLog(String mTag,String msg){
		Log.d(mTag, msg);
	}
}
