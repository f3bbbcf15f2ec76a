/*
 * Lets the user type feedback and submit it as request code 2060. A TextWatcher keeps a counter
 * under the box and enables both submit buttons only while the length is between 5 and 200
 * characters. Above 200, the overflow is shown as a red negative number. An EmojiFilter on the
 * field reports refused input through a local Handler, which shows a toast. After a successful
 * reply, the screen closes itself 500 ms later.
 */
package com.fenvavel.indiana.ui.activity.user;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.BaseResult;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.myview.CustomDialog;
import com.fenvavel.indiana.utils.EmojiFilter;
import com.fenvavel.indiana.utils.L;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;
    private TextView submitTv;
    private ImageView settingIv;
    private EditText feedBackEt;
    private TextView feedBackSubmitTv;
    private TextView feedBackTipsTv;
    private CustomDialog customDialog;
    private CustomDialog.Builder mBuilder;

    /**
     * Together with minNum, this sets the length rule: submitting is allowed for 5 to 200
     * characters, inclusive.
     */
    private final int maxNum = 200;//最大字数
    private final int minNum = 5;//最小字数
    /**
     * Suffix of the counter text; its number matches maxNum, so the two must change together.
     */
    private final String rightStr = "/200";
    private OkHttpManager okHttpManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_feed_back);
        okHttpManager = new OkHttpManager(this, bHandler);
        // Created once and reused for every over-limit counter; it colours just the negative
        // number red.
        fcs = new ForegroundColorSpan(getResources().getColor(R.color.red));
        initViews();
        initEvents();
    }

    private ForegroundColorSpan fcs;

    @Override
    protected void initViews() {
        titleTv = (TextView) findViewById(R.id.tv_normal_title);
        settingIv = (ImageView) findViewById(R.id.iv_normal_setting);
        submitTv = (TextView) findViewById(R.id.tv_normal_save);
        feedBackTipsTv = (TextView) findViewById(R.id.tv_feed_back_tips);
        feedBackSubmitTv = (TextView) findViewById(R.id.tv_submit);
        // Both submit buttons start disabled, since empty text fails the minimum length.
        feedBackSubmitTv.setEnabled(false);
        submitTv.setEnabled(false);
        feedBackEt = (EditText) findViewById(R.id.et_feed_back);
        // handler is a field initializer, so it already exists when initViews hands it to the
        // filter.
        InputFilter[] filters = {new EmojiFilter(handler)};
        feedBackEt.setFilters(filters);
        initTitle();
    }

    private void initTitle() {
        titleTv.setText("意见反馈");
        submitTv.setVisibility(View.VISIBLE);
        submitTv.setText("提交");
        settingIv.setVisibility(View.GONE);
        // The counter starts at "0/200" before any typing.
        feedBackTipsTv.setText("0" + rightStr);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_normal_back).setOnClickListener(this);//返回
        submitTv.setOnClickListener(this);//提交
        feedBackSubmitTv.setOnClickListener(this);
        feedBackEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                L.e("" + s);
                // textNum is the full length of the text after the change, not the number of
                // characters just typed.
                int textNum = s.length();
                if (textNum > 0) {
                    // Over the limit: for example, 203 characters give leftStr "-3" and a counter
                    // of "-3/200" with "-3" in red, and both buttons are disabled.
                    if (textNum > maxNum) {
                        String leftStr = (maxNum - textNum) + "";
                        SpannableString ss = new SpannableString(leftStr + rightStr);
                        ss.setSpan(fcs, 0, leftStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        feedBackTipsTv.setText(ss);
                        feedBackSubmitTv.setEnabled(false);
                        submitTv.setEnabled(false);
                    } else {
                        // Within the limit the counter is plain; "4/200" keeps the buttons
                        // disabled and "5/200" enables them.
                        feedBackTipsTv.setText(textNum + rightStr);
                        if (textNum >= minNum) {
                            feedBackSubmitTv.setEnabled(true);
                            submitTv.setEnabled(true);
                        } else {
                            feedBackSubmitTv.setEnabled(false);
                            submitTv.setEnabled(false);
                        }
                    }
                } else {
                    // Empty text disables both buttons.
                    feedBackSubmitTv.setEnabled(false);
                    submitTv.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_normal_back://返回
                onBackPressed();
                break;
            // The title-bar button and the bottom button send the same request, and their enabled
            // states are always set together.
            case R.id.tv_normal_save://提交
            case R.id.tv_submit://提交
                Map<String, String> params = new HashMap<>();
                params.put("user_id", IndianaData.getInstance().getUserInfo().getId());
                // The content is sent exactly as typed, after the emoji filter has run on it.
                params.put("content", feedBackEt.getText().toString());
                params.put("source", "1");
                okHttpManager.httpRequest(2060, true, params, false, BaseResult.class, true, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPostHandle(int requestType, Object response, boolean error, int curpage, Object extraData, Object extraEventData) {
        super.onPostHandle(requestType, response, error, curpage, extraData, extraEventData);
        if (error) {
            bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
        } else if (response == null) {
            bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
        } else {
            if (2060 == requestType) {
                BaseResult br = (BaseResult) response;
                if (br.getReturnCode() == 0) {
                    // On success a toast is shown, and bHandler closes the screen 500 ms later.
                    bSuperToast.setText("反馈意见成功！").show();
                    bHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onBackPressed();
                        }
                    }, 500);
                } else {
                    // A non-zero return code shows the server's message and keeps the screen open,
                    // so the text can be sent again.
                    bSuperToast.setText(br.getResMsg()).show();
                }
            }
        }
    }

    /**
     * Receives messages from EmojiFilter; only MSG_REFUSED is acted on, with a toast, and other
     * codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EmojiFilter.MSG_REFUSED:
                    bSuperToast.setText("非法输入...").show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
