/*
 * Lets the signed-in user edit their nickname and submit it to the server. initViews attaches a
 * text watcher that does three things: it rejects emoji input, it enables the submit button and
 * clear icon according to the text length, and it warns at the length cap. onClick sends the new
 * name as request 2055 through okHttpManager. onPostHandle reads the reply and stores the returned
 * name in the shared IndianaData user info. update closes the screen by going back.
 */
package com.fenvavel.indiana.ui.activity.user;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.UserInfo;
import com.fenvavel.indiana.bean.user.UserEntity;
import com.fenvavel.indiana.bean.user.UserResult;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.utils.StrUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class UserNameActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleTv;
    private ImageView settingIv;
    private TextView submitTv;

    private ImageView clearIv;

    private EditText userNameTv;

    private OkHttpManager okHttpManager;

    /**
     * Reaching this length only triggers the warning toast in afterTextChanged.
     */
    private final int MAX_LENGHT = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent. From Lollipop on, that flag is
        // cleared again and replaced by a fullscreen layout with a transparent, window-drawn
        // status bar, so content can extend under it.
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

        setContentView(R.layout.activity_user_name);
        // Created before initViews and initEvents so the save click can use it; it is given the
        // base class's bHandler.
        okHttpManager = new OkHttpManager(this,bHandler);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        titleTv = (TextView) findViewById(R.id.tv_normal_title);
        settingIv = (ImageView) findViewById(R.id.iv_normal_setting);
        submitTv = (TextView) findViewById(R.id.tv_normal_save);
        clearIv = (ImageView) findViewById(R.id.iv_modify_clear);
        clearIv.setVisibility(View.INVISIBLE);
        userNameTv = (EditText) findViewById(R.id.et_modify_user_name);
        // The current name is only shown as a hint, so the field starts empty and submit is
        // normally disabled until the user types.
        userNameTv.setHint(IndianaData.getInstance().getUserInfo().getUserName());
        if (StrUtil.isNotEmpty(userNameTv.getText().toString())){
            submitTv.setEnabled(true);
        }else{
            submitTv.setEnabled(false);
        }


        userNameTv.addTextChangedListener(new TextWatcher() {

            // State shared across the three callbacks: cursorPos and inputAfterText capture the
            // insertion point and the text before each edit, and resetText marks the edit caused
            // by restoring that text.
            private int cursorPos;
            private String inputAfterText;
            private boolean resetText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // While a restore is in progress the snapshot is left alone, so it still holds the
                // text from before the emoji.
                if (!resetText) {
                    cursorPos = start;
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!resetText) {
                    // Only insertions of two or more chars are checked. For example, with text
                    // "ab" and an emoji inserted at 2 with count 2, s.subSequence(2, 4) is tested,
                    // and if it holds an emoji the field is reset to "ab".
                    if (count >= 2) {//表情符号的字符长度最小为2
                        CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                        if (StrUtil.containsEmoji(input.toString())) {
                            // setText re-enters this watcher; the flag makes the nested
                            // onTextChanged skip the check and clear itself instead of checking
                            // the restored text again.
                            resetText = true;
                            userNameTv.setText(inputAfterText);//是表情符号就将文本还原为输入表情符号之前的内容
                            CharSequence text = userNameTv.getText();
                            // Puts the cursor after the restored text.
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable)text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    resetText = false;
                }
                // Runs after every change, including a restore, so submit and the clear icon
                // follow whether the field is empty.
                if (userNameTv.getText().length() > 0){
                    submitTv.setEnabled(true);
                    clearIv.setVisibility(View.VISIBLE);
                }else{
                    submitTv.setEnabled(false);
                    clearIv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires once the text has 8 or more characters; the isShowing check stops repeated
                // keystrokes from stacking toasts.
                if(s.toString().length() >= MAX_LENGHT){
                    if(!bSuperToast.isShowing())
                        bSuperToast.setText("最多只能输入"+MAX_LENGHT+"个字符!").show();
                }
            }
        });
        clearIv.setOnClickListener(this);
        initTitle();
    }

    private void initTitle() {
        titleTv.setText("设置昵称");
        submitTv.setText("完成");
        submitTv.setVisibility(View.VISIBLE);
        settingIv.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void initEvents() {
        findViewById(R.id.iv_normal_back).setOnClickListener(this);
        submitTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_normal_back:
                onBackPressed();
                break;
            // Clearing the text also passes through the watcher, which disables submit.
            case R.id.iv_modify_clear:
                userNameTv.setText("");
                clearIv.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_normal_save:
                // Sends the current user id and the typed name; submit is only enabled while the
                // field is non-empty.
                Map<String,String> map = new HashMap<String,String>();
                map.put("user_id",IndianaData.getInstance().getUserInfo().getId());
                map.put("user_name", userNameTv.getText().toString());
                okHttpManager.httpRequest(2055,true,map,false, UserResult.class,true,false);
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
                UserResult ur = (UserResult)response;
                // Return code 0 means success, and the stored user info is replaced by a new
                // UserInfo built from the name the server returned. Any other code shows the
                // server's message.
                if(ur.getReturnCode() == 0){
                    UserEntity obj = ur.getObj();
                    bSuperToast.setText("修改成功").show();
                    UserInfo userEntity = new UserInfo();
                    userEntity.setUserName(obj.getUser_name());
                    IndianaData.getInstance().setUserInfo(userEntity);
                }else{
                    bSuperToast.setText(ur.getResMsg()).show();
                }
            }
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        super.update(observable, o);
         onBackPressed();
    }
}
