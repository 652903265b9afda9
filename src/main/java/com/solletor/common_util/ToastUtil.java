package com.solletor.common_util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	private ToastUtil(){}

	/**
	 * Up to 2000 ms shows a short toast, longer shows a long one.
	 */
	public static void showText(Context context, String text, int ms) {
		Toast.makeText(context, text, ms <= 2000 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}

	public static void showText(Context context, int resId, int ms) {
		showText(context, context.getString(resId), ms);
	}
}
