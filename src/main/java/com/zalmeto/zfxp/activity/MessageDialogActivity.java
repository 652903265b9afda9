/*
 * Shows a pushed message as a dialog over its own activity. actionStart puts the id, title and
 * picture URL into intent extras and starts the activity from any context. onCreate reads the
 * extras and builds a dialog that ignores touches outside it. Tapping the picture opens the
 * message detail, while the close icon or back dismisses the dialog; all three paths finish the
 * activity.
 */
package com.zalmeto.zfxp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Description: 推送消息页面
 */
public class MessageDialogActivity extends BaseActivity {

    private Dialog mMsgDialog;

    /**
     * Extra keys shared by actionStart and onCreate; both sides must use the same constants.
     */
    public static final String ID ="ID";
    public static final String TITLE ="TITLE";
    public static final String PIC_URL ="PIC_URL";

    /**
     * 描述：开始当前Activity
     * @param appContext
     * @param id
     * @param title
     * @param picUrl
     */
    public static void actionStart(Context appContext, String id, String title, String picUrl){
        Intent intent =new Intent(appContext, MessageDialogActivity.class);
        intent.putExtra(MessageDialogActivity.ID, id);
        intent.putExtra(MessageDialogActivity.TITLE, title);
        intent.putExtra(MessageDialogActivity.PIC_URL, picUrl);
        // NEW_TASK is needed to start an activity from a non-activity context such as the
        // application context. SINGLE_TOP reuses an instance already at the top of the task, and
        // in that case onCreate does not run.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        appContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        Intent intent = this.getIntent();
        // Missing extras reach the dialog as null strings.
        if (intent != null) {
            showMsgCodeDialog(this, intent.getStringExtra(ID),
                    intent.getStringExtra(TITLE),
                    intent.getStringExtra(PIC_URL)
                    );
        }
    }

    @Override
    public void onClick(View v) {

    }


    public void showMsgCodeDialog(Context context, final String msgId, String msgTitle, String msgPicUrl){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_msg, null);
        SimpleDraweeView ivMsgImage = (SimpleDraweeView) view.findViewById(R.id.iv_msg_image);
        TextView tvMsgTitle = (TextView) view.findViewById(R.id.tv_title);
        final ImageView imgClose = (ImageView) view.findViewById(R.id.iv_close);
        ivMsgImage.setImageURI(msgPicUrl);
        tvMsgTitle.setText(msgTitle);
        ivMsgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgDetailActivity.actionStart(MessageDialogActivity.this, msgId);
                finish();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mMsgDialog is assigned below, before show, so it is set by the time either click
                // can happen.
                mMsgDialog.dismiss();
                finish();
            }
        });
        mMsgDialog =new Dialog(context, R.style.NotificationDialog);
        // Outside touches are ignored, so the close icon, the picture or back are the only ways
        // out.
        mMsgDialog.setCanceledOnTouchOutside(false);
        mMsgDialog.setContentView(view);
        mMsgDialog.show();
    }

    @Override
    public void onBackPressed() {
        // mMsgDialog is still null when onCreate had no intent, so back then only finishes the
        // activity.
        if (mMsgDialog != null){
            mMsgDialog.dismiss();
        }
        finish();
    }
}
