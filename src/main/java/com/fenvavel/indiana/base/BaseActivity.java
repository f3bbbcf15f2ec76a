/*
 * Base screen that the app's activities extend. On create it requests runtime permissions,
 * registers with ActivityTack and as an IndianaData observer, builds a cancelable loading dialog
 * and a toast, and locks portrait. Background work posts results to bHandler, which dismisses the
 * dialog and routes each message to the onPostHandle or onProgressHandle hooks that subclasses
 * override. Cancelling the dialog cancels the AsyncTask stored through getControlcurrentThread. It
 * also adds slide transitions to start and finish, reports page timing to MobclickAgent in
 * onResume and onPause, and offers helpers for image picking, QQ, WeChat and Umeng sharing,
 * keyboard scrolling and list-item animations.
 */
package com.fenvavel.indiana.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.ui.myview.CustomProgressDialog;
import com.fenvavel.indiana.ui.myview.multi_image.MultiImageSelector;
import com.fenvavel.indiana.ui.myview.supertoasts.SuperToast;
import com.fenvavel.indiana.utils.L;
import com.fenvavel.indiana.utils.MyValueFix;
import com.fenvavel.indiana.utils.NetWorkUtils;
import com.fenvavel.indiana.utils.StrUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

/**
 * Also an Observer of IndianaData: registered in onCreate, removed in onDestroy, with update left
 * for subclasses to override.
 */
public class BaseActivity extends FragmentActivity implements Observer {

    private static String TAG = BaseActivity.class.getSimpleName();
    /**
     * Static, so every activity instance shares the same pair; both start at -100 and nothing in
     * this class assigns them.
     */
    public static int widthP = -100;
    public static int heightP = -100;

    protected SuperToast bSuperToast;
    /**
     * Shared registry of open activities: onCreate adds this screen and both finish overloads
     * remove it, so Gc can finish the others.
     */
    public ActivityTack tack = ActivityTack.getInstanse();

    public CustomProgressDialog loadingDialog;

    /**
     * Set through getControlcurrentThread; when the user cancels the loading dialog, this task is
     * cancelled with interruption allowed.
     */
    public AsyncTask currentTask;
    protected Tencent mTencent;
    protected IWXAPI mWxApi;

    protected WindowManager windowManager = null;
    private WindowManager.LayoutParams windowManagerParams = null;
    /**
     * Initial location values, together with the city code, city name and area code below;
     * subclasses read and replace them.
     */
    protected double baseLat = 32.0616;
    protected double baseLng = 118.79125;
    /**
     * 当前定位城市编码
     */
    protected String baseCityCode = "320102";

    /**
     * 当前定位城市名称
     */
    protected String baseCityName = "南京市";
    /**
     * 当前选择的区县ID
     */
    protected String areaCode = "320102";

    /**
     * Gate for onBackPressed: after setBackClick(false), Back does nothing until it is set true
     * again.
     */
    boolean isCan = true;

    /**
     * 处理请求结果与进度消息
     */
    protected Handler bHandler = new Handler() {
        // Every message first dismisses the loading dialog, progress messages included. The checks
        // run in order, so arg2 wins over what: arg2 100 is progress with arg1 as the percentage,
        // and arg2 99 is a normal result even if what is 404. Otherwise what 404 is the only case
        // reported with error true. Example: what=404, arg2=0 gives onPostHandle(404, obj, true,
        // 0, null, null), while what=404, arg2=99 gives error false.
        public void handleMessage(Message msg) {
            L.v("recevie msg = " + msg.arg2 + " msg.obj = " + msg.obj);
            loadingDialog.dismiss();
            if (msg.arg2 == 100) {
                onProgressHandle(msg.what, msg.arg1, null, null);
            } else if (msg.arg2 == 99) {
                onPostHandle(msg.what, msg.obj, false, 0, null, null);
            } else if (msg.what == 404) {
                onPostHandle(msg.what, msg.obj, true, 0, null, null);
            } else if (msg.obj != null) {
                onPostHandle(msg.what, msg.obj, false, 0, null, null);
            } else {
                onPostHandle(msg.what, msg.obj, false, 0, null, null);
            }
        }
    };

    /**
     * 隐藏软键盘
     */
    public void hideSoftInputFromWindow() {
        // getCurrentFocus returns null when no view has focus. The resulting exception is
        // swallowed, so the call then does nothing.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * 弹出软键盘
     */
    public void showSoftInputFromWindow(View v) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(v, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From API 23 on, these permissions are requested on every create under code 151.
        // onRequestPermissionsResult has no case for 151, so the answer goes to the superclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.WRITE_APN_SETTINGS
            };
            ActivityCompat.requestPermissions(this, mPermissionList, 151);
        }
        tack.addActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Back cancels the dialog but a touch outside does not. Cancelling fires the listener
        // below, which stops the current task.
        loadingDialog = CustomProgressDialog.createDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                Log.d("BaseActivity", "loadingDialog.setOnCancelListener");
                if (currentTask != null)
                    currentTask.cancel(true);
            }
        });
        bSuperToast = new SuperToast(this);
        bSuperToast.setAnimations(SuperToast.Animations.POPUP);
        bSuperToast.setDuration(100);
        bSuperToast.setIcon(R.drawable.icon_dark_info, SuperToast.IconPosition.LEFT);

        // Observable keeps a strong reference to each observer, so the deleteObserver call in
        // onDestroy must stay paired with this one.
        IndianaData.getInstance().

                addObserver(this);

        // onPause and onResume report through mContext, so they rely on this assignment having run
        // in onCreate first.
        mContext = this;
        MobclickAgent.setDebugMode(true);
        //SDK在统计Fragment时，开发者只需要将Fragment／ActivityGroup简单的按照Activity 的统计代码来嵌入
        MobclickAgent.openActivityDurationTrack(false);

    }

    /**
     * Empty hooks for subclasses to build views and bind listeners; nothing in this class calls
     * them.
     */
    protected void initViews()

    {

    }

    protected void initEvents()

    {

    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this one bit is set or cleared; every other window flag keeps its value.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    public boolean isNetworkAvailable(Activity activity) {
        // checkNetConnect returns -1 for no connection; any other value counts as available.
        int internet = NetWorkUtils.checkNetConnect(activity);

        return internet != -1;
    }

    @Override
    protected void onDestroy() {

        // The dialog is dismissed before teardown, and the observer is removed so IndianaData
        // stops notifying a destroyed screen.
        loadingDialog.dismiss();
        IndianaData.getInstance().

                deleteObserver(this); // 注销观察者

        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计时长
        MobclickAgent.onPageEnd(mContext.getClass().getSimpleName());
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计时长
        MobclickAgent.onPageStart(mContext.getClass().getSimpleName());
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stores the task that a Back cancel of the loading dialog will cancel; a later call replaces
     * the earlier task.
     */
    public void getControlcurrentThread(AsyncTask task) {
        currentTask = task;
    }

    public void setBackClick(boolean isCan) {
        this.isCan = isCan;
    }

    /**
     * Takes a View so a layout's onClick attribute can bind to it; it then follows the isCan rule
     * below.
     */
    public void onBackPressed(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (isCan) {
            super.onBackPressed();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    protected void setTitle(String title) {
    }

    /**
     * 垃圾回收
     */
    public void Gc() {
        // Finishes every tracked activity except this one, then only hints that the garbage
        // collector should run.
        ActivityTack.getInstanse().finshAllOther(this);
        System.gc();
    }

    @Override
    public void finish() {
        // overridePendingTransition must follow finish directly to affect the closing transition,
        // so popOutAnim comes last.
        super.finish();
        tack.removeActivity(this);
        popOutAnim();
    }

    public void finish(boolean hasAnim) {
        // Same as finish() but with a choice: false keeps the system's default closing transition.
        super.finish();
        tack.removeActivity(this);
        if (hasAnim) {
            popOutAnim();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start made through this activity, and through BaseFragment.startActivity, gets the
        // slide-in transition.
        super.startActivity(intent);
        popInAnim();
    }

    public void startActivity(Intent intent, boolean hasAnim) {
        super.startActivity(intent);
        if (hasAnim) {
            popInAnim();
        }
    }

    /**
     * Opening slides the new screen in from the right and pushes the old one out to the left;
     * popOutAnim is the mirror image.
     */
    public void popInAnim() {
        System.out.println("BaseActivity:popInAnim");
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

    }

    public void popOutAnim() {
        System.out.println("BaseActivity:popOutAnim");
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }


    /**
     * bHandler has already dismissed the dialog before calling this; the check also covers direct
     * calls. Overrides receive curpage 0 and null extras from bHandler.
     */
    protected void onPostHandle(int requestType, Object response, boolean error, int curpage, Object extraData, Object extraEventData) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Called from bHandler with msg.what as the request type and msg.arg1 as progress; total and
     * perect are always null there.
     */
    protected void onProgressHandle(int requestType, int progress, Object total, Object perect) {

    }

    protected void showGetFailToast() {
    }

    private static final int PHOTO_PICKED_WITH_DATA = 3001;
    private static final int CAMERA_WITH_DATA = 3023;
    private static final int CAMERA_CROP_DATA = 3002;
    /**
     * Request code that pickImage hands to the image selector; subclasses match it in
     * onActivityResult.
     */
    protected static final int REQUEST_IMAGE = 2;
    /**
     * 照相图片存储位置
     */
    protected File mCurrentPhotoFile;
    private File PHOTO_DIR = null;

    private String mFileName;

    public void doPickPhotoAction() {
        // Without mounted external storage this returns without doing anything or telling the
        // user.
        String status = Environment.getExternalStorageState();
        // 判断是否有SD卡
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            doTakePhoto();
        }
    }

    /**
     * Empty hook; doPickPhotoAction calls it only when storage is mounted.
     */
    protected void doTakePhoto() {
    }

    /**
     * 通过URI获取路径
     *
     * @param uri
     * @return
     */
    public String getPath(Uri uri) {
        String path = null;
        // When StrUtil.isEmpty reports the authority as empty, null is returned with no query.
        if (StrUtil.isEmpty(uri.getAuthority())) {
            return path;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor to this activity's lifecycle. Only the first row's DATA
        // column is read.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        path = cursor.getString(column_index);
        return path;
    }

    private Display mDisp;
    private Context mContext;
    private int mScreenHeight;      // 屏幕高度
    private int mScreenWidth;       // 屏幕宽度


    /**
     * Each animation moves a view from one parent-size offset to its own place over 800 ms. taLeft
     * starts one width to the right, taRight one width to the left, taTop one height below and
     * taBlow one height above. setItemAnim uses these fields, so this must run first.
     */
    protected void InitAnima() {
        taLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        taRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        taTop = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        taBlow = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0);
        taLeft.setDuration(800);
        taRight.setDuration(800);
        taTop.setDuration(800);
        taBlow.setDuration(800);
    }

    protected TranslateAnimation taLeft;
    protected TranslateAnimation taRight;
    protected TranslateAnimation taTop;
    protected TranslateAnimation taBlow;

    protected void setItemAnim(View convertView) {
        // nextInt(4) yields 0 to 3, so one of the four cases always runs and default is never
        // reached.
        int rand = new Random().nextInt(4);
        switch (rand) {
            case 0:
                convertView.startAnimation(taLeft);

                break;
            case 1:
                convertView.startAnimation(taRight);
                break;
            case 2:
                convertView.startAnimation(taTop);
                break;
            case 3:
                convertView.startAnimation(taBlow);
                break;

            default:
                break;
        }
    }

    /**
     * Appends keywordTypeVal to str and styles only the appended part. Example: str "Total " (6
     * chars) and keyword "12" give a span from 6 to 8. onClick is empty, so the span only recolors
     * the text and removes the underline.
     */
    public SpannableString getClickableSpan(String str, String keywordTypeVal) {
        //保存需要高亮显示的内容
        SpannableString spanableInfo = new SpannableString(str + keywordTypeVal);
        //获取高亮内容的起始点和终点
        int start = str.length(), end = spanableInfo.length();
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#7D8E2E"));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * The span bounds come from str plus keywordTypeVal before strEnd is appended, so strEnd stays
     * unstyled. Example: "A", "bc", "d" gives "Abcd" with the span from 1 to 3.
     */
    public SpannableString getClickableSpan(String str, String keywordTypeVal, String strEnd) {
        //保存需要高亮显示的内容
        SpannableString spanableInfo = new SpannableString(str + keywordTypeVal);
        //获取高亮内容的起始点和终点
        final int start = str.length(), end = spanableInfo.length();
        spanableInfo = new SpannableString(str + keywordTypeVal + strEnd);
        spanableInfo.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#7D8E2E"));
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }


    /**
     * Keyboard scrolling caches the target's window y here. The first measurement is taken before
     * root has scrolled, and later layouts reuse it so the scroll does not build on itself. One
     * value serves every controlKeyboardLayouts call on this activity.
     */
    private int btnOffset = 0;

    /**
     * 获取软件盘弹出后 某个view的位置
     * 只获取一级菜单下的位置
     *
     * @param root         根节点
     * @param scrollToView 目标view
     */
    public void controlKeyboardLayouts(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                root.getWindowVisibleDisplayFrame(r);

                // A gap of more than 100 px between the root's height and the visible bottom is
                // treated as an open keyboard. Example: root 1920, r.bottom 1100, target y 1500
                // and height 100 scroll by 1500+100-1100=500, so the view's bottom meets the
                // visible bottom. A smaller gap scrolls back to 0.
                int heightDiff = root.getRootView().getHeight() - r.bottom;
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...

                    int[] location = new int[2];
                    if (btnOffset == 0) {
                        scrollToView.getLocationInWindow(location);
                    } else {
                        location[1] = btnOffset;
                    }
                    int srcollHeight = location[1] + scrollToView.getHeight() - r.bottom;
                    root.scrollTo(0, srcollHeight);
                    btnOffset = location[1];
                } else {
                    root.scrollTo(0, 0);

                }
            }
        });
    }


    /**
     * Empty hooks for subclasses; nothing here calls them.
     */
    public void toUpOrDown(View view, final boolean isUpOrDown, float height) {
    }

    public void topToUpOrDown(View view, final boolean isUpOrDown, float height) {
    }


    /**
     * 判断手机中是否安装了分享应用
     *
     * @param appType
     * @return
     */
    public boolean isApkAvilible(int appType) {
        PackageManager packageManager = getPackageManager();
        // Scans every installed package linearly. Type 1 checks the WeChat package and type 2 the
        // QQ package.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        //获取所有已安装程序的包信息

        String apk = "";
        switch (appType) {
            case 1:
                apk = "com.tencent.mm";//微信
                break;
            case 2:
                apk = "com.tencent.mobileqq";//qq
                break;
        }

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(apk))
                    return true;
            }
        }
        return false;
    }


    /**
     * 跳转到设置真实网络
     *
     * @param activity
     */
    public void setNetworkMethod(Activity activity) {
        Intent intent;
        // Above API 10 this opens the general settings screen, otherwise wireless settings.
        // Request code 0 is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        }
        activity.startActivityForResult(intent, 0);
    }

    public String getTelephonyDeviceId() {
        TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The string concatenation turns a null device id into the text "null". Reading the id
        // requires READ_PHONE_STATE; without it the id counts as null.
        return "" + (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED ? tm.getDeviceId() : null);


    }

    protected void collapse(final View v, Animation.AnimationListener al) {
        // Uses the measured height, so v must already have been measured. Example: 200 px at
        // interpolatedTime 0.25 gives 200-50=150.
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                Log.e("wt", TAG + ":applyTransformation-->" + interpolatedTime);
                // At the last frame the view becomes GONE instead of being set to height 0.
                // willChangeBounds returning true tells the framework this animation changes
                // layout.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (al != null) {
            anim.setAnimationListener(al);
        }
        anim.setDuration(300);
        v.startAnimation(anim);
    }

    /**
     * 分享
     *
     * @param type
     */
    @Deprecated
    protected void shareOthers(int type, final Map<String, String> params, final IUiListener shareListener) {
        L.d("需要分享的内容");
        // Types 1 and 2 go to QQ with cflag 0 and 1 respectively. Any other type goes to WeChat:
        // type 3 to a chat, every other value to the timeline. The map keys here are title,
        // summary, targetUrl, imageUrl and appName.
        if (type == 1 || type == 2) {
            final Bundle bundle = new Bundle();
            //这里设置分享类型
            bundle.putInt("req_type", 1);
            //分享时显示的标题
            bundle.putString("title", params.get("title"));
            //分享时显示的简要描述
            bundle.putString("summary", params.get("summary"));
            //点击后在网页中打开的链接地址
            bundle.putString("targetUrl", params.get("targetUrl"));
            //分享时显示的图片地址
            bundle.putString("imageUrl", params.get("imageUrl"));
            // 分享时显示的第三方应用信息
            bundle.putString("appName", params.get("appName"));

            if (type == 1) {
                bundle.putInt("cflag", 0);
            } else {
                bundle.putInt("cflag", 1);
            }

            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // mTencent is not assigned here; while it is null the posted share does
                    // nothing.
                    if (mTencent != null)
                        mTencent.shareToQQ(BaseActivity.this, bundle, shareListener);
                }
            });

        } else {
            if (!isApkAvilible(1)) {
                bSuperToast.setText("尚未安装微信，请安装微信后再尝试！").show();
                return;
            }
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = params.get("targetUrl");
            final WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = params.get("title");
            msg.description = params.get("summary");
            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds labels the request so a reply can be matched to it.
            req.transaction = String.valueOf(System.currentTimeMillis());
            if (type == 3) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            // loadImageSync blocks until the thumbnail is loaded at 150x150, so it runs on a new
            // thread. The request is sent from that thread only if mWxApi has been set.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //设置图片
                    Bitmap bit = ImageLoader.getInstance().loadImageSync(params.get("imageUrl"), new ImageSize(150, 150), MyValueFix.getInstance().imageOptions(null));
                    L.e("bit:" + bit + "| imagePath:" + params.get("imageUrl"));
                    msg.setThumbImage(bit);
                    req.message = msg;
                    if (mWxApi != null) {
                        mWxApi.sendReq(req);
                    }
                }
            }).start();

        }
    }

    /**
     * 分享
     *
     * @param type
     */
    protected void shareOthers(SHARE_MEDIA type, final Map<String, String> params, final UMShareListener umShareListener) {
        // A null map shares nothing. This version reads the keys image, title, content and url;
        // the result is reported to umShareListener.
        if (params != null) {
            L.d("需要分享的内容:" + new Gson().toJson(params));
            UMImage image = new UMImage(this, params.get("image"));
            new ShareAction(BaseActivity.this)
                    .setPlatform(type)
                    .setCallback(umShareListener)
                    .withTitle(params.get("title"))
                    .withText(params.get("content"))
                    .withTargetUrl(params.get("url"))
                    .withMedia(image)
                    .share();
        }
    }


    /**
     * 最多6张
     */
    protected static final int MAX_PIC = 6;
    /**
     * Request codes for storage permissions; only the read code is handled in
     * onRequestPermissionsResult.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    protected ArrayList<String> mSelectPath;

    /**
     * 选择图片
     *
     * @param showCamera
     * @param maxNum
     * @param canMulti   多图选择
     */
    protected void pickImage(boolean showCamera, int maxNum, boolean canMulti) {
        // From API 16, missing read permission triggers a request and no selector opens. After the
        // grant, onRequestPermissionsResult reopens it with camera, MAX_PIC and multi-select, not
        // with the caller's arguments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string.mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // maxNum 0 means the default of 6 pictures. mSelectPath preselects earlier choices,
            // and the result returns under REQUEST_IMAGE.
            int count = maxNum == 0 ? MAX_PIC : maxNum;
            MultiImageSelector selector = MultiImageSelector.create(this);
            selector.showCamera(showCamera);
            selector.count(count);
            if (canMulti) {
                selector.multi();
            } else {
                selector.single();
            }
            selector.origin(mSelectPath);
            selector.start(this, REQUEST_IMAGE);

        }
    }


    private void requestPermission(final String permission, String rationale, final int requestCode) {
        final Activity thisActivity = this;
        // When the system says a rationale is due, the request waits for the dialog's OK button;
        // Cancel leaves the permission unrequested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(thisActivity, permission)) {
            new AlertDialog.Builder(thisActivity)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(thisActivity, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(thisActivity, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the read-storage code is handled here, and only when the first result is granted.
        // Every other code, 151 included, goes to the superclass.
        switch (requestCode) {
            case REQUEST_STORAGE_READ_ACCESS_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImage(true, MAX_PIC, true);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result so the share SDK can finish its callbacks; subclasses that
        // override this must call super.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void update(Observable observable, Object data) {
        L.e("sssssssss1111111111111111111111");
    }
}
