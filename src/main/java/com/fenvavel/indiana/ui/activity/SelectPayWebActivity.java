/*
 * Shows a payment page in a WebView, loading a URL or an HTML string passed in the starting
 * Intent, with an optional title bar. The WebViewClient catches links as they load. Record and
 * home-page links open native screens instead. A link to the yizhifu.do endpoint is parsed into
 * request parameters and, after a 1500 ms delay, sent as request type 2069. Results arrive in
 * onPostHandle: a zero return code closes the screen, and any other code re-sends the same stored
 * params until the retry counter passes three.
 */
package com.fenvavel.indiana.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.bean.BaseResult;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.activity.user.IndianaRecordActivity;
import com.fenvavel.indiana.ui.activity.user.RechargeRecordActivity;
import com.fenvavel.indiana.ui.myview.html5.H5GeoClient;
import com.fenvavel.indiana.ui.myview.html5.H5WebView;
import com.fenvavel.indiana.utils.L;
import com.fenvavel.indiana.utils.StrUtil;

import java.util.Map;

/**
 * 选择充值方式
 */
public class SelectPayWebActivity extends BaseActivity implements View.OnClickListener{

    private WebViewClient webViewClient;
    private H5WebChromeClient webChromeClient;
    private TextView normalTitleTv;
    private H5WebView mWebView;
    private RelativeLayout normalTitleRl;
    /**
     * Counts results with a non-zero return code since the last payment link was caught. It is set
     * to 1 when the link is caught and compared with 3 in onPostHandle.
     */
    private int count = 1;
    /**
     * Query parameters parsed from the last caught yizhifu.do link. The first delayed request and
     * every retry send this same map.
     */
    private Map<String,String> params;

    private OkHttpManager okHttpManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_pay_window_layout);
        //创建请求网路对象
        okHttpManager = new OkHttpManager(this,bHandler);
        initViews();
        initEvents();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        String data = getIntent().getStringExtra("data");
        mWebView = (H5WebView) findViewById(R.id.webView);
        normalTitleRl = (RelativeLayout) findViewById(R.id.rl_normal_title);
        normalTitleTv = (TextView) findViewById(R.id.tv_normal_title);

        if (StrUtil.isNotEmpty(title)) {
            normalTitleTv.setText(title);
            normalTitleRl.setVisibility(View.VISIBLE);
        } else {
            normalTitleRl.setVisibility(View.GONE);
        }

        // The chrome client is kept in a field as well as passed to the view.
        mWebView.setH5WebChromeClient(webChromeClient = new H5WebChromeClient(this));

        // webClient is set by a field initializer, so it is already assigned when onCreate reaches
        // this call, even though it is declared lower in the class.
        mWebView.setWebViewClient(webClient);
        if (StrUtil.isNotEmpty(url)) {
            mWebView.loadUrl(url);
        }
        // When both extras are present, loadData runs after loadUrl, so the HTML string is the
        // last load requested.
        if (StrUtil.isNotEmpty(data)) {
            mWebView.loadData(data, "text/html; charset=UTF-8", null);
        }
    }

    @Override
    protected void onPostHandle(int requestType, Object response, boolean error, int curpage, Object extraData, Object extraEventData) {
        super.onPostHandle(requestType, response, error, curpage, extraData, extraEventData);
        if (error) {
            bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
        } else {
            if (response == null) {
                bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
                return;
            }
            // The cast relies on this screen making only one kind of request, type 2069 parsed as
            // BaseResult.class.
            BaseResult br = (BaseResult) response;

            if(br.getReturnCode() == 0){
                bSuperToast.setText(br.getResMsg()).show();
                this.finish(false);
            }else{

                // 支付结果未确认时最多再重试三次
                if(count<=3){
                    loadingDialog.show();
                    bHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            okHttpManager.httpRequest(2069, true, params, false, BaseResult.class, false, false);
                        }
                    }, TIME);
                }
                // Incremented even when no retry is scheduled, so later non-zero results stay
                // ignored until a new payment link resets the counter.
                count++;
            }
        }
    }

    private class H5WebChromeClient extends H5GeoClient {
        public H5WebChromeClient(Activity context) {
            super(context);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            L.e("title:" + title);
            // Titles beginning with "http" are not shown, so the bar keeps its previous text, such
            // as the title passed in the Intent.
            if (!title.startsWith("http")) {
                normalTitleTv.setText(title);
            }
        }
    }
    @Override
    protected void initEvents() {
        findViewById(R.id.iv_normal_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Both the hardware back key and the title-bar arrow land here. They close the screen
        // rather than stepping back through WebView history.
        finish(false);
    }

    /**
     * Delay in milliseconds before every payment request, first send and retries alike.
     */
    private final int TIME = 1500;
    WebViewClient webClient =new WebViewClient(){

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.e("url22222:" + url);
            // indexOf > 0 matches only when the path follows a prefix such as scheme and host.
            // Returning true stops the WebView from loading the page itself.
            if (url.indexOf("duobao/html/records/index.html") > 0) {
                Intent it = new Intent(SelectPayWebActivity.this, IndianaRecordActivity.class);
                startActivity(it);
                return true;
            }
            if (url.indexOf("duobao/html/homePage/index.html") > 0) {
                Intent it = new Intent(SelectPayWebActivity.this, HomeMainActivity.class);
                startActivity(it);
                return true;
            }
            if (url.indexOf("duobao/html/records/index2.html") > 0) {
                Intent it = new Intent(SelectPayWebActivity.this, RechargeRecordActivity.class);
                startActivity(it);
                return true;
            }
            if (url.indexOf("/byapi/user/yizhifu.do") > 0){
                // Replacing params and setting count back to 1 starts a fresh retry cycle for this
                // payment.
                params = StrUtil.parseUrl(url, true);
                loadingDialog.show();
                count=1;
                bHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        okHttpManager.httpRequest(2069, true, params, false, BaseResult.class, false, false);
                    }
                }, TIME);

                return true;
            }

            // Any other link is loaded by the WebView as usual.
            return false;
        }
    };

}
