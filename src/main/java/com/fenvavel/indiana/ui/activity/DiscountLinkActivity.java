/*
 * Shows, in an H5WebView, the web page whose address comes in the intent extra "url". The settings
 * button is hidden and the title bar follows the page's title. The back key steps back through the
 * page history before it leaves the screen.
 */
package com.fenvavel.indiana.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.ui.myview.html5.H5GeoClient;
import com.fenvavel.indiana.ui.myview.html5.H5WebView;

/**
 * 优惠活动链接(H5)，由首页传入 "url"
 */
public class DiscountLinkActivity extends BaseActivity {
    private H5WebView h5WebView;
    private TextView normalTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_packs);
        initViews();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_normal_setting).setVisibility(View.GONE);
        normalTitleTv = (TextView) findViewById(R.id.tv_normal_title);
        normalTitleTv.setText("优惠活动");
        h5WebView = (H5WebView) findViewById(R.id.h5_indiana);
        // A plain WebViewClient keeps link clicks loading inside this view instead of opening them
        // in another app.
        h5WebView.setWebViewClient(new WebViewClient());
        h5WebView.setH5WebChromeClient(new H5GeoClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // While a page loads, the reported title can be its address; such titles are
                // skipped, so the bar keeps its current text.
                if (!title.startsWith("http")) {
                    normalTitleTv.setText(title);
                }
            }
        });
        h5WebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (h5WebView.canGoBack()) {
            h5WebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
