/*
 * Shows one red packet's amount, name, end time and use rule. The data comes from a JSON string
 * passed in the intent extra "redPacketJson" and parsed with Gson. This screen sends no requests
 * of its own; onPostHandle only turns a failed or empty response into a toast. The back button
 * returns to the previous screen.
 */
package com.fenvavel.indiana.ui.activity.red;

import android.content.Intent;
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
import com.fenvavel.indiana.bean.red.RedPacketEntity;
import com.fenvavel.indiana.ui.myview.PriceTextView;
import com.fenvavel.indiana.utils.L;
import com.google.gson.Gson;

public class RedPacketDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;
    private TextView submitTv;
    private ImageView settingIv;
    private PriceTextView redPricePtv;
    private TextView redNameTv;
    private TextView redTimeTv;
    private TextView redRuleTv;

    /**
     * Parsed from the intent; it is null when the extra is missing, in which case the text views
     * keep their layout defaults.
     */
    private RedPacketEntity redPacketEntity;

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
        setContentView(R.layout.activity_red_packet_detail);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        titleTv = (TextView) findViewById(R.id.tv_normal_title);
        settingIv = (ImageView) findViewById(R.id.iv_normal_setting);
        submitTv = (TextView) findViewById(R.id.tv_normal_save);
        // Logs the raw JSON before parsing, so a parse failure can be matched to its input.
        L.e("redPacketJson:" + getIntent().getStringExtra("redPacketJson"));
        // Gson returns null for a null string, and the check below covers that case.
        redPacketEntity = new Gson().fromJson(getIntent().getStringExtra("redPacketJson"), RedPacketEntity.class);
        redPricePtv = (PriceTextView) findViewById(R.id.ptv_red_detail_price);
        redNameTv = (TextView) findViewById(R.id.tv_red_detail_name);
        redTimeTv = (TextView) findViewById(R.id.tv_red_detail_time);
        redRuleTv = (TextView) findViewById(R.id.tv_red_detail_rule);
        if (redPacketEntity != null) {
            redPricePtv.setPriceText(redPacketEntity.getT_ext_money());
            redNameTv.setText(redPacketEntity.getT_name());
            redTimeTv.setText(redPacketEntity.getEnd_time());
            redRuleTv.setText(redPacketEntity.getUse_rule());
        }
        initTitle();
    }

    /**
     * Only the title is used on this screen; the save button and the settings icon are hidden.
     */
    private void initTitle() {
        titleTv.setText("红包详情");
        submitTv.setVisibility(View.GONE);
        settingIv.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_normal_back).setOnClickListener(this);//返回
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_normal_back://返回
                onBackPressed();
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
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the image-picking request code with a successful result. The chosen paths
        // are joined one per line, so two paths a and b give "a\nb\n", which is shown in the rule
        // text view.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // 选择图片返回
            mSelectPath = data.getStringArrayListExtra("select_result");
            StringBuilder sb = new StringBuilder();
            for (String p : mSelectPath) {
                sb.append(p);
                sb.append("\n");
            }
            redRuleTv.setText(sb.toString());
        }
    }
}
