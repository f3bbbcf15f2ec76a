/*
 * Shows the user's winning-record page in an H5WebView, loading it with the current user's id as a
 * query parameter. The WebViewClient intercepts three kinds of page links and opens native
 * activities for them instead, while other URLs load in the view. Back presses walk the web
 * history before leaving.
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
import com.fenvavel.indiana.ui.myview.html5.H5GeoClient;
import com.fenvavel.indiana.ui.myview.html5.H5WebView;
import com.fenvavel.indiana.utils.L;

public class WinningRecordActivity extends BaseActivity implements View.OnClickListener{

    private OkHttpManager okHttpManager;
    private H5WebChromeClient h5GeoClient;

    private H5WebView h5WebView;

    private TextView normalTitleTv;

    /**
     * Checks run in order and the first match wins. indexOf > 0 requires the fragment to appear
     * after the first character, which holds for a full URL because the scheme comes first.
     */
    WebViewClient webClient = new WebViewClient() {
        //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.e(url);
            // A URL containing showList/upload opens ShareOrderActivity with the whole URL as the
            // url extra; returning true stops the WebView from loading it itself.
            if(url.indexOf("showList/upload") > 0){
                Intent it = new Intent(WinningRecordActivity.this,ShareOrderActivity.class);
                it.putExtra("url", url);
                startActivity(it);
                return true;
            }else if(url.indexOf("html/homePage/index.html") > 0){
                Intent it = new Intent(WinningRecordActivity.this,HomeMainActivity.class);
                startActivity(it);
                return true;
            }else if(url.indexOf("html/address/index") > 0){
                Intent it = new Intent(WinningRecordActivity.this,UserAddressActivity.class);
                it.putExtra("url", url);
                startActivity(it);
                return true;
            }else{
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_indiana_record);
        okHttpManager = new OkHttpManager(this,bHandler);
        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPostHandle(int requestType, Object response, boolean error,int curpage, Object extraData, Object extraEventData) {
        super.onPostHandle(requestType, response, error,curpage, extraData, extraEventData);
        if (error) {
            bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
        } else {
            if (response == null) {
                bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
            }
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_normal_setting).setVisibility(View.GONE);
        normalTitleTv = (TextView) findViewById(R.id.tv_normal_title);
        normalTitleTv.setText("中奖记录");
        h5WebView = (H5WebView) findViewById(R.id.h5_indiana);
        h5WebView.setWebViewClient(webClient);
        h5WebView.setH5WebChromeClient(h5GeoClient = new H5WebChromeClient(this));
        // The user id comes from the shared IndianaData user info and is appended as is after
        // ?user_id=.
        h5WebView.loadUrl("http://h5.app.example/byapi/duobao/html/winningRecord/index.html"+"?user_id="+ IndianaData.getInstance().getUserInfo().getId());
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_normal_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_normal_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if(h5WebView.canGoBack()) {
            h5WebView.goBack();
        } else{
            super.onBackPressed();
        }
    }

    /**
     * Chrome client on H5GeoClient that logs each page title it receives.
     */
    private class H5WebChromeClient extends H5GeoClient {
        public H5WebChromeClient(Activity context) {
            super(context);
        }



        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            L.e("title:" + title);
            if(!title.startsWith("http")){
            }
        }
    }
}
