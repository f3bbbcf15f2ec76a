/*
 * Shows the user's red packets in three tabs (available, used, overdue), using a ViewPager with a
 * slider under the tab labels. Tapping a label and swiping a page both go through selectPage. It
 * highlights the label, moves the slider, changes the page and requests that tab's data. Each
 * request (code 2057) carries the tab index as its type. onPostHandle writes the returned counts
 * into the labels, replaces one of the three lists and asks every fragment to refresh. curr_page
 * is the shared state that ties together the slider position, the pager page and the fallback
 * choice of list.
 */
package com.fenvavel.indiana.ui.activity.red;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.base.BaseFragment;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.red.RedPacketEntity;
import com.fenvavel.indiana.bean.red.RedPacketResult;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.activity.adapter.RedFragmentPageAdapter;
import com.fenvavel.indiana.ui.fragment.RedAvailableFragment;
import com.fenvavel.indiana.ui.fragment.RedOverdueFragment;
import com.fenvavel.indiana.ui.fragment.RedUsedFragment;
import com.fenvavel.indiana.ui.myview.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPacketActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;
    private TextView submitTv;
    private ImageView settingIv;
    /**
     * Tab labels, indexed the same way as fragments and as the request type: 0 is available, 1 is
     * used, 2 is overdue.
     */
    public TextView[] mBtns;
    private ViewPager redPacketVp;
    private BaseFragment[] fragments;
    private OkHttpManager okHttpManager;
    private CustomDialog customDialog;
    private CustomDialog.Builder mBuilder;
    /**
     * Width of one tab in pixels, equal to the screen width divided by the tab count; tab i starts
     * at x = offset * i.
     */
    private int offset;//偏移量
    /**
     * Index of the tab shown; it starts at its default of 0, so the first request is for the
     * available tab.
     */
    private int curr_page;//当前页
    private int mScreenWidth;//屏幕宽度
    private ImageView navigationSlider;//导航滑块
    private RedPacketEntity redPacketEntity;
    /**
     * These lists are cleared and refilled in place on each matching response and are never
     * reassigned.
     */
    public final List<RedPacketEntity> availableList = new ArrayList<>();//可用红包
    public final List<RedPacketEntity> usedList = new ArrayList<>();//已用红包
    public final List<RedPacketEntity> overdueList = new ArrayList<>();//过期红包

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
        setContentView(R.layout.activity_red_packet);
        // The screen width must be read before initViews, because the slider width and offset are
        // derived from it there.
        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //窗口的宽度
        mScreenWidth = dm.widthPixels;
        // Responses to requests made through this manager come back through bHandler into
        // onPostHandle.
        okHttpManager = new OkHttpManager(this, bHandler);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        titleTv = (TextView) findViewById(R.id.tv_normal_title);
        settingIv = (ImageView) findViewById(R.id.iv_normal_setting);
        submitTv = (TextView) findViewById(R.id.tv_normal_save);
        mBtns = new TextView[3];
        mBtns[0] = (TextView) findViewById(R.id.tv_red_packet_available);
        mBtns[1] = (TextView) findViewById(R.id.tv_red_packet_used);
        mBtns[2] = (TextView) findViewById(R.id.tv_red_packet_overdue);
        redPacketVp = (ViewPager) findViewById(R.id.vp_red_packet);
        fragments = new BaseFragment[3];
        fragments[0] = new RedAvailableFragment();
        fragments[1] = new RedUsedFragment();
        fragments[2] = new RedOverdueFragment();
        //导航栏
        navigationSlider = (ImageView) findViewById(R.id.iv_navigation_slider);
        // Example: on a 1080 px wide screen with three tabs, the slider is 360 px wide and offset
        // is 360.
        navigationSlider.getLayoutParams().width = mScreenWidth / fragments.length;//滑块宽度
        offset = mScreenWidth / fragments.length;//偏移量
        Matrix mMatrix = new Matrix();
        mMatrix.postTranslate(offset, 0);
        navigationSlider.setImageMatrix(mMatrix);
        // Swipes reach selectPage through onPageSelected, the same path that label taps take.
        redPacketVp.setAdapter(new RedFragmentPageAdapter(getSupportFragmentManager(), fragments));
        redPacketVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                //切换选项卡
                selectPage(index);
            }
        });
        initTitle();
        // Loads tab 0 on start, since curr_page still has its default value.
        getDate(curr_page);//获取数据
    }

    private void initTitle() {
        titleTv.setText("我的红包");
        submitTv.setVisibility(View.GONE);
        submitTv.setText("提交");
        settingIv.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_normal_back).setOnClickListener(this);//返回
        for (int i = 0; i < mBtns.length; i++) {
            mBtns[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_red_packet_available://可用
                selectPage(0);
                break;
            case R.id.tv_red_packet_used://已用
                selectPage(1);
                break;
            case R.id.tv_red_packet_overdue://过期
                selectPage(2);
                break;
            case R.id.iv_normal_back://返回
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 切换选项卡
     */
    private void selectPage(int page) {
        // Does nothing when the tab is already current, so repeated taps on the same label send no
        // request.
        if (page != curr_page) {
            for (int i = 0; i < mBtns.length; i++) {
                mBtns[i].setSelected(i == page);
            }
            //请求数据
            getDate(page);
            // Slides from the old tab's x to the new one's; with offset 360, moving from tab 0 to
            // tab 2 animates 0 to 720 px over 300 ms, and fillAfter keeps the slider at 720.
            Animation animation = new TranslateAnimation(offset * curr_page, offset * page, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(300);
            navigationSlider.startAnimation(animation);//开始动画
            redPacketVp.setCurrentItem(page);
            // Updated last, because the animation above needs the old index as its start position.
            curr_page = page;
        }
    }

    /**
     * 获取数据
     */
    private void getDate(int page) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", IndianaData.getInstance().getUserInfo().getId());
        // The type is the tab index as text, for example "1" for the used tab.
        map.put("type", page + "");
        okHttpManager.httpRequest(2057, true, map, false, RedPacketResult.class, true, false);
    }

    @Override
    protected void onPostHandle(int requestType, Object response, boolean error, int curpage, Object extraData, Object extraEventData) {
        super.onPostHandle(requestType, response, error, curpage, extraData, extraEventData);
        if (error) {
            // A network error or an empty response only shows a fixed string; no label or list is
            // touched.
            bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
        } else if (response == null) {
            bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
        } else {
            if (2057 == requestType) {
                RedPacketResult rpe = (RedPacketResult) response;
                if (rpe.getReturnCode() == 0) {
                    if (rpe.getObj() != null) {
                        // Counts for all three tabs arrive with every successful response and
                        // rewrite every label, for example "可用(3)" for three unused packets.
                        mBtns[0].setText("可用(" + rpe.getObj().getUnused() + ")");
                        mBtns[1].setText("已用(" + rpe.getObj().getUsed() + ")");
                        mBtns[2].setText("过期(" + rpe.getObj().getOverdue() + ")");
                    }
                    if (rpe.getList() != null) {
                        // An empty list is the list of the tab that was asked for.
                        int type = rpe.getList().size() > 0 ? rpe.getList().get(0).getStatus() : curr_page;
                        // The list is routed by the status of its first entry; when the list is
                        // empty, curr_page decides instead, so an empty reply on the used tab
                        // clears usedList. A status outside 0 to 2 changes no list.
                        switch (type) {
                            case 0:
                                availableList.clear();
                                availableList.addAll(rpe.getList());
                                break;
                            case 1:
                                usedList.clear();
                                usedList.addAll(rpe.getList());
                                break;
                            case 2:
                                overdueList.clear();
                                overdueList.addAll(rpe.getList());
                                break;
                        }
                    }
                    // All three fragments refresh after every successful response, even when only
                    // one list changed.
                    fragments[0].refreshUI();
                    fragments[1].refreshUI();
                    fragments[2].refreshUI();
                } else {
                    // A non-zero return code shows the server's message and leaves the lists and
                    // labels as they were.
                    bSuperToast.setText(rpe.getResMsg()).show();
                }
            }
        }
    }
}
