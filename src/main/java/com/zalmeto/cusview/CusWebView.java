/*
 * Wraps the SDK WebView: loadUrlAndSetting wires it to a CusSwipeRefreshLayout, installs settings
 * and a client, then loads the page. The client shows the refresh indicator from page start to
 * page finish. It keeps links on the same host as the first URL inside the view and hands other
 * links to an activity through ACTION_VIEW. In debug mode every loadUrl call appends debug and
 * timestamp query parameters. The JavaScript helpers run scripts through evaluateJavascript on
 * KitKat and newer and through a javascript: URL otherwise.
 */
package com.zalmeto.cusview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class CusWebView extends WebView {
    private final static String TAG = "CusWebView";
    private boolean mIsDebug =  false;
    private String mUrl; //本应用加载的网址，其主机的页面在此加载
    private CusSwipeRefreshLayout mSwipeLayout;
    public CusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusWebView(Context context) {
        super(context);
    }

    /**
     * Call this before the view is used: it stores mUrl, which the link filter compares hosts
     * against, and the swipe layout, which the client callbacks dereference; settings and the
     * client are installed before the first load.
     */
    public void loadUrlAndSetting(Activity act, String url, CusSwipeRefreshLayout swipeLayout, boolean isDebug){
        mIsDebug = isDebug;
        mSwipeLayout = swipeLayout;
        mUrl = url;
        // Registering this view lets the layout skip pull-to-refresh while the page is scrolled
        // down.
        swipeLayout.setWebView(this);
        setWebView(act);
        loadUrl(url);
    }

    @SuppressLint("JavascriptInterface")
    private void setWebView(Activity act) {
        initWebViewSettings();
        // Exposes the activity object to page scripts under the name js_invoke.
        addJavascriptInterface(act, "js_invoke");
        //img自动加载图片问题,针对不同系统版本的适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSettings().setLoadsImagesAutomatically(true);
        }else{
            // Older versions start with images off, and onPageFinished switches them back on once
            // the page has loaded.
            getSettings().setLoadsImagesAutomatically(false);
        }

        setWebViewClient(new WebViewClient() {
            //页面开始加载事件
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon){
                super.onPageStarted(webView, url, favicon);
                mSwipeLayout.setRefreshing(true);
            }
            //页面加载完毕事件
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                mSwipeLayout.setRefreshing(false);
                //图片显示
                if(!getSettings().getLoadsImagesAutomatically())getSettings().setLoadsImagesAutomatically(true);
            }
            //拦截所有的链接请求：本应用主机的页面在此加载，其他链接交给系统打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The mailto, geo and tel schemes are consumed, and nothing is opened for them.
                if ((url != null && url.startsWith("mailto:")) || url.startsWith("geo:") || url.startsWith("tel:")) {
                    return true;
                }
                // A link whose host equals the host of mUrl is loaded here through the overriding
                // loadUrl, so debug parameters are added again; any other host goes to an external
                // activity. Returning true in every branch means the view never navigates on its
                // own.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) webView.loadUrl(url);
                else act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }

        });
    }

    private void initWebViewSettings(){
        WebSettings webSetting = this.getSettings();
        //非X5内核时的设置
        if(this.getX5WebViewExtension() == null){
            webSetting.setTextSize(WebSettings.TextSize.NORMAL);
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }else{
            // With the extension present, text zoom is pinned at 100 percent instead.
            this.getSettings().setTextZoom(100);
        }
        webSetting.setJavaScriptEnabled(true);// 支持js
        // 允许js自动打开新窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);// 允许访问文件
        webSetting.setSupportZoom(true); // 支持缩放
        webSetting.setBuiltInZoomControls(true); // 启用内置缩放控件
        webSetting.setUseWideViewPort(true); // h5内容超过屏幕宽度则等比缩放，页面不出现横向滚动条。
        webSetting.setSupportMultipleWindows(true);// 支持多窗口
        webSetting.setLoadWithOverviewMode(true); // 页面缩放至屏幕宽度
        webSetting.setAppCacheEnabled(true); //启用缓存
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true); //启用DOM storage
        webSetting.setGeolocationEnabled(true);//允许定位
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);///设置启用插件：可以使用插件
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染优先级
        // LOAD_NO_CACHE makes page loads go to the network rather than the HTTP cache, even though
        // the app cache and storage are enabled above.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
    }

    @Override
    public void loadUrl(String url) {
        // For example, with debug on, a URL with no query becomes url?debug=1&timestamp=<seconds>,
        // with any fragment kept at the end.
        if(mIsDebug){
            url = addParamToUrl(addParamToUrl(url,"debug=1"),"timestamp="+ System.currentTimeMillis()/1000);
        }
        Log.d(TAG, "load:"+url);
        super.loadUrl(url);
    }

    public void runJavaScript(String js){
        Log.d(TAG,js);
        // evaluateJavascript exists from KitKat on; older versions run the script by loading it as
        // a javascript: URL through the parent loadUrl, which skips the debug parameters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, null);
        } else {
            super.loadUrl(js);
        }
    }

    /**
     * Splits on '#' and appends addStr before the fragment, using '&' if a query exists and '?'
     * otherwise, then reattaches the fragment. For example "p?a=1#top" with "b=2" gives
     * "p?a=1&b=2#top", and "p" gives "p?b=2". A null URL yields an empty string.
     */
    public static String addParamToUrl(String url,String addStr){
        if(url == null)return "";
        String[] urlAndJumpUrl = url.split("#");
        String jumpUrl = null;
        if(url.contains("#"))jumpUrl = url.split("#")[1];
        if(urlAndJumpUrl[0].contains("?")){urlAndJumpUrl[0] += "&" + addStr;}
        else if(!TextUtils.isEmpty(addStr))urlAndJumpUrl[0] += "?" + addStr;
        return urlAndJumpUrl[0] + (TextUtils.isEmpty(jumpUrl)?"":("#" + jumpUrl));
    }

    public void clearWebViewCacheByJs(){
        // Clears localStorage only when the page exposes it, so pages without it raise no script
        // error.
        String url = "javascript:window.localStorage&&window.localStorage.clear();";
        Log.d(TAG,url);
        runJavaScript(url);
    }

    public void refreshWebViewByJs(){
        // Calls the page's own refresh function only if one is defined.
        String url = "javascript:typeof(window.refresh)=='function'&&window.refresh();";
        Log.d(TAG,url);
        runJavaScript(url);
    }
}
