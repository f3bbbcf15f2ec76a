/*
 * Settings screen offering cache clearing, a feedback entry, an update check and logout. refreshUI
 * reads the cache size and app version, and it runs on every onResume and after clearing. The
 * update check sends request 2006; onPostHandle then compares the server's version code with the
 * installed one and shows either an up-to-date notice or an update dialog. That dialog's confirm
 * button calls updateApk to start UpdateService. Clear cache and logout each ask for confirmation
 * through a CustomDialog first, and update closes the screen.
 */
package com.fenvavel.indiana.ui.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.version.VersionEntity;
import com.fenvavel.indiana.bean.version.VersionResult;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.service.UpdateService;
import com.fenvavel.indiana.ui.myview.CustomDialog;
import com.fenvavel.indiana.utils.AppUtils;
import com.fenvavel.indiana.utils.FileUtils;
import com.fenvavel.indiana.utils.L;
import com.fenvavel.indiana.utils.StrUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleTv;
    private ImageView settingIv;
    private TextView submitTv;

    private RelativeLayout clearCacheRl;
    private RelativeLayout feedBackRl;
    private RelativeLayout checkUpdateRl;

    private TextView showCacheTv;
    private TextView showUpdateTv;
    private TextView logoutTv;

    private OkHttpManager okHttpManager;
    /**
     * versionDialog
     */
    private CustomDialog.Builder mBuilder;
    /**
     * The dialog most recently built from mBuilder; the update dialog's button listeners dismiss
     * it through this field.
     */
    private CustomDialog customDialog;
    /**
     * Version info from the last successful check; updateApk reads its download URL.
     */
    private VersionEntity versionEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //5.0 全透明实现
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_user_setting);
        okHttpManager = new OkHttpManager(this,bHandler);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        titleTv = (TextView) findViewById(R.id.tv_normal_title);
        settingIv = (ImageView) findViewById(R.id.iv_normal_setting);
        submitTv = (TextView) findViewById(R.id.tv_normal_save);
        clearCacheRl = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        feedBackRl = (RelativeLayout) findViewById(R.id.rl_feed_back);
        checkUpdateRl = (RelativeLayout) findViewById(R.id.rl_check_update);
        showCacheTv = (TextView) findViewById(R.id.tv_show_cache);
        showUpdateTv = (TextView) findViewById(R.id.tv_check_update);
        logoutTv = (TextView) findViewById(R.id.tv_logout);
        initTitle();
    }

    private void initTitle() {
        titleTv.setText("设置");
        submitTv.setVisibility(View.GONE);
        settingIv.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        // refreshUI runs on each resume, so the cache size and version shown are current when the
        // user returns from another screen.
        super.onResume();
        refreshUI();
    }

    private void refreshUI(){
        showCacheTv.setText(FileUtils.getTotalCacheSize(this));
        showUpdateTv.setText(AppUtils.getVersionName(this));
    }

    @Override
    protected void initEvents() {
        clearCacheRl.setOnClickListener(this);
        feedBackRl.setOnClickListener(this);
        checkUpdateRl.setOnClickListener(this);
        logoutTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_normal_back:
                onBackPressed();
                break;
            case R.id.rl_clear_cache:
                // Confirmation dialog of type 3. The clear action sits on the negative button, and
                // the cancel button has no listener. After clearing, refreshUI re-reads the cache
                // size.
                CustomDialog.Builder builder = new CustomDialog.Builder(this,3);
                builder.setTitle("提示").setMessage("是否清除缓存？")
                        .setNegativeButton("清除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileUtils.clearAllCache(UserSettingActivity.this);
                        dialog.dismiss();
                        refreshUI();
                    }
                }).setPositiveButton("取消", null);
                CustomDialog dialog = builder.create();
                dialog.show();
                break;
            case R.id.rl_feed_back:
                // Opens FeedBackActivity with no extras.
                Intent it = new Intent(this,FeedBackActivity.class);
                startActivity(it);
                break;
            case R.id.rl_check_update:
                Map<String,String> map = new HashMap<String,String>();
                // Asks the server for the latest version with app_type 1; the reply is handled
                // under request type 2006 in onPostHandle.
                map.put("app_type","1");
                okHttpManager.httpRequest(2006,true,map,false, VersionResult.class,true,false);
                break;
            case R.id.tv_logout:
                CustomDialog.Builder builder1 = new CustomDialog.Builder(this,3);
                builder1.setTitle("提示").setMessage("确定要退出吗？")
                        .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Logout goes through IndianaData with this activity as context,
                                // and the dialog is dismissed afterwards.
                                IndianaData.getInstance().logout(UserSettingActivity.this);
                                dialog.dismiss();
                            }
                        }).setPositiveButton(null);
                CustomDialog dialog1 = builder1.create();
                dialog1.show();
                break;

        }
    }

    @Override
    protected void onPostHandle(int requestType, Object response, boolean error,int curpage, Object extraData, Object extraEventData) {
        super.onPostHandle(requestType, response, error,curpage, extraData, extraEventData);
        if (error) {
            bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
        } else {
            if (response == null) {
                bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
            } else {
                // Replies are told apart by request type; only 2006, the version check, is handled
                // here, and other types fall through silently.
                switch (requestType){
                    case 2006:
                        VersionResult vr = (VersionResult) response;
                        if (vr.getReturnCode() == 0){
                            // A return code of 0 with a null obj shows nothing.
                            if (vr.getObj() != null){
                                versionEntity = vr.getObj();
                                if (mBuilder == null)
                                    mBuilder = new CustomDialog.Builder(UserSettingActivity.this);
                                // An installed version code at least equal to the server's means
                                // no update. For example, local 5 vs server 5 gives the type-2
                                // "already latest" notice with a single button, while local 4 vs
                                // server 5 gives the type-1 dialog showing the update content.
                                if (AppUtils.getVersionCode(UserSettingActivity.this) >= vr.getObj().getVersionCode()) {
                                    mBuilder.setType(2).setNegativeButton("知道了", null).setPositiveButton(null);
                                    mBuilder.setMessage("当前版本已是最新版本~");
                                } else {
                                    mBuilder.setType(1).setNegativeButton(
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Dismisses through the field, which holds this same
                                                    // dialog because it is assigned right after create
                                                    // below.
                                                    customDialog.dismiss();
                                                    updateApk();
                                                }
                                            }).setPositiveButton(
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    customDialog.dismiss();
                                                }
                                            });

                                    mBuilder.setMessage(vr.getObj().getUpdateContent());
                                }
                                // A new dialog is created from the reused builder on each check
                                // and stored so the listeners above can dismiss it.
                                customDialog = mBuilder.create();
                                customDialog.show();
                            }
                        }else{
                             bSuperToast.setText(vr.getResMsg()).show();
                        }
                        break;
                }
            }
        }
    }

    /**
     *
     * 更新版
     */
    private void updateApk() {
        // hasDown is a static flag on UpdateService; while it is set, the request is answered with
        // a toast instead of starting the service again.
        if (UpdateService.hasDown) {
            bSuperToast.setText("正在下载中...").show();
        } else {
            // The service is started only when the server gave a non-empty URL; it receives the
            // app-name string resource id and that URL as extras.
            if(StrUtil.isNotEmpty(versionEntity.getVersionUrl())) {
                Intent updateIntent = new Intent(this,
                        UpdateService.class);
                updateIntent.putExtra("app_name", R.string.app_name);
                updateIntent.putExtra("down_url", versionEntity.getVersionUrl());
                startService(updateIntent);
            }else{
                bSuperToast.setText("下载路径不正确！").show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void update(Observable observable, Object o) {
        super.update(observable, o);
        L.e("登录初始化");
        finish();
    }
}
