/*
 * Lets the user pick images with Matisse after asking for storage-write permission, and turns a
 * picked image Uri into size-limited JPEG bytes. selectPicture asks through RxPermissions and, if
 * it is granted, opens the picker with camera capture; the activity receives the result under
 * REQUEST_CODE_CUT. getByteArrayFromUri decodes the stream as RGB_565 and hands the bitmap to
 * compressBitmap, which lowers JPEG quality in steps of 10 until the output fits or tryOption is
 * no longer above 10. openCrop builds a crop intent that writes back to its input uri.
 */
package com.zalmeto.zfxp.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.zalmeto.zfxp.R;
import com.solletor.common_util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class MyNewSelectPicUtil {
    public static final int REQUEST_CODE_CUT = 1014;
    /**
     * Same value as REQUEST_CODE_CUT, which both selectPicture and openCrop pass, so results from
     * either arrive under 1014.
     */
    public static final int REQUEST_CODE_CHOOSE = 1014;

    public static void selectPicture(Activity mActivity) {
        selectPicture(mActivity, 1);
    }

    public static void selectPicture(Activity mActivity, int maxSelectable) {
        // One Boolean arrives for the single permission; false shows a toast, and onError does
        // nothing.
        new RxPermissions(mActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    // capture(true) adds a camera entry, and the CaptureStrategy authority names
                    // the FileProvider for captured files.
                    Matisse.from(mActivity)
                            .choose(MimeType.allOf()) // 选择 mime 的类型
                            .theme(R.style.Matisse_Dracula)
                            .countable(false) // 显示选择的数量
                            .maxSelectable(maxSelectable) // 图片选择的最多数量
                            .capture(true)
                            .captureStrategy(new CaptureStrategy(true, "com.zalmeto.zfxp.fileProvider"))
                            .imageEngine(new PicassoEngine()) // 图片加载方式
                            .forResult(REQUEST_CODE_CUT); // 请求码
                } else {
                    ToastUtil.showText(mActivity, "权限请求失败", 2000);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });


    }


    /**
     * 从uri里面获取bitmap
     */
    public static byte[] getByteArrayFromUri(Activity mActivity, Uri mUri,
                                             int walLength_kb, int tryOption) {
        byte[] imgByte;
        Bitmap bmFromFile;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            // Any failure, including decodeStream returning null and compressBitmap then throwing,
            // shows a toast and returns null.
            InputStream inputStream = mActivity.getContentResolver().openInputStream(mUri);
            bmFromFile = BitmapFactory.decodeStream(inputStream, null, options);
            imgByte = compressBitmap(bmFromFile, walLength_kb, tryOption);
        } catch (Exception mE) {
            ToastUtil.showText(mActivity, "图片不合规格", 1000);
            return null;
        }
        return imgByte;
    }


    private static byte[] compressBitmap(Bitmap bitmap, int walLength_kb, int tryOption) {
        // The first pass always uses quality 80, and later passes use tryOption. Example with
        // walLength_kb 100 and tryOption 100: a 300 KB first pass retries at 90, 80 and on down to
        // 10, stopping once length/1024 is at most 100, so 100.9 KB passes.
        int options = 80;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > walLength_kb && tryOption > 10) {
            tryOption -= 10;//每次都减少10
            Log.d("BitmapUtil", "options:" + tryOption);
            baos.reset();//重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, tryOption, baos);//这里压缩tryOption%，把压缩后的数据存放到baos中
        }
        Log.d("BitmapUtil", "after compress bitmap size:" + (baos.toByteArray().length / 1024) + "kb");
        return baos.toByteArray();
    }

    /**
     * 打开剪裁
     */
    private static void openCrop(Activity mActivity, Uri uri, int length_x, int length_y) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("output", uri);
        intent.putExtra("crop", "true");
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        // This replaces the earlier outputFormat extra with the same "JPEG" text.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // aspectX and aspectY set the crop box ratio, for example 1 and 1 for a square.
        intent.putExtra("aspectX", length_x);// 裁剪框比例
        intent.putExtra("aspectY", length_y);
        mActivity.startActivityForResult(intent, REQUEST_CODE_CUT);
    }
}
