/*
 * Builds and shows AlertDialog-based confirm, progress and list dialogs. Each resource-id overload
 * turns its ids into strings and calls the String form. Every dialog goes through showDialog,
 * which keeps it in one static field, so exitDialog can dismiss only the most recently shown
 * dialog. Showing another dialog replaces that reference without dismissing the earlier one.
 */
package com.solletor.common_util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class DialogUtil {

	private static final String TAG = "DialogUtil";
	/**
	 * Most recent dialog created by showDialog. It stays null until the first dialog is shown,
	 * which is why exitDialog checks for null.
	 */
	private static AlertDialog mAlertDialog;
	
	public static void showConfirmDialog(Context context, String title, String content, String cancelName, DialogInterface.OnClickListener cancelListener, String positiveName, DialogInterface.OnClickListener positiveListener) {
		if (!isActivityOk(context)) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(content);
	    builder.setPositiveButton(positiveName, positiveListener);
	    // With a null cancelListener the dialog has only the positive button, and cancelName is
	    // ignored.
	    if (cancelListener != null)
	    	builder.setNegativeButton(cancelName, cancelListener);
	    showDialog(builder, true, false);
	}
	
	/**
	 * Every id, including cancelResId, is resolved before the dialog is built. Each must therefore
	 * name an existing string even when cancelListener is null.
	 */
	public static void showConfirmDialog(Context context, int titleResId, int contentResId, int cancelResId, DialogInterface.OnClickListener cancelListener, int positiveResId, DialogInterface.OnClickListener positiveListener) {
		String title = getStringByResId(context, titleResId);
		String content = getStringByResId(context, contentResId);
		String cancel = getStringByResId(context, cancelResId);
		String positive = getStringByResId(context, positiveResId);
		showConfirmDialog(context, title, content, cancel, cancelListener, positive, positiveListener);
	}
	
	public static void showProgressDialog(Context context, String content) {
		View proView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_v7_pro, null);
		TextView tvPro = (TextView) proView.findViewById(R.id.tv_pro_content);
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ProcessAlertDialog);
	    builder.setView(proView);
	    // A null or empty content shows the busy_to_loading text instead.
	    if (TextUtils.isEmpty(content))
	    	tvPro.setText(context.getString(R.string.busy_to_loading));
	    else
	    	tvPro.setText(content);
	    showDialog(builder, true,false);
	}
	
	public static void showProgressDialog(Context context, int contentResId) {
		String content = context.getString(contentResId);
		showProgressDialog(context, content);
	}
	
	public static void showListDialog(Context context, String[] items, DialogInterface.OnClickListener onClickListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(items, onClickListener);
		// Unlike the confirm and progress dialogs, which close on back but not on an outside
		// touch, the list dialog passes isCancelable false and enables outside touch. Tapping an
		// item calls onClickListener with that item's index, 0 for the first.
		showDialog(builder, false, true);
	}
	
	public static void showListDialog(Context context, int itemsResId, DialogInterface.OnClickListener onClickListener){
		Resources res = context.getResources();
		String[] items = res.getStringArray(itemsResId);
		showListDialog(context, items, onClickListener);
	}
	
	public static void exitDialog() {
		if (mAlertDialog != null) {
		    if (mAlertDialog.isShowing()) {
		    	mAlertDialog.dismiss();
		    }
		}
	}
	
	/**
	 * The cancelable flag goes on the builder before create(). The outside-touch flag has to be
	 * set on the created dialog, because the builder has no setting for it.
	 */
	private static void showDialog(AlertDialog.Builder builder, boolean isCancelable, boolean isTouchOutSideAvailable) {
		mAlertDialog = builder.setCancelable(isCancelable).create();
		mAlertDialog.setCanceledOnTouchOutside(isTouchOutSideAvailable);
		mAlertDialog.show();
	}
	
	private static String getStringByResId(Context context, int resId) {
		return context.getString(resId);
	}
	
	private static boolean isActivityOk(Context context) {
		return true;
	}
	
}
