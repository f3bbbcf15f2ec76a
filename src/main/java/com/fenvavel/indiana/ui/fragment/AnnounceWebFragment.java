/*
 * Shows the latest-announcement web page in an H5WebView. Each time the fragment becomes visible,
 * or an observed change arrives, it sends request 2061 with the current user id and loads the page
 * URL from the reply. Link clicks are intercepted. Product-detail links open IndianaWebActivity.
 * Announcement-page links may copy user fields from the URL query into IndianaData when no one is
 * logged in. The WebView handles all other links itself. actUrl comes from the server reply and is
 * the base for that origin check, so the copy can only happen after a successful request.
 */
package com.fenvavel.indiana.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseFragment;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.UserInfo;
import com.fenvavel.indiana.bean.home.HomeResult;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.activity.IndianaWebActivity;
import com.fenvavel.indiana.ui.myview.html5.H5GeoClient;
import com.fenvavel.indiana.ui.myview.html5.H5WebView;
import com.fenvavel.indiana.utils.L;
import com.fenvavel.indiana.utils.StrUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * 最新公告
 */
public class AnnounceWebFragment extends BaseFragment implements View.OnClickListener{
    private View rootView;
    private Context ctx;
    private ImageView mShop_back;
    private TextView task_title;
    private OkHttpManager okHttpManager;

    private H5WebView webView;
    private H5GeoClient h5GeoClient;
    /**
     * Raised when a server-supplied URL starts loading and lowered again in onPageFinished.
     */
    boolean isCanReload = false;
    /**
     * Last URL from a successful 2061 reply. While it is null, isFromActOrigin returns false for
     * every link.
     */
    private String actUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();
        rootView = inflater.inflate(R.layout.fragment_announce, container, false);
        okHttpManager = new OkHttpManager(getActivity(), bHandler);
        initView();
        initEvents();
        return rootView;
    }

    private void initView(){
        // The shared title bar in the layout is hidden, so only the WebView is shown.
        rootView.findViewById(R.id.ll_normal_title).setVisibility(View.GONE);
        webView = (H5WebView) rootView.findViewById(R.id.webView);
        webView.setWebViewClient(webClient);
        h5GeoClient = new H5GeoClient(getActivity());
        webView.setH5WebChromeClient(h5GeoClient);
    }
    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // Fetch only when becoming visible. Every show sends a fresh 2061 request and so reloads
        // the page.
        if(!hidden) {
            getData();
        }
        super.onHiddenChanged(hidden);
    }

    private void getData(){
        Map<String, String> map = new HashMap<String, String>();
        // getUserInfo() is dereferenced directly, so user info must already be set in IndianaData
        // before the fragment is shown.
        map.put("userId", IndianaData.getInstance().getUserInfo().getId());
        okHttpManager.httpRequest(2061, true, map, false, HomeResult.class, true, false);
    }

    private void initEvents(){

    }

    @Override
    protected void onPostHandle(int requestType, Object response, boolean error, int curpage, Object extraData, Object extraEventData){
        super.onPostHandle(requestType, response, error, curpage, extraData, extraEventData);
        // Checks run in order: transport error, then empty response, then the server's return
        // code. Only code 0 stores actUrl and loads it; any other code shows the server's message.
        if (error) {
            bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
        } else {
            if (response == null) {
                bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
            } else {
                switch (requestType) {
                    case 2061:
                        HomeResult ir = (HomeResult) response;
                        if (ir.getReturnCode() == 0) {
                            isCanReload = true;
                            // actUrl is stored before loadUrl so that link checks during this load
                            // already compare against the new base.
                            actUrl = ir.getActUrl();
                            webView.loadUrl(actUrl);
                        } else {
                            bSuperToast.setText(ir.getResMsg()).show();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void refreshUI() {
        L.e("刷新");
    }

    private boolean isFromActOrigin(String url) {
        if (actUrl == null || url == null) {
            return false;
        }
        Uri base = Uri.parse(actUrl);
        Uri target = Uri.parse(url);
        String host = base.getHost();
        String scheme = base.getScheme();
        return host != null && scheme != null
                && host.equalsIgnoreCase(target.getHost())
                && scheme.equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only while the WebView has history. Returning false lets the
        // host handle it.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    WebViewClient webClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.e(url);

            //商品详情
            if(url.indexOf("/html/details/index.html") > 0){   //商品详情
                Intent it = new Intent(getActivity(), IndianaWebActivity.class);
                it.putExtra("url", url);
                startActivity(it);
            } else if(url.indexOf("html/latestAnnouncement/index.html") > 0) {
                // User fields are copied only when no one is logged in and the link shares
                // actUrl's origin. The user id is read from the "user_id" query key.
                if(!IndianaData.getInstance().hasLogin() && isFromActOrigin(url)) {
                    Map<String,String> map = StrUtil.parseUrl(url, true);
                    UserInfo ue = new UserInfo();
                    ue.setId(map.get("user_id"));
                    ue.setUserName(map.get("user_name"));
                    // A missing or non-numeric is_pay_pwd falls back to 0, since parseInt(null)
                    // throws NumberFormatException.
                    try{
                        ue.setIsPayPassword(Integer.parseInt(map.get("is_pay_pwd")));
                    } catch (Exception e){
                        ue.setIsPayPassword(0);
                    }
                    ue.setPhoneNumber(map.get("phone"));
                    ue.setImgUrl(map.get("img_url"));
                    ue.setBalance(map.get("balance"));
                    IndianaData.getInstance().setUserInfo(ue);
                }
            } else {
                 // Any other link goes to the default WebViewClient handling, so the WebView loads
                 // it in place.
                 return super.shouldOverrideUrlLoading(view,url);
            }

            // Both intercepted branches end here, so the WebView does not load those URLs itself.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // History is cleared on every finished page, so canGoBack in onBackPressed only sees
            // entries added since the last finished load.
            webView.clearHistory();
            super.onPageFinished(view, url);
            if(isCanReload){
                isCanReload = false;
            }
        }
    };

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_normal_back://返回
                // The back icon only records an analytics event with "task_list" as its label; it
                // does not navigate.
                MobclickAgent.onEvent(ctx, "onClick", "task_list");
                break;
        }
    }

    @Override
    public void update(Observable observable, final Object data) {
        // Any observed change is handled like becoming visible: it triggers getData and reloads
        // the page.
        onHiddenChanged(false);
    }
}
