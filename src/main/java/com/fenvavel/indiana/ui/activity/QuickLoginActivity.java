/*
 * Signs a user in either with a phone number plus SMS code or through the QQ Connect SDK. Text
 * watchers enable the code button once the filtered phone text is 11 characters, and the login
 * button once both fields are non-empty. Taps send request types 2001 (send code) and 2002 (log
 * in) through OkHttpManager, and onPostHandle handles those two types. A 2002 reply with return
 * code 0 stores a user built from the reply in IndianaData. The QQ path runs login,
 * onActivityResult and BaseUiListener, which put the openid and token into the shared static
 * Tencent instance before the QQ profile is fetched.
 */
package com.fenvavel.indiana.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.BaseResult;
import com.fenvavel.indiana.bean.user.UserEntity;
import com.fenvavel.indiana.bean.user.UserResult;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.utils.AppUtils;
import com.fenvavel.indiana.utils.L;
import com.fenvavel.indiana.utils.MyValueFix;
import com.fenvavel.indiana.utils.StrUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * android快速登录
 *
 **/
public class QuickLoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mShop_back,qqlogin;
    /**
     * Static, so one value is shared by every instance of this screen; onClickLogin and onCancel
     * read and reset it.
     */
    private static boolean isServerSideLogin = false;
    private UserInfo mInfo;
    private Button verification_code;
    private EditText code;
    private EditText et_register_phoneNumber;
    private TextView bt_register_login;
    private OkHttpManager okHttpManager;
    private TimeCount mTimeCount;
    /**
     * Static and public so the static helpers ready and initOpenidAndToken can reach it; each
     * onCreate replaces it with a new instance.
     */
    public static Tencent mTencent;
    public static String nicknameString;
    public static String figureurl;
    /**
     * openid is filled by BaseUiListener.onComplete, and userName and userImg by mHandler once the
     * QQ profile arrives; all start as empty strings.
     */
    private  String openid="", returnCode="", userName = "", userImg = "";
    public static String gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // On Lollipop and later the translucent flag set just above is cleared again, and the
        // layout instead draws under a transparent status bar that the window paints itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_quick_login);

        // Must be created before the QQ icon can be tapped, because onClickLogin dereferences
        // mTencent without a null check.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // The request types later used with this manager (2001 and 2002) are the ones onPostHandle
        // branches on.
        okHttpManager = new OkHttpManager(this, bHandler);
        // 60 s in 1 s steps: with 45000 ms left onTick shows "重发(45)", and 44999 ms also shows 45
        // because of integer division.
        mTimeCount = new TimeCount(60000, 1000);
        initViews();
        initEvents();
    }


    /**
     * 倒计时
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        /**
         * Re-enables the button even if the phone field no longer holds 11 characters; the next
         * edit to the phone field corrects the state.
         */
        public void onFinish() {
            verification_code.setText("获取验证码");
            verification_code.setEnabled(true);

        }

        public void onTick(long millisUntilFinished) {
            L.e("重发(" + millisUntilFinished / 1000 + "s)");
            // Disabling on every tick matters: the phone watcher may re-enable the button on any
            // edit, and the next tick, at most a second later, locks it again.
            verification_code.setEnabled( false);
            verification_code.setText("重发(" + millisUntilFinished / 1000 + ")");
        }
    }
    @Override
    protected void onDestroy() {
        mTimeCount.cancel();
        super.onDestroy();
    }


    @Override
    protected void initViews() {
        verification_code = (Button) findViewById(R.id.verification_code);
        // Stays disabled until the phone watcher sees exactly 11 characters.
        verification_code.setEnabled(false);
        et_register_phoneNumber = (EditText) findViewById(R.id.phoneNumber);
        bt_register_login = (TextView) findViewById(R.id.login);
        code = (EditText) findViewById(R.id.code);
        qqlogin = (ImageView) findViewById(R.id.qqlogin);
        mShop_back = (ImageView)findViewById(R.id.mShop_back);
    }

    @Override
    protected void initEvents() {

        verification_code.setOnClickListener(this);
        bt_register_login.setOnClickListener(this);
        qqlogin.setOnClickListener(this);

        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs on each edit of the code field. If StrUtil.StringFilter changes the text,
                // setText fires this watcher again with the filtered text, and the cursor is moved
                // back to the end.
                String str = et_register_phoneNumber.getText().toString();
                String verifi_code = code.getText().toString();
                String verifi = StrUtil.StringFilter(verifi_code);
                if (!verifi_code.equals(verifi)) {
                    code.setText(verifi);
                    code.setSelection(verifi.length());
                }
                // The login button needs both fields non-empty; the lengths are not checked
                // further, so a one-digit code is enough to enable it.
                if (str.length() > 0 && verifi_code.length() > 0) {
                    bt_register_login.setEnabled(true);
                } else {
                    bt_register_login.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // 监听手机输入
        et_register_phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.d("TAG", "onTextChanged--------------->" + charSequence);
                String phoneNum = et_register_phoneNumber.getText().toString();
                String phoneNumStr = StrUtil.StringFilter(phoneNum);
                // Same filter-and-rewrite step as the code field; the second pass through the
                // watcher sees already filtered text and does not rewrite again.
                if (!phoneNum.equals(phoneNumStr)) {
                    et_register_phoneNumber.setText(phoneNumStr);
                    et_register_phoneNumber.setSelection(phoneNumStr.length());
                }
                // Only an exact length enables the button: 10 or 12 characters both leave it
                // disabled.
                if (phoneNumStr.length() == 11) {
                    verification_code.setEnabled(true);
                } else {
                    verification_code.setEnabled(false);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mShop_back.setOnClickListener(this);
        // The login button starts disabled; only the code watcher turns it on.
        bt_register_login.setEnabled(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mShop_back:
                finish();
                break;
            case R.id.verification_code:// 获取验证码
                // Disabled at once so a double tap cannot send two requests; it is re-enabled only
                // when validation fails, otherwise the countdown keeps it locked.
                verification_code.setEnabled(false);
                // Accepts 11 or more characters here, but the phone watcher only enables this
                // button at exactly 11.
                if (StrUtil.isEmpty(et_register_phoneNumber.getText().toString()) || et_register_phoneNumber.getText().toString().length() < 11) {
                    bSuperToast.setText(getResources().getString(R.string.error_phone)).show();
                    verification_code.setEnabled(true);
                } else {

                    // The countdown starts before the request is sent, so it runs for the full 60
                    // s even if the send fails.
                    mTimeCount.start();
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", et_register_phoneNumber.getText().toString().trim());
                    okHttpManager.httpRequest(2001, true, map, false,
                            BaseResult.class, true, false);
                }
                break;
            case R.id.login:// 登录
            {
                // Sends the trimmed phone and code as "phone" and "random"; no check here beyond
                // the button having been enabled.
                Map<String, String> map = new HashMap<>();
                map.put("phone", et_register_phoneNumber.getText().toString().trim());
                map.put("random", code.getText().toString().trim());
                okHttpManager.httpRequest(2002, true, map, false,
                        UserResult.class, true, false);
            }
            break;
            case R.id.qqlogin:
                // Hands over to the QQ SDK flow; its result arrives later through
                // onActivityResult.
                onClickLogin();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onPostHandle(int requestType, Object response, boolean error, int curpage, Object extraData, Object extraEventData) {
        super.onPostHandle(requestType, response, error, curpage, extraData, extraEventData);
        // A transport error shows the generic abnormal message, and a null response shows the
        // data-failure message; neither is tied to a request type.
        if (error) {
            bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
        } else {
            if (response == null) {
                bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
                return;
            }
            if(requestType == 2002) {//登录
                UserResult result = (UserResult) response;
                // Return code 0 means success. Five fields are copied from the reply into the
                // app's own UserInfo bean, written in full because the Tencent UserInfo import
                // takes the short name.
                if(result.getReturnCode() == 0){
                    UserEntity ur = result.getObj();
                    bSuperToast.setText("登录成功").show();
                    com.fenvavel.indiana.bean.UserInfo userEntity = new com.fenvavel.indiana.bean.UserInfo();
                    userEntity.setId(ur.getUser_id());
                    userEntity.setImgUrl(ur.getImg_url());
                    userEntity.setPhoneNumber(ur.getPhone());
                    userEntity.setUserName(ur.getUser_name());
                    userEntity.setBalance(ur.getBalance());
                    IndianaData.getInstance().setUserInfo(userEntity);
                }else {
                    bSuperToast.setText("登录失败" + result.getResMsg()).show();
                }
            }else if(requestType == 2001) {//验证码
                // Reply to the send-code request: 0 confirms the SMS was sent, and any other code
                // shows the server's message.
                BaseResult result = (BaseResult) response;
                if (result.getReturnCode() == 0) {
                    bSuperToast.setText("验证码已发送成功！").show();
                } else {
                    bSuperToast.setText(result.getResMsg()).show();
                }
            }
        }

    }

    /**
     * The shared BaseUiListener validates the reply and stores the openid before calling this. The
     * token must be applied first, because updateUserInfo does nothing unless the session is
     * valid.
     */
    private IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };

    private void updateUserInfo() {
        // With no valid session nothing happens, so a failed token setup ends the QQ flow
        // silently.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onComplete(final Object response) {
                    // The profile JSON goes to mHandler as what 0 for handling on the main thread.
                    // The avatar is loaded on a separate thread because loadImageSync blocks.
                    Message msg = new Message();
                    msg.obj = response;
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                    new Thread() {
                        @Override
                        public void run() {
                            JSONObject json = (JSONObject) response;
                            // The download runs only when the reply has "figureurl". If
                            // "figureurl_qq_2" is missing, the JSONException is swallowed and url
                            // stays empty.
                            if (json.has("figureurl")) {
                                String url = "";
                                try {
                                    url = json.getString("figureurl_qq_2");
                                } catch (JSONException e) {
                                }
                                // Requests the image scaled to 150 by 150 with the option set from
                                // MyValueFix.
                                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url, new ImageSize(150, 150), MyValueFix.getInstance().imageOptions(null));
                                Message msg = new Message();
                                msg.obj = bitmap;
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }.start();

                }

                @Override
                public void onCancel() {
                }
            };
            // Built from the token set in initOpenidAndToken; getUserInfo answers asynchronously
            // through the listener above.
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);

        }
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The avatar URL and nickname are read in one try block, so if "figureurl_qq_2" is
            // missing the exception skips the nickname as well and both fields keep their old
            // values.
            if(msg.what == 0 ){
                JSONObject response = (JSONObject) msg.obj;
                if( response.has("nickname") ){
                    try{
                        userImg = response.getString("figureurl_qq_2");
                        userName = response.getString("nickname");
                        Map<String, String> map = new HashMap<>();
                        map.put("identity", openid);
                        map.put("type", "1" );
                        map.put("deviceNumber", AppUtils.getDeviceId(QuickLoginActivity.this));
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        }

    };
    Handler handQQ = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what==200){
                String result = (String) msg.obj;
                L.e("returnCode:" + result);
                if (StrUtil.isNotEmpty(result)) {
                    try {
                        JSONObject job = new JSONObject(result);
                        returnCode=job.getString("returnCode");
                        Log.e("returnCode", "returnCode:" + result);
                        if(returnCode.equalsIgnoreCase("1")){
                            Intent intent=new Intent();
                            
                            intent.putExtra("nickname", nicknameString);
                            intent.putExtra("nickurl", figureurl);
                            intent.putExtra("identity", openid );
                            startActivity(intent);
                            onBackPressed();
                        }else if(returnCode.equalsIgnoreCase("0")){
                            //登录成功
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    };

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what==200){
                String result = (String) msg.obj;
                L.e("登录："+result);
                if (StrUtil.isNotEmpty(result)) {
                    try {
                        JSONObject job = new JSONObject(result);
                        String returnCode=job.getString("returnCode");
                        Log.e("returnCode", "returnCode:" + returnCode);
                        Log.e("result", "result:" + result);
                        if (returnCode.equals("0")) {
                            bSuperToast.setText("登录成功").show();
                            saveUserInfo(job);
                            // userId存储登录状态
                            finish();
                        } else {
                            String message = job.getString("msg");
                            bSuperToast.setText("登录失败，"+message).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bSuperToast.setText("登录失败").show();
                    }
                } else {
                    bSuperToast.setText("登录失败").show();
                }
            }
        }

    };

    private void saveUserInfo(JSONObject job) {
        if (job != null) {
            SharedPreferences mySharedPreferences = getSharedPreferences("userInfo",  Activity.MODE_PRIVATE);
            // 实例化SharedPreferences.Editor对象
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            // 获得以下数据
            try {
                editor.putString("userId", job.getString("userId"));
            } catch (JSONException e) {
                e.printStackTrace();

            }
            try {
                editor.putString("isPayPassword", job.getString("isPayPassword"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                editor.putString("userName", job.getString("userName"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                editor.putString("img_url", job.getString("imgUrl"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                editor.putString("phoneNumber", job.getString("phoneNumber"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 点击登录时间
            editor.putLong("loginDate", System.currentTimeMillis());
            // 提交数据
            editor.commit();
        }

    }

    Handler hand = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
            }
            if (msg.what == 404) {
                bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
            }
            if (msg.what == 200) {
                String result = (String) msg.obj;
                L.e("验证码："+result);
                if (StrUtil.isNotEmpty(result)) {
                    try {
                        JSONObject job = new JSONObject(result);
                        String returnCode = job.getString("returnCode");
                        if (returnCode.equalsIgnoreCase("0")) {

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Without a valid session this starts the SDK login with scope "all", and its result comes
     * back through onActivityResult to loginListener. With a session already present it logs out
     * and then calls updateUserInfo.
     */
    private void onClickLogin() {
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
            isServerSideLogin = false;
            L.d("FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
            if (isServerSideLogin) { // Server-Side 模式的登陆, 先退出，再进行SSO登陆
                mTencent.logout(this);
                mTencent.login(this, "all", loginListener);
                isServerSideLogin = false;
                L.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
                return;
            }
            mTencent.logout(this);
            updateUserInfo();
        }
    }
    /**
     * Common QQ callback. onComplete rejects a null or empty JSON reply with a dialog, stores the
     * openid and then calls doComplete, which does nothing here and is overridden by
     * loginListener. Errors are ignored.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                new AlertDialog.Builder(QuickLoginActivity.this).setTitle("登录失败").setMessage("返回为空").setNegativeButton("知道了", null).create().show();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            // An empty JSON object is treated the same as no reply at all.
            if (null != jsonResponse && jsonResponse.length() == 0) {
                new AlertDialog.Builder(QuickLoginActivity.this).setTitle("登录失败").setMessage("返回为空").setNegativeButton("知道了", null).create().show();
                return;
            }
            try {
                // Reads the openid from a re-parsed copy of the reply. If the key is missing the
                // exception is only logged, the field keeps its previous value, and doComplete
                // still runs.
                JSONObject sjob = new JSONObject(response.toString());
                openid=sjob.getString("openid");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            doComplete(jsonResponse);


        }

        protected void doComplete(JSONObject values) {

        }
        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {
            // A cancelled login clears the flag so the next tap starts a fresh SDK login.
            if (isServerSideLogin) {
                isServerSideLogin = false;
            }
        }
    }

    /**
     * Static check other code can call: false when this screen has never created mTencent, and
     * otherwise true only with a valid session and a non-null openid. The toast is shown only when
     * the answer is false.
     */
    public static boolean ready(Context context) {
        if (mTencent == null) {
            return false;
        }
        boolean ready = mTencent.isSessionValid() && mTencent.getQQToken().getOpenId() != null;
        if (!ready)
            Toast.makeText(context, "login and get openId first, please!", Toast.LENGTH_SHORT).show();
        return ready;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.d("requestCode " + requestCode + " resultCode=" + resultCode);
        // Only these two request codes are passed to the SDK, which then calls loginListener;
        // every result still reaches super.
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * All three keys must be present and non-empty. getString throws on a missing key, and the
     * catch swallows it, so the SDK keeps its previous token and openid. Example: a reply without
     * "expires_in" sets nothing.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        L.e("QQ登录返回:"+jsonObject.optString("openid"));
        try {
            String token = jsonObject.getString("access_token");

            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch(Exception e) {
        }
    }

    /**
     * Observer callback from BaseActivity: after the base handling, IndianaData is re-initialised
     * and the screen is closed.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        IndianaData.getInstance().init(this);
        onBackPressed();
    }
}
