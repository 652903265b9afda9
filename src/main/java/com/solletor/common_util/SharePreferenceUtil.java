/*
 * Reads and writes string values in one private SharedPreferences file, looked up by name on each
 * call. setValue uses apply, so the in-memory value changes at once and the disk write happens
 * asynchronously.
 */
package com.solletor.common_util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtil {

	private static final String FILE_NAME = "zfxp_share_preference";

	private SharePreferenceUtil(){}

	public static String getValue(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void setValue(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}
}
