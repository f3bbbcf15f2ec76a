/*
 * Hosts the home page's category activity pages in an H5WebView. Whenever the fragment is shown or
 * an observed change arrives, it sends request 2053 with the user id. A reply with return code 0
 * supplies actUrl, which is then loaded with caching off. Every link the page tries to open is
 * intercepted: detail, gift-packet and all other links launch separate activities, while home-page
 * links may copy user fields from the URL into IndianaData. File uploads go through
 * H5WebChromeClient, which stores the WebView's callback and launches a gallery or camera chooser;
 * onActivityResult later hands the chosen URI back to that callback.
 */
package com.fenvavel.indiana.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseFragment;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.BaseResult;
import com.fenvavel.indiana.bean.UserInfo;
import com.fenvavel.indiana.bean.home.HomeResult;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.activity.DiscountLinkActivity;
import com.fenvavel.indiana.ui.activity.GiftPacksWebActivity;
import com.fenvavel.indiana.ui.activity.IndianaWebActivity;
import com.fenvavel.indiana.ui.myview.SweetAlertDialog;
import com.fenvavel.indiana.ui.myview.WebPayPopupWindow;
import com.fenvavel.indiana.ui.myview.html5.H5GeoClient;
import com.fenvavel.indiana.ui.myview.html5.H5WebView;
import com.fenvavel.indiana.utils.Des;
import com.fenvavel.indiana.utils.FileUtils;
import com.fenvavel.indiana.utils.L;
import com.fenvavel.indiana.utils.StrUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import junit.framework.Assert;

/**
 * 首页各种分类活动H5页面
 */
public class HomeWebFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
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
     * Last URL from a successful 2053 reply. While it is null, isFromActOrigin returns false for
     * every link.
     */
    private String actUrl;

    //以下是支付密码
    private SweetAlertDialog myDialog;
    private Map<String, String> mapRequest;
    private String userId;
    private WebPayPopupWindow webPayPopupWindow;
    private WebPayPopupWindow webUploadPopWindow;
    /**
     * Single-URI upload callback from the openFileChooser overloads. It is held until
     * onActivityResult answers it under SELECT_PHOTO_FOR4 or on cancel, then set to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Multi-URI callback from onShowFileChooser. It is answered once, with null on cancel or when
     * nothing was chosen, before the field is cleared.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Camera output location, stored by onShowFileChooser as a "file:" path. It is returned when
     * the camera result carries no data.
     */
    private String mCameraPhotoPath;
    /**
     * Request codes that tell onActivityResult which stored callback to answer.
     */
    private final static int SELECT_PHOTO_FOR5 = 1;
    private final static int SELECT_PHOTO_FOR4 = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        okHttpManager = new OkHttpManager(getActivity(), bHandler);
        initViews();
        initEvents();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initViews() {
        task_title = (TextView) rootView.findViewById(R.id.tv_normal_title);
        rootView.findViewById(R.id.ll_normal_title).setVisibility(View.GONE);
        webView = (H5WebView) rootView.findViewById(R.id.webView);
        webView.setWebViewClient(webClient);
        // LOAD_NO_CACHE makes every load fetch from the network instead of reusing the WebView
        // cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The inner subclass is used instead of a plain H5GeoClient so that page titles and file
        // choosers are handled by this fragment.
        h5GeoClient = new H5WebChromeClient(getActivity());
        webView.setH5WebChromeClient(h5GeoClient);


    }

    private void getData() {
        // userId is kept in a field. getUserInfo() must be non-null by the time the fragment is
        // shown.
        userId = IndianaData.getInstance().getUserInfo().getId();
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        okHttpManager.httpRequest(2053, true, map, false, HomeResult.class, true, false);
    }

    @Override
    public void update(Observable observable, final Object data) {
        onHiddenChanged(false);
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Fetch only when becoming visible. Every show sends a fresh 2053 request and reloads the
        // page.
        if (!hidden) {
            getData();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void onPostHandle(int requestType, Object response, boolean error, int curpage, Object extraData, Object extraEventData) {
        super.onPostHandle(requestType, response, error, curpage, extraData, extraEventData);
        // Checks run in order: transport error, then empty response, then the return code. Only
        // code 0 stores actUrl and loads it; any other code shows the server's message.
        if (error) {
            bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
        } else {
            if (response == null) {
                bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
            } else {
                switch (requestType) {
                    case 2053:
                        HomeResult ir = (HomeResult) response;
                        if (ir.getReturnCode() == 0) {
                            isCanReload = true;
                            webView.requestFocus();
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

    private void showPayPwd(String balance, String payMoney) {
        L.e("balance:" + balance + "| payMoney:" + payMoney);
        if (Double.parseDouble(balance) >= Double.parseDouble(payMoney)) {
            if (myDialog == null) {
                myDialog = new SweetAlertDialog(getActivity(), this)
                        .setTitleText("一元夺宝")
                        .setContentText(payMoney);
            } else {
                myDialog.setContentText(payMoney).clearPassWord();
            }
            myDialog.show();
            myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            bSuperToast.setText(getResources().getString(R.string.lack_balance)).show();
        }
    }

    protected void initEvents() {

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
    public void onClick(final View view) {

        switch (view.getId()) {

            case R.id.tv_pay_cancel://取消支付
                myDialog.dismiss();
                break;
            case R.id.tv_pay_confirm://确认支付
                if (StrUtil.isNotEmpty(myDialog.getPassWord())) {
                    mapRequest.put("pay_password", Des.Withdrawal(myDialog.getPassWord()));
                    okHttpManager.httpRequest(2051, true, mapRequest,
                            false, BaseResult.class, true, false);
                    myDialog.getConfirmText().setEnabled(false);
                } else {
                    myDialog.getConfirmText().setEnabled(true);
                    bSuperToast.setText(getResources().getString(R.string.six_pwd)).show();
                }
                break;
            // The back icon delegates to the host activity's back handling.
            case R.id.iv_normal_back:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only while the WebView has history; otherwise false lets the
        // host handle it.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.e("url:" + url);

            //商品详情
            if (url.indexOf("/html/details/index.html") > 0) {   //商品详情
                Intent it = new Intent(getActivity(), IndianaWebActivity.class);
                it.putExtra("url", url);
                startActivity(it);
            } else if (url.indexOf("homePage/index.html") > 0) {
                // User fields are copied only when no one is logged in and the link shares
                // actUrl's origin. Here the id is read from the "userId" query key.
                if (!IndianaData.getInstance().hasLogin() && isFromActOrigin(url)) {
                    Map<String, String> map = StrUtil.parseUrl(url, true);
                    UserInfo ue = new UserInfo();
                    ue.setId(map.get("userId"));
                    ue.setUserName(map.get("user_name"));
                    try {
                        // A missing or non-numeric is_pay_pwd falls back to 0, since
                        // parseInt(null) throws NumberFormatException.
                        ue.setIsPayPassword(Integer.parseInt(map.get("is_pay_pwd")));
                    } catch (Exception e) {
                        ue.setIsPayPassword(0);
                    }
                    ue.setImgUrl(map.get("img_url"));
                    ue.setPhoneNumber(map.get("phone"));
                    ue.setBalance(map.get("balance"));
                    IndianaData.getInstance().setUserInfo(ue);
                }
            } else if (url.indexOf("html/packets/getBigPacket.html") > 0) {
                Intent it = new Intent(getActivity(), GiftPacksWebActivity.class);
                it.putExtra("url", url);
                startActivity(it);
            } else {
                // Any link matching none of the paths above, including off-site ones, opens in
                // DiscountLinkActivity.
                Intent it = new Intent(getActivity(), DiscountLinkActivity.class);
                it.putExtra("url", url);
                startActivity(it);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // History is cleared on every finished page, so canGoBack in onBackPressed only sees
            // entries added since the last finished load.
            webView.clearHistory();

            L.e("onPageFinished");

            super.onPageFinished(view, url);
            if (isCanReload) {
                isCanReload = false;
            }

        }
    };

    private Integer getBackIndex() {
        WebBackForwardList list = webView.copyBackForwardList();
        Integer backi = null;

        L.e("getBackIndex1:" + webView.getOriginalUrl());
        L.e("getBackIndex2:" + webView.getUrl());

        for (int i = list.getSize() - 1; i >= 0; i--) {
            WebHistoryItem item = list.getItemAtIndex(i);
            String url = item.getUrl();
            L.e("getBackIndex3:" + url);
        }
        return backi;
    }

    private void goBack() {
        Integer backi = getBackIndex();
        Assert.assertNotNull(backi);

        WebBackForwardList list = webView.copyBackForwardList();
        L.d("web", "going " + (backi - list.getCurrentIndex()));
        webView.goBackOrForward(backi - list.getCurrentIndex());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.e("data:" + data);
        if (resultCode != Activity.RESULT_OK) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            if (null != mFilePathCallback) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == SELECT_PHOTO_FOR4) {
            if (mUploadMessage != null) {

                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                if (result != null) {
                    String path = FileUtils.getPath(getActivity(), result);

                    if (!TextUtils.isEmpty(path)) {
                        result = Uri.parse("file:///" + path);
                    }
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == SELECT_PHOTO_FOR5 && null != mFilePathCallback) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (data == null || data.getDataString() == null) {
                    if (mCameraPhotoPath != null) {
                        Log.d("camera_photo_path", mCameraPhotoPath);
                        results = new Uri[]
                                {Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        Log.d("camera_dataString", dataString);
                        results = new Uri[]
                                {Uri.parse(dataString)};
                    }
                }
            }
            // results stays null when there is neither a data string nor a camera path, so the
            // page receives no file.
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 处理网页标题和文件选择
     */
    private class H5WebChromeClient extends H5GeoClient{

        public H5WebChromeClient(Activity context) {
            super(context);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            L.e("title:" + title);
            // The title goes into task_title, whose title bar initViews hides.
            task_title.setText(title);
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            Log.e("wutian", "wu_tian");
            // A still-pending callback is answered with null first, so it is not left waiting when
            // the new chooser replaces it.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera option is added only when some app can handle ACTION_IMAGE_CAPTURE.
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    // The output file is named by the current time in milliseconds under external
                    // storage, as "<millis>.jpg", so successive shots get distinct names.
                    mCameraPhotoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
                    photoFile = new File(mCameraPhotoPath);
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
                } catch (Exception ex) {
                    L.e("Unable to create Image File " + ex.getMessage());
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Prefixed with "file:" so that Uri.parse in onActivityResult yields a file
                    // URI.
                    mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }

            // Image picking through GET_CONTENT is the main chooser entry. The camera intent, if
            // any, is offered as an extra initial choice, and an empty array leaves only the
            // gallery.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            startActivityForResult(chooserIntent, SELECT_PHOTO_FOR5);


            // Returning true tells the WebView that filePathCallback will be answered later, in
            // onActivityResult.
            return true;
        }

        /**
         * Overloads for the older single-URI callback form. Each one stores the callback in
         * mUploadMessage and reports back under SELECT_PHOTO_FOR4.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

            Log.e("wutian", "wu_tian2");
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "Image Chooser"), SELECT_PHOTO_FOR4);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            Log.e("wutian", "wu_tian3");
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(i, "Image Chooser"),
                    SELECT_PHOTO_FOR4);
        }

        /**
         * This form picks directly from external image storage with ACTION_PICK instead of a
         * GET_CONTENT chooser; acceptType and capture are not used.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg,

                                    String acceptType, String capture) {
            Log.e("wutian", "wu_tian4");
            mUploadMessage = uploadMsg;
            Intent i = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(i, SELECT_PHOTO_FOR4);

        }
    }

}
