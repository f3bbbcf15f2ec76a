/*
 * Shows the user's records in a WebView. Each time the screen resumes, it loads a page whose query
 * carries the user id and phone number. Links to a detail page open IndianaWebActivity with that
 * URL, links to the home page open HomeMainActivity, and other links get the default handling.
 * Back first walks the WebView history and only then leaves the screen.
 */
package com.fenvavel.indiana.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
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
import com.fenvavel.indiana.ui.activity.HomeMainActivity;
import com.fenvavel.indiana.ui.activity.IndianaWebActivity;
import com.fenvavel.indiana.ui.myview.html5.H5GeoClient;
import com.fenvavel.indiana.ui.myview.html5.H5WebView;
import com.fenvavel.indiana.utils.L;

public class IndianaRecordActivity extends BaseActivity implements View.OnClickListener {

    private TextView normalTitleTv;//title
    private OkHttpManager okHttpManager;

    private H5WebView h5WebView;//网页视图
    private H5WebChromeClient h5GeoClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_indiana_record);
        okHttpManager = new OkHttpManager(this, bHandler);
        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //加载网页
        h5WebView.loadUrl("https://www.shop.example/byapi/duobao/html/records/index.html?user_id=" + IndianaData.getInstance().getUserInfo().getId() + "&phone=" + IndianaData.getInstance().getUserInfo().getPhoneNumber());
        // The log shows only the base address, without the user's query values.
        L.e("url:" + "https://www.shop.example/byapi/duobao/html/records/index.html");
    }

    @Override
    protected void onPostHandle(int requestType, Object response, boolean error, int curpage, Object extraData, Object extraEventData) {
        super.onPostHandle(requestType, response, error, curpage, extraData, extraEventData);
        if (error) {
            bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
        } else if (response == null) {
            bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_normal_setting).setVisibility(View.GONE);//设置
        normalTitleTv = (TextView) findViewById(R.id.tv_normal_title);
        normalTitleTv.setText("夺宝记录");

        //加载网页
        h5WebView = (H5WebView) findViewById(R.id.h5_indiana);
        // webClient is a field initializer, so it already exists when this call runs.
        h5WebView.setWebViewClient(webClient);
        h5WebView.setH5WebChromeClient(h5GeoClient = new H5WebChromeClient(this));
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_normal_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_normal_back://返回
                onBackPressed();
                break;
        }
    }

    WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.e(url);
            boolean flag = true;
            // indexOf > 0 matches only when the fragment occurs after the start of the URL, which
            // holds for any full URL. A match returns true, so the WebView does not load that page
            // itself.
            if (url.indexOf("html/details/index.html") > 0) {
                Intent it = new Intent(IndianaRecordActivity.this, IndianaWebActivity.class);
                it.putExtra("url", url);
                startActivity(it);
            } else if (url.indexOf("html/homePage/index.html") > 0) {
                Intent it = new Intent(IndianaRecordActivity.this, HomeMainActivity.class);
                startActivity(it);
            } else
                flag = super.shouldOverrideUrlLoading(view, url);
            return flag;
        }
    };

    @Override
    public void onBackPressed() {
        // Back steps through page history first; after following two in-page links, for example,
        // it takes two presses before the activity closes.
        if (h5WebView.canGoBack()) {
            h5WebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * H5视图客户端
     */
    private class H5WebChromeClient extends H5GeoClient {

        /**
         * Passes the activity on to H5GeoClient, which needs it as its context.
         */
        public H5WebChromeClient(Activity context) {
            super(context);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Logs each page title the WebView reports, after the parent class has handled it.
            L.e("title:" + title);
            if (!title.startsWith("http")) {
            }
        }
    }

}
