/*
 * Shows the given picture strings through OrderProGvPicAdapter with no listener, so the pictures
 * themselves take no clicks.
 */
package com.zalmeto.zfxp.ui.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 工人证件图片，点击由 GridView 的 OnItemClickListener 处理
 */
public class WorkerDetailGvPicAdapter extends OrderProGvPicAdapter {

    public WorkerDetailGvPicAdapter(Context context, ArrayList<String> list) {
        super(context, list, null);
    }
}
