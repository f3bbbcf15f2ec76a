/*
 * Shows an H5 page in a WebView and intercepts some of its links: some open native screens, the
 * pay page opens in a dialog, and the "insertActRandomNum.do" link starts a chain of numbered
 * server requests. Every response returns through onPostHandle, which branches on the request
 * number. 2066 checks the user's account and either sends 2065 or asks for real-name details. 2067
 * fetches an account id when 2066 finds none, and 2068 submits the dialog's details before 2065.
 * mapRequest and mSinaEntity carry state between these steps, and the share button requests 2043
 * once and keeps the popup it builds.
 */
package com.fenvavel.indiana.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.BaseResult;
import com.fenvavel.indiana.bean.share.ShareResult;
import com.fenvavel.indiana.bean.sina.IsSinaResult;
import com.fenvavel.indiana.bean.sina.SinaMemEntity;
import com.fenvavel.indiana.bean.sina.SinaResult;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.activity.user.IndianaRecordActivity;
import com.fenvavel.indiana.ui.myview.RealNameDialog;
import com.fenvavel.indiana.ui.myview.ShareOthersPopupWindow;
import com.fenvavel.indiana.ui.myview.WebPayDialog;
import com.fenvavel.indiana.ui.myview.WebPayPopupWindow;
import com.fenvavel.indiana.ui.myview.html5.H5GeoClient;
import com.fenvavel.indiana.ui.myview.html5.H5WebView;
import com.fenvavel.indiana.utils.AppUtils;
import com.fenvavel.indiana.utils.L;
import com.fenvavel.indiana.utils.StrUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndianaWebActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate with the base handler, so it must exist before the page can trigger any
     * link; its replies arrive in onPostHandle.
     */
    private OkHttpManager okHttpManager;
    //Title
    private TextView normalTitleTv;
    private TextView shareIv;//分享
    /**
     * Query parameters parsed from the insertActRandomNum.do link, then extended by the 2066 and
     * 2068 branches before 2065 is sent; null until that link has been seen.
     */
    private Map<String, String> mapRequest;

    /**
     * Built on the first successful 2043 reply; later taps on share reuse it without sending
     * another request.
     */
    private ShareOthersPopupWindow shareOthersPopupWindow;
    private WebPayPopupWindow webPayPopupWindow;
    private H5WebChromeClient h5GeoClient;

    private H5WebView h5WebView;

    WebViewClient webClient = new WebViewClient() {
        // Created on the first pay link and reused for later ones, so its title and outside-touch
        // setting are applied once.
        private WebPayDialog webPayDialog;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.e(url);
            if (url.indexOf("/html/pay/index.html") > 0) {
                if (webPayDialog == null) {
                    webPayDialog = WebPayDialog.createDialog(IndianaWebActivity.this, this);
                    webPayDialog.setTitile("参与夺宝");
                    webPayDialog.setCanceledOnTouchOutside(false);
                }
                // loadUrl returns the dialog, which is then shown; the main page stays where it
                // was.
                webPayDialog.loadUrl(url).show();
                return true;

            } else if(url.indexOf("html/oldAnnouncement/index.html") > 0){
                Intent it = new Intent(IndianaWebActivity.this, PhaseOutActivity.class);
                it.putExtra("url", url);
                startActivity(it);
                    return true;

            }else if(url.indexOf("html/detailsInfo/index.html") > 0){
                Intent it = new Intent(IndianaWebActivity.this, BabyDetailsActivity.class);
                it.putExtra("url", url);
                startActivity(it);
                    return true;

            }else if(url.indexOf("html/showList/index.html") > 0){
                Intent it = new Intent(IndianaWebActivity.this, SunExposureActivity.class);
                it.putExtra("url", url);
                startActivity(it);
                return true;


            } else if (url.indexOf("wpay.suning.com") > 0) {
                final Intent it = new Intent(IndianaWebActivity.this, SelectPayWebActivity.class);
                it.putExtra("title", "参与夺宝");
                it.putExtra("url", url);
                startActivity(it, false);
                return true;
            }else if(url.indexOf("html/records/index.html") > 0){
                Intent it = new Intent(IndianaWebActivity.this, IndianaRecordActivity.class);
                startActivity(it);
                return true;

            }else if(url.indexOf("html/homePage/index.html") > 0){
                Intent it = new Intent(IndianaWebActivity.this, HomeMainActivity.class);
                startActivity(it);
                return true;

            } else if (url.indexOf("insertActRandomNum.do") > 0 && (mapRequest = StrUtil.parseUrl(url, true)) != null) {
                // The pay page's "pay now" link carries the order; the purchase chain starts with 2066.
                mapRequest.put("userId", IndianaData.getInstance().getUserInfo().getId());
                // Reached only when StrUtil.parseUrl gave a non-null map, which is now held in
                // mapRequest; when the parse yields null, mapRequest is left null and the URL
                // falls through to normal loading.
                okHttpManager.httpRequest(2066, true, mapRequest, false, IsSinaResult.class, true, false);
                return true;
            } else {
                // Any URL not matched above gets the default WebViewClient handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    };

    /**
     * 分享菜单
     */
    private final Map<String, String> menuMap = new HashMap<>();
    /**
     * 自分享
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            bSuperToast.setText(" 分享成功啦~").show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            bSuperToast.setText(" 分享失败啦~").show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            bSuperToast.setText(" 您取消了此次分享~").show();
        }
    };
    private RealNameDialog realNameDialog;
    /**
     * Either the first entry of a 2066 list or, after 2067, a new entity holding only the returned
     * id; onClick fills in the name and ID number before 2068, so it must be set by then.
     */
    private SinaMemEntity mSinaEntity;
    // Repeats of 2067 after a refusal, at most three.
    private int sinaCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On KitKat and later the status bar is made translucent, so the page draws behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_indiana_record);
        okHttpManager = new OkHttpManager(this, bHandler);
        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A transport error or a null response only shows a toast; otherwise the request number picks
     * the branch, and numbers not handled here are ignored.
     */
    @Override
    protected void onPostHandle(int requestType, Object response, boolean error, int curpage, Object extraData,
                                Object extraEventData) {
        super.onPostHandle(requestType, response, error, curpage, extraData, extraEventData);
        if (error) {
            bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
        } else {
            if (response == null) {
                bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
            } else {
                // A zero return code counts as paid and goes back, which first steps back in the
                // web history if it can.
                if (requestType == 2051) {
                    BaseResult bir = (BaseResult) response;
                    if (bir.getReturnCode() == 0) {
                        bSuperToast.setText("支付成功").show();
                        onBackPressed();
                    } else {
                        bSuperToast.setText(bir.getResMsg()).show();
                    }
                } else if (requestType == 2043) {
                    // On success the share fields are copied into menuMap, and a popup with five
                    // targets is built and shown; a null object in a successful reply does
                    // nothing.
                    ShareResult sr = (ShareResult) response;
                    if (sr.getReturnCode() == 0) {
                        if (sr.getObj() != null) {
                            menuMap.put("title", sr.getObj().getShare_title());
                            menuMap.put("content", sr.getObj().getShare_description());
                            menuMap.put("image", sr.getObj().getShare_img_url());
                            menuMap.put("url", sr.getObj().getDownload_url());
                            final List<ShareOthersPopupWindow.ShareItem> shareActionList = new ArrayList<>();
                            shareActionList.add(new ShareOthersPopupWindow.ShareItem("微信好友", R.drawable.btn_share_wechat_selector, SHARE_MEDIA.WEIXIN));
                            shareActionList.add(new ShareOthersPopupWindow.ShareItem("微信朋友圈", R.drawable.btn_share_circle_friends_selector, SHARE_MEDIA.WEIXIN_CIRCLE));
                            shareActionList.add(new ShareOthersPopupWindow.ShareItem("qq好友", R.drawable.btn_share_qq_selector, SHARE_MEDIA.QQ));
                            shareActionList.add(new ShareOthersPopupWindow.ShareItem("qq空间", R.drawable.btn_share_zone_selector, SHARE_MEDIA.QZONE));
                            shareActionList.add(new ShareOthersPopupWindow.ShareItem("复制", R.drawable.btn_share_copy_ems_selector, null));
                            shareOthersPopupWindow = new ShareOthersPopupWindow(this, new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The copy entry is the only one with a null action, so a null
                                    // action means the link from menuMap goes to the clipboard
                                    // rather than to a share target.
                                    if (shareActionList.get(position).action == null) {
                                        ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        copy.setText(menuMap.get("url"));
                                        bSuperToast.setText("复制成功！").show();
                                    } else {
                                        IndianaWebActivity.this.shareOthers(
shareActionList.get(position).action, menuMap, umShareListener);
                                    }
                                }
                            }, shareActionList);
                            shareOthersPopupWindow.showAtLocation(h5WebView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    } else {
                        bSuperToast.setText(sr.getResMsg()).show();
                    }
                }else if (requestType == 2066) {
                    IsSinaResult isr = (IsSinaResult) response;
                    if (isr.getReturnCode() == 0) {
                        // The first entry is used only when the list is non-empty and that entry
                        // is non-null; any other case asks for an account id through 2067.
                        if (isr.getList() != null && !isr.getList().isEmpty() && isr.getList().get(0) != null) {
                            mSinaEntity = isr.getList().get(0);
                            // A value of 1 means the user is already verified, so payment fields
                            // are added to the parsed link parameters and 2065 is sent directly;
                            // for example a link with num_count=5 gives amount "5".
                            if (isr.getList().get(0).getIs_real_name() == 1) {
                                mapRequest.put("buy_count", "1");
                                mapRequest.put("goodsName", "金坷垃");
                                mapRequest.put("amount", mapRequest.get("num_count"));
                                mapRequest.put("paymentType", "2");
                                mapRequest.put("payer_id", mSinaEntity.getSina_id());
                                // No result class is passed, and the 2065 branch below reads the
                                // reply as a raw String.
                                okHttpManager.httpRequest(2065, true, mapRequest, false, null,true, false);
                            } else {
                                // The dialog gets this activity as its click listener, so its
                                // submit button arrives in onClick as R.id.tv_submit.
                                if (realNameDialog == null) {
                                    realNameDialog = RealNameDialog.createDialog(IndianaWebActivity.this, this);
                                }
                                realNameDialog.show();
                            }
                        } else {
                            Map<String, String> map = new HashMap<>();
                            map.put("userId", IndianaData.getInstance().getUserInfo().getId());
                            //效验新浪用户
                            sinaCount = 0;
                            // sinaCount starts at zero for each new 2067 chain, so the retry limit
                            // below counts from this first request.
                            okHttpManager.httpRequest(2067, true, map, false,SinaResult.class,true, false);
                        }
                    } else {
                        bSuperToast.setText(isr.getResMsg()).show();
                    }
                } else if (requestType == 2068) {
                    BaseResult sr = (BaseResult) response;
                    if (sr.getReturnCode() == 0) {
                        // A successful 2068 means the details were accepted; the dialog closes and
                        // the same payment fields as in the 2066 branch are added before 2065.
                        realNameDialog.dismiss();
                        mapRequest.put("buy_count", "1");
                        mapRequest.put("goodsName", "金坷垃");
                        mapRequest.put("amount", mapRequest.get("num_count"));
                        mapRequest.put("paymentType", "2");
                        mapRequest.put("payer_id", mSinaEntity.getSina_id());
                        okHttpManager.httpRequest(2065, true, mapRequest, false, null,true, false);
                    } else {
                        bSuperToast.setText(sr.getResMsg()).show();
                    }
                } else if (requestType == 2065) {
                    // The reply is passed on unparsed as the "data" extra rather than as a URL.
                    String result = (String) response;
                    L.e("新浪充值:" + result);
                    final Intent it = new Intent(this, SelectPayWebActivity.class);
                    it.putExtra("title", "余额充值");
                    it.putExtra("data", result);
                    startActivity(it, false);
                } else if (requestType == 2067) {
                    SinaResult sr = (SinaResult) response;
                    if (sr.getReturnCode() == 0) {
                        // mSinaEntity is still null here when 2066 returned no usable entry.
                        if (mSinaEntity == null) {
                            mSinaEntity = new SinaMemEntity();
                        }
                        mSinaEntity.setSina_id(sr.getSina_id());
                        if (realNameDialog == null) {
                            realNameDialog = RealNameDialog.createDialog(this, this);
                        }
                        realNameDialog.show();
                    } else {
                        // A non-zero code shows the message and sends 2067 again, at most three
                        // times in a row; a zero code or a transport error ends it sooner.
                        bSuperToast.setText(sr.getResMsg()).show();
                        // With the post-increment, sinaCount 0, 1 and 2 pass the test and send
                        // again, while 3 fails it, so the first request is followed by at most
                        // three repeats.
                        if (sinaCount++ < 3) {
                            Map<String, String> map = new HashMap<>();
                            map.put("userId", IndianaData.getInstance().getUserInfo().getId());
                            //效验新浪用户
                            okHttpManager.httpRequest(2067, true, map, false,SinaResult.class,true, false);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void initViews() {
        // The shared title bar is reused here: the settings icon is hidden and the save text view
        // becomes the share button.
        findViewById(R.id.iv_normal_setting).setVisibility(View.GONE);
        shareIv = (TextView) findViewById(R.id.tv_normal_save);//分享
        shareIv.setText("分享");
        shareIv.setVisibility(View.VISIBLE);

        /** Title */
        normalTitleTv = (TextView) findViewById(R.id.tv_normal_title);
        normalTitleTv.setText("详情页");

        h5WebView = (H5WebView) findViewById(R.id.h5_indiana);

        h5WebView.setWebViewClient(webClient);
        // The chrome client is also kept in h5GeoClient.
        h5WebView.setH5WebChromeClient(h5GeoClient = new H5WebChromeClient(this));
        // The page to show comes from the "url" extra of the starting intent.
        h5WebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initEvents() {
        /* Title */
        findViewById(R.id.iv_normal_back).setOnClickListener(this);
        //分享
        shareIv.setOnClickListener(this);
    }


    /**
     * Handles the real-name dialog's submit, the back arrow and the share button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // StrUtil.IDCardValidate returns an error message, and an empty result means the
                // ID number passed; this case is only reached from the dialog, so realNameDialog
                // is set.
                String err_info = StrUtil.IDCardValidate(realNameDialog.getIcNoStr());
                if (StrUtil.isNotEmpty(err_info)) {
                    bSuperToast.setText(err_info).show();
                    break;
                }
                mSinaEntity.setReal_name(realNameDialog.getUserNameStr());
                mSinaEntity.setS_ic_num(realNameDialog.getIcNoStr());
                Map<String, String> map = new HashMap<>();
                map.put("userId", IndianaData.getInstance().getUserInfo().getId());
                map.put("real_name",mSinaEntity.getReal_name());
                map.put("cert_no",mSinaEntity.getS_ic_num());
                map.put("sina_id",mSinaEntity.getSina_id());
                okHttpManager.httpRequest(2068, true, map, false,BaseResult.class, true, false);
                break;
            case R.id.iv_normal_back:
                onBackPressed();
                break;
            case R.id.tv_normal_save:
                // The popup exists only after a successful 2043, so the first tap fetches the
                // share data and later taps just show it.
                if(shareOthersPopupWindow!=null){
                    shareOthersPopupWindow.showAtLocation(h5WebView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }else {
                    Map<String, String> params = new HashMap<>();
                    params.put("app_type", "1");
                    // The request carries app_type "1" and the installed version code.
                    params.put("versionCode", String.valueOf(AppUtils.getVersionCode(this)));
                    okHttpManager.httpRequest(2043, true, params, true,ShareResult.class, true, false);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Back steps through the web page history first and leaves the activity only when there is
     * none.
     */
    @Override
    public void onBackPressed() {
        if (h5WebView.canGoBack()) {
            h5WebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Passes received titles on to H5GeoClient and logs each one.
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
