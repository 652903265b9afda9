/*
 * Configures and loads a page in one call, loadUrlAndSetting. That call stores the start URL and
 * an optional refresh layout, applies settings and a JavaScript bridge, then loads the page. Its
 * WebViewClient shows the refresh spinner from page start to page finish. It keeps links on the
 * start URL's host in this view and hands other links to the system. runJavaScript and its two
 * helpers send script to the page on the UI thread.
 */
package com.zalmeto.zfxp.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalmeto.zfxp.util.LogUtil;

/**
* TODO:定制的可进行JS交互的WebView
*/
public class CusWebView extends WebView {

	private CusSwipeRefreshLayout mSwipeLayout;
	
	private String mUrl; //本应用加载的网址，其主机的页面在此加载
	
	public CusWebView(Context context) {
		super(context);
	}

	public CusWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * TODO：设置当前WebView，并将该控件设置在CusSwipeRefreshLayout中，从而启动一些相应的
	 * TODO:进行动作时的监听控制，如Web界面刷新完成时，对CusSwipeRefreshLayout设置刷新结束
	 * */
	public void loadUrlAndSetting(Activity context, String url, CusSwipeRefreshLayout layout) {
		// mUrl must be set before any link is followed, because shouldOverrideUrlLoading compares
		// each link's host with it.
		mSwipeLayout = layout;
		mUrl = url;
		
		if(mSwipeLayout != null) {
			mSwipeLayout.setWebView(CusWebView.this);
		}
		
		// Settings and the client are installed before loadUrl so they apply to the first page.
		setWebView(context);
		
		CusWebView.this.loadUrl(url);
	}
	
	/**JS接口方法*/
	@SuppressLint("JavascriptInterface")
	private void setWebView(Activity context) {
		
		initWebViewSettings();
		
		this.addJavascriptInterface(context, "js_invoke");

		// Before KitKat, images are held back while the page loads. onPageFinished turns image
		// loading back on, so text appears first.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			this.getSettings().setLoadsImagesAutomatically(true);
		} else {
			this.getSettings().setLoadsImagesAutomatically(false);
		}

		//设置自定义的客户端
		//（目的：1.用于监听加载状态，对SwipeRefreshLayout进行相应的动作；
		// 2.进行其他处理，如Load Image属性分情况进行设置以加快显示速率等）
		this.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (mSwipeLayout != null)
					mSwipeLayout.setRefreshing(true);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (mSwipeLayout != null)
					mSwipeLayout.setRefreshing(false);
				if (!CusWebView.this.getSettings().getLoadsImagesAutomatically())
					CusWebView.this.getSettings().setLoadsImagesAutomatically(true);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    // These schemes are consumed: returning true without loading means nothing opens
			    // for them.
			    if (url != null && url.startsWith("mailto:") 
		        		|| url.startsWith("geo:")
		        		|| url.startsWith("tel:")) {
		    		return true;
		    	}
				// 本应用主机的页面在此加载，其他链接交给系统打开
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mUrl).getHost())) view.loadUrl(url);
				else context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		});
	}
	
	//初始化webview设置
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViewSettings() {
		WebSettings webSettings = this.getSettings();
		/**
		 * 用于设置webview访问的缓存的使用情况
		 * cacheMode可以是以下几个之一<br/>
		 * -LOAD_CACHE_ONLY 不使用网络，只使用缓存加载<br/>
		 * -LOAD_DEFAULT 在cache可用并且保持有效的情况下使用cache<br/>
		 * -LOAD_CACHE_NORMAL 在API level 17中已经被废弃，这个常量已经LOAD_DEFAULT一样了<br/>
		 * -LOAD_NO_CACHE 不适用缓存，只从网络加载数据<br/>
		 * -LAOD_CACHE_ELSE_NETWORK 只要缓存可用就进行加载，即使已经过期<br/> 
		 */
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);	//不使用缓存，只从网络加载
		
		//允许JS自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		//是否支持JavaScript
	    webSettings.setJavaScriptEnabled(true); 
	    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
	    
	    //设置允许访问文件数据
	    webSettings.setAllowFileAccess(true);
	    
	    //设置支持缩放
	    webSettings.setSupportZoom(true);
		
	    //设置入内置的缩放控件，若为false，则该webview不可缩放
		webSettings.setBuiltInZoomControls(true);
		
		//设定支持viewport
		webSettings.setUseWideViewPort(true);
		
		// 设定支持多窗口
		webSettings.setSupportMultipleWindows(true);
		
		//自适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		
		//是否支持缓存
		webSettings.setAppCacheEnabled(true);

        webSettings.setDatabaseEnabled(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setGeolocationEnabled(true);  

        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	}
	
	@Override
	public void loadUrl(String url) {
		LogUtil.showLog("load:" + url);
		super.loadUrl(url);
	}

	/**
	 * 运行指定js
	 * */
	public void runJavaScript(final Activity activity, final String js) {
		LogUtil.showLog(js);
		// WebView methods need the UI thread, so callers on other threads can use this directly.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					// The script's result is discarded. The javascript: prefix the helpers add is
					// read as a statement label here, so the same string works on both branches.
					CusWebView.this.evaluateJavascript(js, null);
				} else { 
					loadUrlDirect(js);
				} 
			}
		});
	}
	
	/**
	 * 直接加载javascipt脚本
	 * @param url
	 */
	private void loadUrlDirect(String url) {
		// Calls super.loadUrl, so the override's "load:" log is skipped. runJavaScript has already
		// logged the script.
		super.loadUrl(url);
	}
	
	/**
	 * 清除浏览器的localStorage
	 */
	public void clearWebViewCacheByJs(Activity activity) {
		String url = "javascript:window.localStorage&&window.localStorage.clear();";
		LogUtil.showLog(url);
		runJavaScript(activity, url);
	}
	
	/**
	 * 调用页面的refresh方法刷新页面
	 */
	public void refreshWebViewByJs(Activity activity) {
		// Calls window.refresh only when the page defines it as a function; otherwise the
		// expression stops at false.
		String url = "javascript:typeof(window.refresh)=='function'&&window.refresh();";
		LogUtil.showLog(url);
		runJavaScript(activity, url);
	}
}
