/*
 * Shows the user's delivery address pages in an H5WebView. initViews loads the page given in the
 * "url" extra; when that extra is empty it loads a fixed page with the current user's id as the
 * user_id query parameter. Links then load inside the same view, and Back steps through the web
 * history before closing the screen. onPostHandle only reports request errors.
 */
package com.fenvavel.indiana.ui.activity.user;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.myview.html5.H5GeoClient;
import com.fenvavel.indiana.ui.myview.html5.H5WebView;
import com.fenvavel.indiana.utils.L;
import com.fenvavel.indiana.utils.StrUtil;

/**
 * 收货地址(H5)
 */
public class UserAddressActivity extends BaseActivity implements View.OnClickListener {
    private TextView normalTitleTv;
    private OkHttpManager okHttpManager;
    private H5WebView h5WebView;
    /**
     * Chrome client built from H5GeoClient, kept in a field after initViews sets it on the web
     * view.
     */
    private H5WebChromeClient h5GeoClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_user_address);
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
        if (error) {
            bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
        } else {
            if (response == null) {
                bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
            } else {
            }
        }
    }

    @Override
    protected void initViews() {
        // When the extra is absent or empty, StrUtil.isEmpty selects the default page instead.
        String url = getIntent().getStringExtra("url");
        if (StrUtil.isEmpty(url)) {
            url = "https://www.shop.example/byapi/duobao/html/address/index.html?user_id=" + IndianaData.getInstance().getUserInfo().getId();
        }
        this.findViewById(R.id.iv_normal_setting).setVisibility(View.GONE);
        normalTitleTv = (TextView) this.findViewById(R.id.tv_normal_title);
        normalTitleTv.setText("收货地址");
        h5WebView = (H5WebView) this.findViewById(R.id.h5_indiana);
        // webClient is a field initializer, so it already exists when onCreate calls initViews.
        h5WebView.setWebViewClient(webClient);
        h5WebView.setH5WebChromeClient(h5GeoClient = new H5WebChromeClient(this));
        h5WebView.loadUrl(url);
    }

    @Override
    protected void initEvents() {
        this.findViewById(R.id.iv_normal_back).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back: {
                onBackPressed();
            }
            break;
        }
    }

    WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.e("url:" + url);
            // Deferring to the default lets the WebView load each link itself; the override only
            // logs the address.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    @Override
    public void onBackPressed() {
        // Back returns to the previous web page while there is one, and closes the activity only
        // from the first page.
        if (h5WebView.canGoBack()) {
            h5WebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Extends H5GeoClient and logs each page title it receives.
     */
    private class H5WebChromeClient extends H5GeoClient {

        public H5WebChromeClient(Activity context) {
            super(context);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            L.e("title:" + title);
            if (!title.startsWith("http")) {
            }
        }
    }
}
