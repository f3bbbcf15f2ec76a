/*
 * Shows an item detail web page, whose URL comes in the "url" extra, inside an H5WebView under a
 * fixed title bar. Navigations whose URL contains the payment page path are sent to a
 * WebPayPopupWindow at the bottom instead of loading in the main view. Both the back icon and the
 * system back key step back through web history before leaving. An OkHttpManager is bound to
 * bHandler, and onPostHandle turns failed or empty results into toasts.
 */
package com.fenvavel.indiana.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.myview.WebPayPopupWindow;
import com.fenvavel.indiana.ui.myview.html5.H5GeoClient;
import com.fenvavel.indiana.ui.myview.html5.H5WebView;
import com.fenvavel.indiana.utils.L;

import java.util.HashMap;
import java.util.Map;

/**
 * 宝贝详情界面
 */

public class BabyDetailsActivity extends BaseActivity implements View.OnClickListener{
    private H5WebChromeClient h5GeoClient;
    private H5WebView h5WebView;
    private Map<String, String> mapRequest;
    private OkHttpManager okHttpManager;
    private WebPayPopupWindow webPayPopupWindow;
    private TextView normalTitleTv;
    private TextView shareIv;
    private final Map<String, String> map = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag is requested only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_baby_details);

        okHttpManager = new OkHttpManager(this, bHandler);
        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostHandle(int requestType, Object response, boolean error, int curpage, Object extraData, Object extraEventData) {
        super.onPostHandle(requestType, response, error, curpage, extraData, extraEventData);
        // error is checked first, so a failed call shows only the abnormal toast even when
        // response is also null.
        if (error) {
            bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
            return;
        }
        if (response == null) {
            bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
            return;
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_normal_setting).setVisibility(View.GONE);
        shareIv = (TextView) findViewById(R.id.tv_normal_save);
        // The save slot is hidden but still gets a click listener; onClick has no case for its id,
        // so a click on it does nothing.
        shareIv.setVisibility(View.GONE);
        normalTitleTv = (TextView) findViewById(R.id.tv_normal_title);
        normalTitleTv.setText("宝贝详情");
        h5WebView = (H5WebView) findViewById(R.id.h5_indiana);
        h5WebView.setWebViewClient(webClient);
        h5WebView.setH5WebChromeClient(h5GeoClient = new H5WebChromeClient(this));
        // Loads whatever URL the starting intent put under "url".
        h5WebView.loadUrl(getIntent().getStringExtra("url"));
    }
    @Override
    protected void initEvents() {
        findViewById(R.id.iv_normal_back).setOnClickListener(this);
        shareIv.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_normal_back:
                onBackPressed();
                break;
        }
    }


    /**
     * A field initializer, so it already exists when onCreate runs initViews and attaches it.
     */
    WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.e(url);
            // Requires the path after at least one character: a full URL with scheme and host
            // before the path gives a positive index and is diverted, while a URL that begins with
            // the path gives 0 and loads normally.
            if (url.indexOf("/html/pay/index.html") > 0) {
                // The popup is built once and reused, and it is handed this same client, so its
                // own URL loads are checked here too.
                if (webPayPopupWindow == null) {
                    webPayPopupWindow = new WebPayPopupWindow(BabyDetailsActivity.this, "一元夺宝");
                    webPayPopupWindow.setWebViewClient(this);
                }
                // Returning true keeps the main web view from loading the payment URL itself.
                webPayPopupWindow.loadUrl(url).showAtLocation(h5WebView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private class H5WebChromeClient extends H5GeoClient {

        public H5WebChromeClient(Activity context) {
            super(context);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            L.e("title:" + title);
            // Neither branch touches the title bar, so it keeps the text set in initViews whatever
            // the page title is.
            if (title.startsWith("http")) {
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Web history is used up first; the activity closes only when there is no page to go back
        // to.
        if (h5WebView.canGoBack()) {
            h5WebView.goBack();
        } else {
            super.onBackPressed();
        }
    }


}
