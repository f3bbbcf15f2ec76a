/*
 * Lets a logged-in user submit a real name and ID number. Tapping submit sends request type 2068
 * with the user id and both form fields through OkHttpManager, and onPostHandle reads the reply as
 * a UserResult. On return code 0 a UserInfo with only the returned user name is passed to
 * IndianaData. update, the observer callback from BaseActivity, closes the screen.
 */
package com.fenvavel.indiana.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.BaseResult;
import com.fenvavel.indiana.bean.UserInfo;
import com.fenvavel.indiana.bean.user.UserEntity;
import com.fenvavel.indiana.bean.user.UserResult;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.myview.XEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * 实名认证
 */
public class RealNameActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleTv;//标题
    private TextView submitTv;//保存
    private ImageView settingIv;//设置
    private XEditText userNameTv;//真实姓名
    private XEditText icNoXet;//身份证号
    private OkHttpManager okHttpManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // On Lollipop and later the KitKat translucent flag is replaced by a transparent status
        // bar drawn by the window, with content laid out beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_real_name);
        okHttpManager = new OkHttpManager(this, bHandler);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        this.titleTv = (TextView) findViewById(R.id.tv_normal_title);
        this.submitTv = (TextView) findViewById(R.id.tv_submit);
        this.userNameTv = (XEditText) findViewById(R.id.xet_real_user_name);
        this.icNoXet = (XEditText) findViewById(R.id.xet_real_user_ic_no);
        initTitle();
    }

    /**
     * Sets the title and hides the save and setting views, so only back and the submit text
     * respond to taps.
     */
    private void initTitle() {
        this.titleTv.setText("实名认证");
        findViewById(R.id.tv_normal_save).setVisibility(View.GONE);
        findViewById(R.id.iv_normal_setting).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_normal_back).setOnClickListener(this);
        this.submitTv.setOnClickListener(this);
    }

    private final int MAX_LENGHT = 8;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back://返回
                onBackPressed();
                break;
            case R.id.tv_submit://提交
                Map<String, String> map = new HashMap<>();
                // A logged-in user is required here, because getUserInfo() is dereferenced without
                // a null check. The user id is sent with the name and ID number from the form.
                map.put("userId", IndianaData.getInstance().getUserInfo().getId());
                // Field text is sent as typed, without trimming or checks; empty fields go out as
                // empty strings and the server decides.
                map.put("real_name", userNameTv.getText().toString());
                map.put("cert_no", icNoXet.getText().toString());
                // The reply is parsed as a UserResult, which onPostHandle relies on.
                okHttpManager.httpRequest(2068, true, map, false, UserResult.class, true, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPostHandle(int requestType, Object response, boolean error, int curpage, Object extraData, Object extraEventData) {
        super.onPostHandle(requestType, response, error, curpage, extraData, extraEventData);
        // A transport error and a null response each show their own generic message, and nothing
        // else changes.
        if (error) {
            bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
        } else {
            if (response == null) {
                bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
                return;
            }
            // Every non-null response is cast to UserResult; this works because 2068 is the only
            // request this screen sends.
            UserResult result = (UserResult) response;
            if (result.getReturnCode() == 0) {
                UserEntity ur = result.getObj();
                bSuperToast.setText("修改成功").show();
                // The new object carries only the user name; IndianaData merges it into the stored
                // user, whose other fields stay.
                UserInfo userEntity = new UserInfo();
                userEntity.setUserName(ur.getUser_name());
                IndianaData.getInstance().setUserInfo(userEntity);
            } else {
                // Any non-zero return code shows the server's message, and the form stays as
                // filled in so the user can retry.
                bSuperToast.setText(result.getResMsg()).show();
            }
        }

    }
    /**
     * After the base handling the screen closes, so a change signalled to this observer ends the
     * verification flow.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        onBackPressed();
    }
}
