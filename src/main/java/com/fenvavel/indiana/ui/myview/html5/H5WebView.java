/*
 * Sets up a WebView for HTML5 pages, with JavaScript, DOM storage, geolocation, built-in zoom and
 * UTF-8 text enabled, and lays a thin horizontal ProgressBar over its top edge. The bar is created
 * and added in the constructor. setH5WebChromeClient then hands it to an H5GeoClient so that
 * client can drive it.
 */
package com.fenvavel.indiana.ui.myview.html5;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.fenvavel.indiana.R;

public class H5WebView extends WebView {
	private ProgressBar progressbar;
	private final int PROGRESSBAR_HEIGHT=10;
	public  H5WebView(Context context){
		this(context,null);
	}
	public H5WebView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.webViewStyle);
	}
	
	public H5WebView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		// The horizontal style makes the bar draw as a flat strip rather than a spinner.
		progressbar = new ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal);
		progressbar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.myprogress_style));
		// Absolute position: full width, 10 px tall, at x 0 and y -5, so the upper half sits above
		// the top edge and only about 5 px show.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, PROGRESSBAR_HEIGHT, 0, -5));
		addView(progressbar);
		getSettings().setDefaultTextEncodingName("utf-8");
		getSettings().setBuiltInZoomControls(true);
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Wide viewport plus overview mode lays a page out at its own viewport width, then zooms
		// out so it fits the screen.
		getSettings().setUseWideViewPort(true);
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setSavePassword(true);
		getSettings().setSaveFormData(true);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setBlockNetworkImage(false);
		requestFocus();
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		//启用DOM存储
		getSettings().setDomStorageEnabled(true);
		getSettings().setGeolocationEnabled(true);
		//设置定位的数据库路径    
		getSettings().setGeolocationDatabasePath(context.getDir("database", Context.MODE_PRIVATE).getPath());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getSettings().setLoadsImagesAutomatically(true);
		} else {
			getSettings().setLoadsImagesAutomatically(false);
		}
	}
    
	/**
	 * Use this rather than setWebChromeClient when the bar should follow page loading. The plain
	 * setter installs a client without binding the bar.
	 */
	public void setH5WebChromeClient(H5GeoClient webChromeClient){
		webChromeClient.bindProgressBar(progressbar);
		setWebChromeClient(webChromeClient);
	}
	@Override
	public void setWebChromeClient(WebChromeClient client) {
		super.setWebChromeClient(client);
	}
	public ProgressBar getProgressbar() {
		return progressbar;
	}
}
