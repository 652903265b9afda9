/*
 * Holds one image URL and, when the gallery calls MediaLoader.loadMedia, has Picasso load it into
 * the given ImageView, so each gallery image needs its own loader.
 */
package com.zalmeto.zfxp.ui.view;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.veinhorn.scrollgalleryview.loader.MediaLoader;

/**
 * 用 Picasso 加载图片预览里的网络图片
 */
public class PicassoImageLoader implements MediaLoader {
    private String mUrl;

    public PicassoImageLoader(String url) {
        mUrl = url;
    }

    @Override
    public void loadMedia(Context context, ImageView imageView) {
        Picasso.with(context).load(mUrl).into(imageView);
    }
}
