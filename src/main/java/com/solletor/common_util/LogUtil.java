/*
 * Gates debug logging behind a static switch that stays off until setIsShowLog(true). The
 * one-argument form logs under the fixed tag "fzy".
 */
package com.solletor.common_util;

import android.util.Log;

public class LogUtil {
	
	private static boolean mIsShowLog = false;
	
	private LogUtil(){}
	
	public static void showLog(String msg){
		if(mIsShowLog == true){
			Log.d("fzy", msg);
		}
	}
	
	public static void showLog(String tag, String msg){
		if(mIsShowLog == true){
			Log.d(tag, msg);
		}
	}
	
	public static void setIsShowLog(boolean show){
		mIsShowLog = show;
	}
}
