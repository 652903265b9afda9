// Stand-in for the Tencent X5 WebView: a FrameLayout (as the X5 one is) around Android's own
// android.webkit.WebView, with the members the app calls. There is no X5 core, so getX5WebViewExtension()
// returns null.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    private android.webkit.WebView mWebView;
    private WebSettings mWebSettings;

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new android.webkit.WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWebSettings = new WebSettings(mWebView.getSettings());
    }

    public WebView(Context context) {
        this(context, null);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        mWebView.evaluateJavascript(script, resultCallback);
    }

    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public WebSettings getSettings() {
        return mWebSettings;
    }

    public Object getX5WebViewExtension() {
        return null;
    }

    public int getWebScrollY() {
        return mWebView.getScrollY();
    }

    /**
     * Only the page-started, page-finished and URL-override events reach the client, and each
     * passes this wrapper rather than the inner Android view. Other callbacks that X5's
     * WebViewClient can receive, such as load errors, are not forwarded.
     */
    public void setWebViewClient(final WebViewClient client) {
        mWebView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }
        });
    }
}
