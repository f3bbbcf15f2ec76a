/*
 * Splash screen that, after a fixed delay, moves on to either a guide screen or the home screen.
 * isFristRun makes the choice by comparing the app's version name with one stored in the "share"
 * preferences. It then writes back the result, so the guide is shown once per new version. A
 * static flag records whether the splash is in the foreground.
 */
package com.fenvavel.indiana.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.utils.AppUtils;
import com.fenvavel.indiana.utils.L;

import java.util.Date;

/**
 * 启动页
 */
public class StartActivity extends BaseActivity {
    /**
     * Set true in onResume and false in onPause; being static, it can be read from other classes
     * without an instance.
     */
    public static boolean isForeground = false;

    private OkHttpManager okHttpManager;
    private ImageView mLinear;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView; Android throws if it is called
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_start);
        //创建请求网络对象
        okHttpManager = new OkHttpManager(this,bHandler);
        // Since back is disabled, this timer is the only way off the splash: after 1500 ms it
        // opens the guide (first run) or the home screen and finishes itself, so it does not stay on the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(StartActivity.this, isFristRun() ? LensFocusActivity.class : HomeMainActivity.class);
                startActivity(intent);
                finish();
            }
        },1500);
    }
    @Override
    protected void onResume() {
        isForeground =true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onPostHandle(int requestType, Object response, boolean error, int curpage, Object extraData, Object extraEventData) {
        super.onPostHandle(requestType, response, error, curpage, extraData, extraEventData);
        // Only failures give feedback here, because moving on from the splash is driven by the
        // timer alone.
        if(error)      bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
        else if(response==null)        bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
    }
    /**
     * Returns true when the guide should be shown, and writes the preferences so the same answer
     * is not given again for this version.
     */
    private boolean isFristRun(){
        boolean result = false;
        L.e("检验是否第一次安装");
        SharedPreferences sharedPreferences = getSharedPreferences("share",MODE_PRIVATE);
        boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
        String  versionName = sharedPreferences.getString("versionName","");
        SharedPreferences.Editor editor =sharedPreferences.edit();
        String vn = AppUtils.getVersionName(this);
        // Same version as stored: the guide is shown only if isFirstRun is still true, and the
        // flag is then cleared, so the next launch returns false.
        if(versionName.equals(vn)){
            if(isFirstRun){
                editor.putBoolean("isFirstRun", false);
                editor.commit();
                result=true;
            }
        }else{
            editor.putString("versionName",vn);
            editor.putBoolean("isFirstRun", false);
            editor.commit();
            result=true;
        }
        return result;
    }

    private void checkLoginTimeOut() {
    }

    private int computingTime(long old){
        // 格式化存入数据日期
        Date oldDate = new Date(old);
        // 得到当前日期
        Date date = new Date(System.currentTimeMillis());

        // 相减得到相差的毫秒数
        long time = date.getTime() - oldDate.getTime();
        long days = -1702967296L;
        return (int) (time / days);


    }
    /**
     * Back is swallowed without calling super, so the splash cannot be left before its timer
     * fires.
     */
    @Override
    public void onBackPressed() {
        // 禁止后退
    }



}
