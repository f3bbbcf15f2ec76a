/*
 * Shows a web pay page in a dialog pinned to the bottom of the screen, full width and 70% of the
 * display height. The constructor sets up everything, including the given web view client and a
 * chrome client that grants location requests. A caller only creates the dialog, optionally sets
 * the title, and loads a URL.
 */
package com.fenvavel.indiana.ui.myview;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.ui.myview.html5.H5GeoClient;
import com.fenvavel.indiana.ui.myview.html5.H5WebView;

/**
 * Pay page in a dialog over the lower part of the screen: a title, a close button and a web view
 * whose links go to the given client.
 */
public class WebPayDialog extends Dialog {

    private final TextView titleTv;
    private final H5WebView webView;

    private WebPayDialog(Activity activity, WebViewClient client) {
        super(activity, R.style.IndianaDialog);
        setContentView(R.layout.view_web_pay);
        // Height is 70% of the display height in pixels, truncated, so a 1920 px tall screen gives
        // a 1344 px dialog. It is set on the window so the dialog itself covers that share of the
        // screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.7f));
        getWindow().setGravity(Gravity.BOTTOM);
        titleTv = (TextView) findViewById(R.id.tv_web_pay_title);
        webView = (H5WebView) findViewById(R.id.h5_web_pay);
        webView.setWebViewClient(client);
        webView.setH5WebChromeClient(new H5GeoClient(activity));
        findViewById(R.id.tv_web_pay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static WebPayDialog createDialog(Activity activity, WebViewClient client) {
        return new WebPayDialog(activity, client);
    }

    public void setTitile(String title) {
        titleTv.setText(title);
    }

    /**
     * Returns the dialog so calls can be chained, e.g. createDialog(a, c).loadUrl(u).show().
     */
    public WebPayDialog loadUrl(String url) {
        webView.loadUrl(url);
        return this;
    }
}
