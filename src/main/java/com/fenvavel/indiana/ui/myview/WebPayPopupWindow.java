/*
 * Shows the same pay layout as WebPayDialog, but in a PopupWindow. The constructor inflates the
 * layout, sets the title and sizes the popup. The web view client is supplied afterwards through
 * setWebViewClient, and showing the popup is left to the caller through PopupWindow's own show
 * methods.
 */
package com.fenvavel.indiana.ui.myview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.ui.myview.html5.H5GeoClient;
import com.fenvavel.indiana.ui.myview.html5.H5WebView;

/**
 * Pay page in a popup over the lower part of the screen: the title, a close button and a web view.
 */
public class WebPayPopupWindow extends PopupWindow {

    private final H5WebView webView;

    public WebPayPopupWindow(Activity context, String title) {
        super(context);
        // The layout is inflated with no parent because the popup, not a view tree, holds it; its
        // size comes from setWidth and setHeight below.
        View view = LayoutInflater.from(context).inflate(R.layout.view_web_pay, null);
        ((TextView) view.findViewById(R.id.tv_web_pay_title)).setText(title);
        webView = (H5WebView) view.findViewById(R.id.h5_web_pay);
        webView.setH5WebChromeClient(new H5GeoClient(context));
        view.findViewById(R.id.tv_web_pay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Uses the same 70% share as the dialog, so a 2400 px tall display gives a 1680 px tall
        // popup.
        setHeight((int) (context.getResources().getDisplayMetrics().heightPixels * 0.7f));
        // Focusable so the page's fields can take keyboard input; the transparent background lets
        // the layout's own background show through.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    /**
     * Returns the popup so loading can be chained with a show call.
     */
    public WebPayPopupWindow loadUrl(String url) {
        webView.loadUrl(url);
        return this;
    }
}
