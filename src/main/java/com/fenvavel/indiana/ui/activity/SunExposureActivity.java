/*
 * Hosts a web page for posting a review of a won item in an H5WebView with a fixed title, loading
 * the URL from the Intent. Its WebViewClient watches for two kinds of links. A pay-page link opens
 * in a bottom popup that reuses the same client. An insertActRandomNum.do link has its query
 * parsed and filled in with order number, amount, user id and body, and pay_type then decides the
 * next step. Back walks the WebView's history first and leaves the screen only at the first page.
 */
package com.fenvavel.indiana.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.myview.WebPayPopupWindow;
import com.fenvavel.indiana.ui.myview.html5.H5GeoClient;
import com.fenvavel.indiana.ui.myview.html5.H5WebView;
import com.fenvavel.indiana.utils.L;
import com.fenvavel.indiana.utils.NetWorkUtils;
import com.fenvavel.indiana.utils.RandomGuid;
import com.fenvavel.indiana.utils.StrUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 晒单评价
 */

public class SunExposureActivity extends BaseActivity implements View.OnClickListener {
    private TextView normalTitleTv;
    private H5WebChromeClient h5GeoClient;
    /**
     * Created on the first pay-page link and kept for later ones, so the popup is built once and
     * then reused.
     */
    private WebPayPopupWindow webPayPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_sun_exposure);
        okHttpManager = new OkHttpManager(this, bHandler);
        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPostHandle(int requestType, Object response,
                                boolean error, int curpage, Object extraData,
                                Object extraEventData) {
        super.onPostHandle(requestType, response, error, curpage, extraData,
                extraEventData);
        if (error)
            bSuperToast.setText(getResources().getString(R.string.abnormal))
                    .show();
        else if (response == null)
            bSuperToast.setText(
                    getResources().getString(R.string.datafailure)).show();

    }

    private OkHttpManager okHttpManager;

    private TextView shareIv;
    private H5WebView h5WebView;


    @Override
    protected void initViews() {
        findViewById(R.id.iv_normal_setting).setVisibility(View.GONE);

        shareIv = (TextView) findViewById(R.id.tv_normal_save);
        // The save button starts hidden, though initEvents still attaches a click listener to it.
        shareIv.setVisibility(View.GONE);

        normalTitleTv = (TextView) findViewById(R.id.tv_normal_title);
        normalTitleTv.setText("晒单评价");

        h5WebView = (H5WebView) findViewById(R.id.h5_indiana);
        h5WebView.setWebViewClient(webClient);
        h5WebView.setH5WebChromeClient(h5GeoClient = new H5WebChromeClient(this));
        h5WebView.loadUrl(getIntent().getStringExtra("url"));

    }


    @Override
    protected void initEvents() {
        findViewById(R.id.iv_normal_back).setOnClickListener(this);

        shareIv.setOnClickListener(this);

    }

    /**
     * Parameters of the last caught pay link; each new link replaces the map.
     */
    private Map<String, String> mapRequest;
    WebViewClient webClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.e(url);
            if (url.indexOf("/html/pay/index.html") > 0) {//点击了充值按钮
                if (webPayPopupWindow == null) {
                    webPayPopupWindow = new WebPayPopupWindow(SunExposureActivity.this,
                            "一元夺宝");
                    // Handing this same client to the popup sends links inside it through the same
                    // checks, so its pay button reaches the insertActRandomNum.do branch below.
                    webPayPopupWindow.setWebViewClient(this);
                }
                webPayPopupWindow.loadUrl(url).showAtLocation(h5WebView,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                return true;
            }
            if (url.indexOf("insertActRandomNum.do") > 0) {//客户点击立即支付
                // A single generated id is used for both order_number and orderNum.
                String orderNum = RandomGuid.getInatance();
                mapRequest = StrUtil.parseUrl(url, true);
                // If the link cannot be parsed, returning false lets the WebView load it as a
                // normal page.
                if (mapRequest == null) {
                    return false;
                }
                String pay_money = mapRequest.get("pay_money");
                String pay_type = mapRequest.get("pay_type");
                mapRequest.put("order_number", orderNum);//订单号
                mapRequest.put("money", pay_money); /* 支付金额 */
                mapRequest.put("orderNum", orderNum); //支付 订单号
                // Reads the id from the user info held by IndianaData, so that info has to be
                // present when a pay link is clicked.
                mapRequest.put("userId",IndianaData.getInstance().getUserInfo().getId());
                mapRequest.put("body", "一元夺宝");
                // pay_type "2" consumes the link with no further action. "0" only shows a toast.
                // Any other value, for example "1", goes on to the YiBaoPayActivity branch.
                if ("2".equals(pay_type)) {
                    return true;
                } else if ("0".equals(pay_type)) {//余额支付
                    bSuperToast.setText("余额支付").show();
                } else {
                    bSuperToast.setText("余额支付").show();
                    // Overwrites order_number with the current time in milliseconds followed by
                    // the device id, while orderNum keeps the generated id.
                    mapRequest.put("order_number", System.currentTimeMillis() + getTelephonyDeviceId());//订单号
                    mapRequest.put("userip", NetWorkUtils.getPsdnIp());
                    mapRequest.put("payType", "3");
                    Intent it = new Intent(SunExposureActivity.this, YiBaoPayActivity.class);
                    // The whole parameter map goes to YiBaoPayActivity as one JSON string in the
                    // "yibaopay" extra.
                    it.putExtra("yibaopay",new Gson().toJson(mapRequest));
                    startActivity(it);
                }
                return true;
            }
            // Any other link falls back to the default WebViewClient handling, which lets the
            // WebView load it.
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
            if (!title.startsWith("http")) {
            }
        }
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
        // Back first steps through the web page history; only when there is no earlier page does
        // the activity close.
        if (h5WebView.canGoBack()) {
            h5WebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private final Map<String, String> map = new HashMap<String, String>();


}
