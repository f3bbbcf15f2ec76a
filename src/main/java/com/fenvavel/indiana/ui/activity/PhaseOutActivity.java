/*
 * Activity that shows a web page, taken from the intent extra "url", in an H5WebView. Back presses
 * step through the page history before closing the activity. webClient intercepts navigation:
 * payment-page URLs open in a bottom popup, and URLs containing insertActRandomNum.do are parsed
 * into mapRequest and given order and user fields. For pay types other than "2" and "0", that map
 * is passed as JSON to YiBaoPayActivity. onPostHandle shows a toast when a request fails or
 * returns nothing.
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

/**点击菜单往期揭晓的时候的布条
 */
public class PhaseOutActivity extends BaseActivity implements
        View.OnClickListener {

    private H5WebView h5WebView;

    private WebPayPopupWindow webPayPopupWindow;

    private H5WebChromeClient h5GeoClient;
    private TextView shareIv, normalTitleTv;
    private Map<String, String> mapRequest;
    private OkHttpManager okHttpManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar is only requested on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_phase_out);

        // Created with the base class handler bHandler, so request results reach that handler.
        okHttpManager = new OkHttpManager(this, bHandler);

        // initViews must run before initEvents, because initEvents sets a listener on shareIv,
        // which is assigned in initViews.
        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostHandle(int requestType, Object response,
                                boolean error, int curpage, Object extraData, Object extraEventData) {
        super.onPostHandle(requestType, response, error, curpage,
                extraData, extraEventData);
        // An error takes priority; the "no data" toast is shown only for a successful call with a
        // null response.
        if (error) {
            bSuperToast.setText(getResources().getString(R.string.abnormal))
                    .show();
        } else if (response == null) {
            bSuperToast.setText(getResources().getString(R.string.datafailure))
                    .show();
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_normal_setting).setVisibility(View.GONE);
        shareIv = (TextView) findViewById(R.id.tv_normal_save);
        shareIv.setVisibility(View.GONE);
        normalTitleTv = (TextView) findViewById(R.id.tv_normal_title);
        normalTitleTv.setText("往期揭晓");
        h5WebView = (H5WebView) findViewById(R.id.h5_indiana);
        h5WebView.setWebViewClient(webClient);
        // The chrome client is kept in h5GeoClient as well as being attached to the view.
        h5WebView.setH5WebChromeClient(h5GeoClient = new H5WebChromeClient(
                this));
        h5WebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_normal_back).setOnClickListener(this);
        shareIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_normal_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; the activity only closes when there is no earlier
        // page.
        if (h5WebView.canGoBack())
            h5WebView.goBack();
        else
            super.onBackPressed();
    }

    /**
     * H5 页面的 WebChromeClient
     */
    private class H5WebChromeClient extends H5GeoClient {

        public H5WebChromeClient(Activity context) {
            super(context);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            L.e("title:" + title);
            // Titles starting with "http" are page URLs shown while loading rather than real
            // titles.
            if (!title.startsWith("http")) {
            }
        }
    }

    /**
     * Initialized at construction, so it already exists when initViews attaches it in onCreate.
     */
    WebViewClient webClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL itself; the default branch and
            // a failed parse decide otherwise.
            boolean result = true;
            L.e(url);
            // Matches only when the pay path appears after the first character of the URL.
            if (url.indexOf("/html/pay/index.html") > 0) {
                // The popup is created once and reused; it gets this same client, so links inside
                // it pass through this method too.
                if (webPayPopupWindow == null) {
                    webPayPopupWindow = new WebPayPopupWindow(
                            PhaseOutActivity.this, "一元夺宝");
                    webPayPopupWindow
                            .setWebViewClient(this);
                }
                webPayPopupWindow.loadUrl(url).showAtLocation(h5WebView,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (url.indexOf("insertActRandomNum.do") > 0) {

                // One generated id fills both order_number and orderNum, so the two keys start out
                // equal.
                final String orderNum = RandomGuid.getInatance();
                mapRequest = StrUtil.parseUrl(url, true);
                // When the query cannot be parsed, false is returned and the WebView loads the URL
                // normally.
                if (mapRequest == null) {
                    result = false;
                    return result;
                } else {
                    String pay_money = mapRequest.get("pay_money");
                    String pay_type = mapRequest.get("pay_type");
                    mapRequest.put("order_number", orderNum);
                    // money copies pay_money; a missing pay_money gives a null money value.
                    mapRequest.put("money", pay_money);
                    mapRequest.put("orderNum", orderNum);
                    // 用户ID
                    mapRequest.put("userId", IndianaData.getInstance()
                            .getUserInfo().getId());
                    mapRequest.put("body", "一元夺宝");
                    if ("2".equals(pay_type)) {
                        // pay_type 为 2 时不做处理
                    } else if ("0".equals(pay_type)) {
                        // 余额支付
                        bSuperToast.setText("余额支付").show();
                    } else {
                        // 其他支付方式跳转到易宝支付页面
                        bSuperToast.setText("余额支付").show();
                        // For this branch the generated order_number is replaced by the current
                        // time in milliseconds followed by the device id, while orderNum keeps the
                        // generated id.
                        mapRequest.put("order_number", System.currentTimeMillis() + getTelephonyDeviceId());
                        mapRequest.put("userip", NetWorkUtils.getPsdnIp());
                        mapRequest.put("payType","3");
                        Intent it=new Intent(PhaseOutActivity.this,YiBaoPayActivity.class);
                        // The whole parameter map is serialized with Gson and passed to
                        // YiBaoPayActivity under the key "yibaopay".
                        it.putExtra("yibaopay",new Gson().toJson(mapRequest));

                        startActivity(it);
                    }
                }
            } else {
                // Any other URL falls back to the standard WebViewClient handling.
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }
    };

    private final Map<String, String> map = new HashMap<>();

}
