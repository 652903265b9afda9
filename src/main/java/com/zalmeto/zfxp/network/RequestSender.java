/*
 * Holds one Volley request queue and sends all traffic through it: JSON POSTs to a single
 * configurable server URL, scaled bitmap downloads, and image loading into views with a
 * placeholder and error image. getInstance with a Context must come first, since it creates the
 * queue that every other method uses. The POST and bitmap paths check connectivity before queuing
 * and report failure through the given error listener.
 */
package com.zalmeto.zfxp.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.util.LogUtil;
import com.solletor.common_util.CommonUtil;

import org.json.JSONObject;

/**
 * 网络请求发送
 */
public class RequestSender {
    private static RequestSender instance;
    private static RequestQueue mQueue;
    private ImageLoader mImageLoader;
    /**
     * Timeout in milliseconds used by the four-argument postToService.
     */
    private int mDefaultTimeOut = 5000;
    /**
     * Every POST goes to this one URL; setServerUrl replaces it for later requests.
     */
    private String mServerUrl = "http://api.service.example";

    private RequestSender() {
    }

    public static RequestSender getInstance(Context context) {
        if (instance == null) {
            instance = new RequestSender();
            // Only the first Context builds the queue; later Contexts are ignored.
            mQueue = Volley.newRequestQueue(context);
        }
        return instance;
    }

    public void setServerUrl(String url) {
        mServerUrl = url;
    }

    /**
     * 请求网络 （默认5s超时）
     */
    public void postToService(Context context, JSONObject parameter, Response.Listener<JSONObject> listener, Response
            .ErrorListener errorListener) {
        post(context, parameter, listener, mDefaultTimeOut, errorListener);
    }

    /**
     * 请求网络 （自定义超时时间）
     */
    public void postToService(Context context, JSONObject parameter, Response.Listener<JSONObject> listener, int
            timeOut, Response.ErrorListener errorListener) {
        post(context, parameter, listener, timeOut, errorListener);
    }

    /**
     * 请求网络方法
     *
     * @param timeOut 超时时间
     */
    private void post(final Context context, JSONObject parameter, Response.Listener<JSONObject> listener, int timeOut,
                      Response.ErrorListener errorListener) {
        if (!CommonUtil.isNetworkConnected(context)) {
            errorListener.onErrorResponse(new VolleyError("no network"));
            return;
        }
        // The parameter must be non-null, since it is logged here before the request is built.
        LogUtil.showLog(parameter.toString());
        //执行网络请求
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, mServerUrl, parameter, listener,
                errorListener);

        // One retry is allowed, and with a backoff multiplier of 1.0 Volley doubles the timeout
        // for it, e.g. 5000 ms for the first try and 10000 ms for the retry.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(timeOut, 1, 1.0F));

        mQueue.add(postRequest);
    }

    /**
     * 获取图片
     */
    public void getBitmap(Context context, String url, Response.Listener<Bitmap> listener,
                          Response.ErrorListener errorListener) {
        if (!CommonUtil.isNetworkConnected(context)) {
            errorListener.onErrorResponse(new VolleyError("no network"));
            return;
        }

        LogUtil.showLog(url);

        //执行网络请求
        ImageRequest request = new ImageRequest(
                url,
                listener,
                200,
                200,
                ImageView.ScaleType.CENTER_INSIDE,
                Bitmap.Config.RGB_565,
                errorListener);
        request.shouldCache();
        mQueue.add(request);
    }

    /**
     * 显示网络图片
     */
    public void loadImage(String url, final ImageView iv, final Integer tmpImage) {
        // The ImageLoader and its BitmapCache are created on first use by any loadImage overload
        // and then shared, so all three overloads use the same cache.
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mQueue, new BitmapCache());
        }
        // A null tmpImage falls back to ic_case_defaut for both the loading and the error image;
        // otherwise tmpImage serves as both.
        ImageLoader.ImageListener listener = tmpImage == null ? ImageLoader.getImageListener(iv,
                R.drawable.ic_case_defaut, R.drawable.ic_case_defaut) : ImageLoader.getImageListener(iv,
                tmpImage, tmpImage);
        mImageLoader.get(url, listener);
    }

    /**
     * 显示网络图片，设置默认图片
     */
    public void loadImage(String url, NetworkImageView iv) {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mQueue, new BitmapCache());
        }
        // Same placeholder and error image as the null case above; the NetworkImageView then
        // fetches the URL through the shared ImageLoader.
        iv.setDefaultImageResId(R.drawable.ic_case_defaut);
        iv.setErrorImageResId(R.drawable.ic_case_defaut);
        iv.setImageUrl(url, mImageLoader);
    }

    /**
     * 显示网络图片，设置默认图片
     */
    public void loadImage(String url, NetworkImageView iv, int resId) {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(mQueue, new BitmapCache());
        }
        // resId is shown both while loading and when the load fails.
        iv.setDefaultImageResId(resId);
        iv.setErrorImageResId(resId);
        iv.setImageUrl(url, mImageLoader);
    }
}
