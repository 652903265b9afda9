/*
 * Lets the user take a photo or pick one from the gallery, sends it to a system crop activity,
 * then reads the cropped result back as a scaled Bitmap or as size-limited JPEG bytes. The steps
 * run in this order: selectPicture, then openCamera or openGallery, then an openCrop entry point,
 * then getAfterCropBitmap or getAfterCropBitmap2. The request codes let the activity tell the
 * camera, gallery and crop results apart. The steps share static state: the camera output file
 * written by openCamera is cropped and later deleted, and the crop output file named by openCrop
 * is where the result is decoded from. Files reach other apps through getUriForFile, which picks
 * FileProvider or plain file URIs by platform version.
 */
package com.zalmeto.zfxp.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.zalmeto.zfxp.R;
import com.solletor.common_util.BitmapUtil;
import com.solletor.common_util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 选择图片工具类
 */

public class MySelectPicUtil {

    /**
     * Request codes passed to startActivityForResult, so the results of the gallery, camera and
     * crop activities can be told apart.
     */
    public static final int REQUEST_CODE_GALLERY = 1012;
    public static final int REQUEST_CODE_CAMERA = 1013;
    public static final int REQUEST_CODE_CUT = 1014;
    /**
     * Set by openCamera as the photo's output file, cropped by openCropByCameraActivity and
     * deleted by the getAfterCrop methods; it stays null until openCamera runs.
     */
    private static File mCameraTempFile;
    /**
     * Set by openCrop as the crop's output file and decoded by the getAfterCrop methods; while it
     * is still null, decoding fails and those methods return null.
     */
    private static File mCutTempFile;
    /**
     * Holds the last decoded crop result and is overwritten on each getAfterCrop call.
     */
    private static Bitmap mBitmap;

    private static final String TAG = "fzy";


    public static void selectPicture(final Activity activity) {
        // Without mounted external storage the camera and crop temp files can't be created there,
        // so no dialog opens and a toast is shown instead.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showText(activity, activity.getString(R.string.no_card), 1000);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(R.array.img_select, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index follows the order of the img_select array: item 0 opens the camera,
                // item 1 opens the gallery, and any other index does nothing.
                switch (which) {
                    case 0:
                        openCamera(activity);
                        break;

                    case 1:
                        openGallery(activity);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    private static void openCamera(Activity activity) {
        Log.d(TAG, "openCamera");
        // The name is a timestamp with second resolution, so two calls within the same second
        // reuse one file name in the external storage root.
        String fileName = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".png";
        mCameraTempFile = new File(Environment.getExternalStorageDirectory(), fileName);
        Log.d(TAG, "mCameraTempFile：" + mCameraTempFile);

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The intent is passed in so that, on Android 7.0 and above, the camera apps that resolve
        // it are granted write access to the file.
        Uri uri = getUriForFile(activity, intent, mCameraTempFile);
        // The "output" extra (MediaStore.EXTRA_OUTPUT) makes the camera write the full-size photo
        // into mCameraTempFile instead of returning only a thumbnail.
        intent.putExtra("output", uri);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private static void openGallery(Activity activity) {
        Log.d(TAG, "openGallery");
        // The picked image comes back as a URI in the result; openCropByGalleryActivity turns it
        // into a file with getFileByUri.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }


    public static void openCropByGalleryActivity(Activity activity, Uri uri, int aspectX, int aspectY) {

        // A picture with no file path gives null here; the crop is not opened and a toast says so.
        File temp = getFileByUri(uri, activity);
        if (temp == null) {
            ToastUtil.showText(activity, R.string.picture_not_good, 1000);
            return;
        }
        openCrop(activity, temp, aspectX, aspectY);
    }

    /**
     * Must follow openCamera: while mCameraTempFile is still null, getUriForFile throws
     * NullPointerException.
     */
    public static void openCropByCameraActivity(Activity activity, int aspectX, int aspectY) {
        openCrop(activity, mCameraTempFile, aspectX, aspectY);
    }

    private static void openCrop(Activity activity, File tempFile, int aspectX, int aspectY) {
        Log.d(TAG, "openCropByGalleryActivity");
        // The crop output gets its own timestamped file, so the getAfterCrop methods decode from
        // mCutTempFile rather than from the source picture.
        String fileName = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".png";
        mCutTempFile = new File(Environment.getExternalStorageDirectory(), fileName);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Both getUriForFile calls get the same intent, so crop apps are granted access to both
        // the source and the output file; each call sets the intent's flags to the same read and
        // write pair.
        intent.setDataAndType(getUriForFile(activity, intent, tempFile), "image/*");//原始图片的 Uri 及数据类型
        intent.putExtra("output", getUriForFile(activity, intent, mCutTempFile));
        intent.putExtra("crop", "true");
        intent.putExtra("outputFormat", "JPEG");//返回格式
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // aspectX and aspectY set the ratio of the crop frame; for example, 1 and 1 give a square.
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        activity.startActivityForResult(intent, REQUEST_CODE_CUT);
    }

    /**
     * 获取文件的 Uri，Android 7.0 及以上通过 FileProvider 获取，并为能处理该 intent 的应用临时授权
     *
     * @param intent 这是一个调整FileProvider权限的参数
     * @param activity
     */
    private static Uri getUriForFile(@NonNull Activity activity, Intent intent, @NonNull File file) {
        if (activity == null || file == null) {
            throw new NullPointerException();
        }
        Uri fileUri;
        // On Android 7.0 (N) and above, a file: URI handed to another app raises
        // FileUriExposedException, so a content URI is made through FileProvider with this app's
        // authority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(activity, "com.zalmeto.zfxp.fileProvider", file);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                // Grants read and write access on this URI to the package of every activity that
                // can handle the intent, on top of the flags set on the intent.
                List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    activity.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
        } else {
            // Below Android 7.0 a file: URI can be shared across apps, so no grants are made.
            fileUri = Uri.fromFile(file);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        return fileUri;
    }


    /**
     * 处理裁剪后的图片
     *
     * @param activity
     * @param width
     * @param height
     * @return
     */
    public static Bitmap getAfterCropBitmap(Activity activity, int width, int height) {
        // The camera photo is deleted before decoding; with no earlier openCamera it is null and
        // this step is skipped, and a failed delete is only logged.
        File cameraTempFile = getCameraTempFile();
        if (cameraTempFile != null) {
            if (cameraTempFile.delete()) {
                Log.d(TAG, "cameraTempFile delete success");
            } else {
                Log.d(TAG, "cameraTempFile delete fail");
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which halves the memory the
        // decoded bitmap takes.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            // A null intent skips all grants because this app reads the file itself; if
            // mCutTempFile is null, getUriForFile throws, and the catch shows a toast and returns
            // null.
            Uri cropImageUri = getUriForFile(activity, null, mCutTempFile);
            mBitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(cropImageUri), null, options);
            // Any exception from opening, decoding or compressing ends in the catch, so the caller
            // gets either a bitmap or null.
            mBitmap = BitmapUtil.compressImage(mBitmap, width, height);
        } catch (Exception e) {
            Log.d(TAG, "1 decodeStream exception:" + e);
            ToastUtil.showText(activity, R.string.picture_not_good, 1000);
            return null;
        }
        return mBitmap;
    }


    /**
     * 处理裁剪后的图片
     *
     * @param activity
     * @param maxKb
     * @param quality
     * @return
     */
    public static byte[] getAfterCropBitmap2(Activity activity, int maxKb, int quality) {
        // Same cleanup and decode as getAfterCropBitmap; only the result differs, which is JPEG
        // bytes limited by size rather than a scaled Bitmap.
        File cameraTempFile = getCameraTempFile();
        if (cameraTempFile != null) {
            if (cameraTempFile.delete()) {
                Log.d(TAG, "cameraTempFile delete success");
            } else {
                Log.d(TAG, "cameraTempFile delete fail");
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            Uri cropImageUri = getUriForFile(activity, null, mCutTempFile);
            // decodeStream returns null for data it can't decode; compressImage2 then throws on
            // the null bitmap, and the catch returns null.
            mBitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(cropImageUri), null, options);
            // maxKb is passed as the size limit in KB and quality as the starting quality.
            return compressImage2(mBitmap, maxKb, quality);
        } catch (Exception e) {
            Log.d(TAG, "1 decodeStream exception:" + e);
            ToastUtil.showText(activity, R.string.picture_not_good, 1000);
            return null;
        }
    }

    /**
     * 按文件大小压缩
     *
     * @param image   源文件
     * @param kb      压缩后文件大小KB
     * @param options 循环压缩时的起始质量，每次减少10后使用
     * @return 压缩后的数据
     */
    public static byte[] compressImage2(Bitmap image, int kb, int options) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first pass uses quality 80 whatever options is; the loop then tries options - 10,
        // options - 20 and so on. For example, with kb 50 and options 100, a 120 KB result at 80
        // leads to tries at 90, 80, 70 and lower until the size fits.
        image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        // Integer division means the loop stops once the size is under (kb + 1) * 1024 bytes, so
        // kb 100 accepts up to 103423 bytes. The loop also stops at the lowest quality that is
        // still 0 or more, as compress throws IllegalArgumentException below 0.
        while ((baos.toByteArray().length / 1024) > kb && options >= 10) { // 循环判断压缩后图片是否大于kb，大于则继续压缩
            baos.reset(); // 重置baos即清空baos
            options -= 10;// 每次都减少10
            Log.d("BitmapUtil", "options:" + options);
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
        }
        Log.d("BitmapUtil", "after compress bitmap size:" + baos.toByteArray().length / 1024 + "kb");
        return baos.toByteArray();
    }


    /**
     * 获取相机拍照临时文件
     *
     * @return
     */
    public static File getCameraTempFile() {
        // Null until openCamera has run; the getAfterCrop methods delete the file, so it may no
        // longer exist on disk.
        return mCameraTempFile;
    }


    /**
     * 根据 uri 获取文件
     */
    public static File getFileByUri(Uri uri, Context context) {
        String path = null;
        // A file: URI is decoded to a path and looked up in the MediaStore images table by that
        // path. The last matching row's stored path replaces it, and with no match the decoded
        // path is kept.
        if ("file".equals(uri.getScheme())) {
            path = uri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(),
                        new String[]{path},
                        null);
                int index = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    path = cur.getString(cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                }
                cur.close();
                if (index != 0) {
                    Uri u = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + u);
                }
            }
            if (path != null) {
                return new File(path);
            }
        } else if ("content".equals(uri.getScheme())) {
            // A content: URI is resolved by asking its provider for the DATA column, which is the
            // file path of the media item.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null,
                    null, null);
            // An empty cursor or one without the data column leaves path null, and null is returned.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = columnIndex < 0 ? null : cursor.getString(columnIndex);
            }
            cursor.close();

            return path == null ? null : new File(path);
        }
        // Any other scheme, or a file: URI without a path, gives null.
        return null;

    }
}
