/*
 * Writes the order fields from the "yibaopay" extra into a small HTML page holding one
 * hidden-field form that submits itself when the page loads, then loads that page into the web
 * view so the post is made from inside it. initViews does all of this once, called from onCreate.
 * onBackPressed first walks back through the pages the payment flow opened before closing the
 * screen.
 */
package com.fenvavel.indiana.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.myview.html5.H5GeoClient;
import com.fenvavel.indiana.ui.myview.html5.H5WebView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 易宝支付页面：把 "yibaopay"(订单参数的 JSON) 的各项作为表单字段提交到服务器的易宝支付地址，
 * 在网页中显示返回的支付页面
 */
public class YiBaoPayActivity extends BaseActivity {
    private H5WebView h5WebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_packs);
        initViews();
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_normal_setting).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_normal_title)).setText("易宝支付");
        h5WebView = (H5WebView) findViewById(R.id.h5_indiana);
        // A plain WebViewClient makes the web view load redirects and links itself, so the payment
        // pages stay on this screen.
        h5WebView.setWebViewClient(new WebViewClient());
        h5WebView.setH5WebChromeClient(new H5GeoClient(this));
        // params is null when the extra parses to nothing; the check below then posts a form with
        // no fields.
        Map<String, String> params = new Gson().fromJson(getIntent().getStringExtra("yibaopay"),
                new TypeToken<Map<String, String>>() {
                }.getType());
        String payUrl = OkHttpManager.serverUrl() + "user/yibaopay.do";
        // The onload handler submits the first form as soon as the page loads, without a tap. The
        // action URL is HTML-encoded so that quotes or ampersands in it cannot break the
        // attribute.
        StringBuilder page = new StringBuilder("<html><body onload=\"document.forms[0].submit()\">")
                .append("<form method=\"post\" action=\"").append(TextUtils.htmlEncode(payUrl)).append("\">");
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Each entry becomes one hidden input, and a null value posts as an empty field.
                // For example {"amount":"10"} becomes <input type="hidden" name="amount"
                // value="10"/>.
                page.append("<input type=\"hidden\" name=\"").append(TextUtils.htmlEncode(e.getKey()))
                        .append("\" value=\"").append(TextUtils.htmlEncode(e.getValue() == null ? "" : e.getValue())).append("\"/>");
            }
        }
        page.append("</form></body></html>");
        // With payUrl as the base URL, the generated page belongs to the server's origin, and
        // relative links in it resolve against the server.
        h5WebView.loadDataWithBaseURL(payUrl, page.toString(), "text/html", "utf-8", null);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web view's history, and the activity closes only when there is no
        // page left to go back to.
        if (h5WebView.canGoBack()) {
            h5WebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
