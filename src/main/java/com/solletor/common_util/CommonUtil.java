/*
 * Groups stateless static helpers for Android chores: reading network state, checking whether the
 * app is in the foreground, reading the version name, opening the dialer, and adjusting the soft
 * keyboard, the cursor and ListView height. The methods share no state and do not call each other,
 * and the private constructor keeps the class from being instantiated.
 */
package com.solletor.common_util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class CommonUtil {

	private CommonUtil(){}

	/**
	 * Returns "" when the MAC address cannot be read.
	 */
	public static String getLocalMacAddress(Context context) {
		String mac = null;
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager != null) {
			WifiInfo info = wifiManager.getConnectionInfo();
			if (info != null) {
				mac = info.getMacAddress();
			}
		}
		// A missing Wi-Fi service, missing connection info or null address all end here as the
		// empty string.
		return mac == null ? "" : mac;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When no network is active, the info is null and counts as disconnected.
		return info != null && info.isConnected();
	}

	/**
	 * True when a process of this package runs with foreground importance.
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getApplicationContext().getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Both tests are needed. Another package's process can be in the foreground, and this
			// package's process can be in the background. Matching the process name to the package
			// name counts only the process named after the package, so a process named
			// package:suffix never matches.
			if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& process.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name gives the empty string rather than an exception.
			return "";
		}
	}

	/**
	 * Opens the dialer with the number filled in.
	 */
	public static void callPhone(String phone, Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// Starting an activity from a non-Activity context, such as an Application or Service,
		// requires FLAG_ACTIVITY_NEW_TASK, or Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void hideKeyboard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public static void setCursorToEnd(EditText editText) {
		CharSequence text = editText.getText();
		if (!TextUtils.isEmpty(text)) {
			editText.setSelection(text.length());
		}
	}

	/**
	 * Sets the height of a ListView to the sum of its rows, so a list nested in a scrolling parent
	 * shows every row.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position. measure(0,
			// 0) passes unspecified specs, so each row reports its natural height.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three 40 px rows with a 2 px divider give 120 + 2 × 2 =
		// 124 px.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
