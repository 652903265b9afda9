/*
 * Shows a full-screen, zoomable gallery of image URLs handed over through actionStart's intent
 * extras, and lets the user save the shown image to the device gallery. initView turns each URL
 * into a Picasso-backed media item in the same order, opens at the requested position and hides
 * thumbnails when asked. The save button downloads the current item's bitmap through RequestSender
 * and keeps a progress dialog up until success or error. It passes the bitmap to
 * saveImageToGallery, which writes a JPEG under external storage, registers it with MediaStore and
 * asks the media scanner to rescan. onDestroy recycles the gallery's bitmaps before the activity
 * is torn down.
 */
package com.zalmeto.zfxp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.network.RequestSender;
import com.zalmeto.zfxp.ui.view.PicassoImageLoader;
import com.veinhorn.scrollgalleryview.MediaInfo;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;
import com.veinhorn.scrollgalleryview.interfaces.OnThumbShowListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class PicReviewActivity extends BaseActivity implements OnThumbShowListener {

    /**
     * Extra keys shared by actionStart and initView; each value must be written and read under the
     * same key.
     */
    public static final String INTENT_PIC_LIST = "INTENT_PIC_LIST";
    public static final String INTENT_CUR_POSITION = "INTENT_CUR_POSITION";
    public static final String INTENT_IS_HIDE_THUMBNAIL = "INTENT_IS_HIDE_THUMBNAIL";

    private ScrollGalleryView mScrollGalleryView;
    private ImageView mSaveIv;

    public static void actionStart(Context context, ArrayList<String> picList, int curPosition, boolean isHideThumbnail) {
        Intent intent = new Intent(context, PicReviewActivity.class);
        intent.putStringArrayListExtra(INTENT_PIC_LIST, picList);
        intent.putExtra(INTENT_CUR_POSITION, curPosition);
        intent.putExtra(INTENT_IS_HIDE_THUMBNAIL, isHideThumbnail);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the gallery fills the screen; set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_pic_review);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViews();
        initView();
    }

    private void findViews() {
        mScrollGalleryView = (ScrollGalleryView) findViewById(R.id.scroll_gallery_view);
        mSaveIv = (ImageView) findViewById(R.id.iv_save);
    }

    private void initView() {
        mScrollGalleryView.setOnItemClickListener(this);

        // Final so the save handler can use it; its indexes line up with the gallery items built
        // below, which lets getCurrentItem pick the matching URL.
        final List<String> picUrlList = getIntent().getStringArrayListExtra(INTENT_PIC_LIST);

        List<MediaInfo> mediaInfos = new ArrayList<>(picUrlList.size());
        for (String s : picUrlList) {
            mediaInfos.add(
                    MediaInfo.mediaLoader(new PicassoImageLoader(s))
            );
        }


        // Thumbnails stay visible when the extra is absent.
        mScrollGalleryView.hideThumbnails(getIntent().getBooleanExtra(INTENT_IS_HIDE_THUMBNAIL, false));

        mScrollGalleryView.setZoom(true) // set if items should be zoomed or not
                .setFragmentManager(getSupportFragmentManager()) // pass your fragment Manager here.
                .addMedia(mediaInfos);


        // Applied to both the pager and the thumbnail strip so the highlighted thumbnail matches
        // the shown image; defaults to the first image.
        int curPosition = getIntent().getIntExtra(INTENT_CUR_POSITION, 0);
        mScrollGalleryView.setCurrentItem(curPosition);
        mScrollGalleryView.setThumbnailSelect(curPosition);

        mSaveIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("PicReview", "onClick");
                // The dialog is closed on both the success path and the error path.
                showProgressDialog();
                RequestSender.getInstance(PicReviewActivity.this).getBitmap(PicReviewActivity.this, picUrlList.get(mScrollGalleryView.getCurrentItem()), new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        saveImageToGallery(PicReviewActivity.this, bitmap);
                        exitProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        PicReviewActivity.this.baseShowLog("获取图片失败");
                        exitProgressDialog();
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void OnItemClick(int position) {

    }

    /**
     * Files go to a zfx_shop folder directly under external storage; mkdir creates only that one
     * level.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "zfx_shop");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        // Millisecond timestamp names keep successive saves from overwriting each other.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // If writing fails, nothing is put in the gallery and the user is told so.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 keeps the most detail at the cost of file size; try-with-resources
            // closes the stream on every path.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        // 其次把文件插入到系统图库
        try {
            // Copies the file into MediaStore; a failure here is only logged, and the scan and
            // success toast below still run.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        String path = Environment.getExternalStorageDirectory().getPath();

        // Asks for a scan of the storage root rather than only the new file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + path)));

        Toast.makeText(context, "图片保存至：" + appDir.getAbsoluteFile(), Toast.LENGTH_LONG).show();

    }

    @Override
    protected void onDestroy() {
        mScrollGalleryView.recycleBitmap();
        super.onDestroy();
    }
}
