/*
 * Shows AlertDialogs for confirmations, progress text and item lists, and keeps the last one in a
 * single static field. Each String-based show method first checks isActivityOk, then hands its
 * builder to showDialog, which creates and shows the dialog and stores it in mAlertDialog;
 * exitDialog dismisses that dialog and clears the field. Resource-id overloads resolve strings or
 * arrays and delegate to the String versions. Only one reference is kept, so a dialog replaced in
 * the field during a configuration change can no longer be closed through exitDialog.
 */
package com.zalmeto.zfxp.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalmeto.zfxp.R;

public class DialogUtil {

    /**
     * It is static, so it may point to a dialog of whichever activity last showed one.
     */
    private static AlertDialog mAlertDialog;
    private static final String TAG = "DialogUtil";

    /**
     * 弹出确认框
     */
    public static void showConfirmDialog(Activity mActivity, int titleID, int messageID,
                                         int negativeBtnId, DialogInterface.OnClickListener negativeListener, int positiveBtnId, DialogInterface.OnClickListener positiveListener) {
        // getString throws for an unknown id, and it does so before the activity is checked.
        String titleStr = mActivity.getString(titleID);
        String messageStr = mActivity.getString(messageID);
        String negativeBtnStr = mActivity.getString(negativeBtnId);
        String positiveBtnStr = mActivity.getString(positiveBtnId);

        showConfirmDialog(mActivity, titleStr, messageStr, negativeBtnStr, negativeListener, positiveBtnStr, positiveListener);
    }

    public static void showConfirmDialog(Activity mActivity, String titleStr, String messageStr,
                                         String negativeBtnStr, DialogInterface.OnClickListener negativeListener, String positiveBtnStr, DialogInterface.OnClickListener positiveListener) {
        if (!isActivityOk(mActivity))
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(titleStr).setMessage(messageStr);
        builder.setPositiveButton(positiveBtnStr, positiveListener);
        // With a null negative listener no negative button is added and negativeBtnStr is unused.
        if (negativeListener != null)
            builder.setNegativeButton(negativeBtnStr, negativeListener);
        // Back cancels it, while a touch outside does not.
        showDialog(builder, true, false);
    }

    /**
     * 弹出菊花圈圈
     */
    public static void showProgressDialog(Activity mActivity, String messageStr) {
        if (!isActivityOk(mActivity)) {
            return;
        }
        // Inflated with no parent, so the layout root's own layout params are not applied.
        View contentView = mActivity.getLayoutInflater().inflate(R.layout.layout_dialog_v7_pro, null);
        TextView tvProContent = contentView.findViewById(R.id.tv_pro_content);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setView(contentView);
        // A null or empty message falls back to the busy_to_loading string.
        if (TextUtils.isEmpty(messageStr)) {
            tvProContent.setText(mActivity.getString(R.string.busy_to_loading));
        } else {
            tvProContent.setText(messageStr);
        }
        showDialog(builder, true, false);
    }

    public static void showProgressDialog(Activity mActivity, int messageResId) {
        String message = mActivity.getString(messageResId);
        showProgressDialog(mActivity, message);
    }

    /**
     * 弹出列表
     */
    public static void showListDialog(Activity mActivity, String[] mList, DialogInterface.OnClickListener listener) {
        if (!isActivityOk(mActivity))
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // AlertDialog closes an items dialog after an item click, while the tracked field keeps
        // the reference until exitDialog or the next show.
        builder.setItems(mList, listener);
        // Unlike the other dialogs, this one also cancels on a touch outside.
        showDialog(builder, false, true);
    }

    public static void showListDialog(Activity mActivity, int arrayResId, DialogInterface.OnClickListener listener) {
        String[] mList = mActivity.getResources().getStringArray(arrayResId);
        showListDialog(mActivity, mList, listener);
    }

    /**
     * 退出
     */
    public static void exitDialog() {
        // Any exception from dismiss is only logged and the field is cleared either way, so repeat
        // calls, or calls with nothing shown, do no harm.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            try {
                mAlertDialog.dismiss();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
        mAlertDialog = null;
    }

    /**
     * isCancelable goes to setCancelable and isCanceledOnTouchOutside to setCanceledOnTouchOutside. The new
     * dialog replaces the tracked reference.
     */
    private static void showDialog(AlertDialog.Builder builder, boolean isCancelable, boolean isCanceledOnTouchOutside) {
        mAlertDialog = builder.setCancelable(isCancelable).create();
        mAlertDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        mAlertDialog.show();
    }

    private static String getStringByResId(Activity mActivity, int resid) {
        return mActivity.getString(resid);
    }

    /**
     * A null activity throws here. Show requests are dropped while the activity is finishing. They
     * are also dropped while the tracked dialog is still showing in a live window, unless a
     * configuration change is under way, so dialogs do not stack.
     */
    private static boolean isActivityOk(Activity mActivity) {
        if (mActivity.isFinishing()) {
            LogUtil.showLog(TAG, "isFinishing");
            return false;
        }
        if (!mActivity.isChangingConfigurations()) {
            // A destroyed activity's windows are removed, while its dialog still reports showing.
            if (mAlertDialog != null && mAlertDialog.isShowing()
                    && mAlertDialog.getWindow().getDecorView().getParent() != null){
                LogUtil.showLog(TAG, "isChangingConfigurations");
                return false;
            }
        }
        return true;
    }


}
