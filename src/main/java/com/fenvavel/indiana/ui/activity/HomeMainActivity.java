/*
 * Main screen whose three tabs switch fragments in one container. initViews adds each fragment
 * hidden, or reuses the one the FragmentManager kept under its tag after recreation. showTab then
 * hides the current fragment, shows the chosen one and marks its tab selected. tabs, fragments and
 * TAGS share the index order home, announce, mine, and current holds the shown index, which is -1
 * before the first showTab. The back key goes to the shown fragment first.
 */
package com.fenvavel.indiana.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.base.BaseFragment;
import com.fenvavel.indiana.ui.fragment.AnnounceWebFragment;
import com.fenvavel.indiana.ui.fragment.HomeWebFragment;
import com.fenvavel.indiana.ui.fragment.MineFragment;

/**
 * 主界面：首页、最新揭晓、我的三个标签。三个页面先隐藏加入，再显示选中的那个，
 * 显示时页面的 onHiddenChanged(false) 加载数据。
 */
public class HomeMainActivity extends BaseActivity implements View.OnClickListener {

    private static final String[] TAGS = {"home", "announce", "mine"};
    private final BaseFragment[] fragments = new BaseFragment[3];
    private TextView[] tabs;
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        tabs = new TextView[]{(TextView) findViewById(R.id.tv_tab_home),
                (TextView) findViewById(R.id.tv_tab_announce), (TextView) findViewById(R.id.tv_tab_mine)};
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // 重建时沿用保留下来的页面
            fragments[i] = (BaseFragment) fm.findFragmentByTag(TAGS[i]);
            if (fragments[i] == null) {
                fragments[i] = i == 0 ? new HomeWebFragment() : i == 1 ? new AnnounceWebFragment() : new MineFragment();
                ft.add(R.id.fl_home_content, fragments[i], TAGS[i]);
            }
            // Every fragment, restored ones included, is hidden here, so showTab(0) is the only
            // show and exactly one tab is visible after setup.
            ft.hide(fragments[i]);
        }
        ft.commit();
        showTab(0);
    }

    @Override
    protected void initEvents() {
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    /**
     * 隐藏当前页面，显示选中的页面
     */
    private void showTab(int index) {
        // Clicking the tab that is already shown does nothing, so its fragment is not shown again
        // and does not reload.
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments[current]);
        }
        // The new fragment is shown in the same transaction that hides the old one, so both
        // changes are committed together.
        ft.show(fragments[index]).commit();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        current = index;
    }

    @Override
    public void onBackPressed() {
        // 当前页面先在网页历史中后退，没有可退的才离开
        if (current >= 0 && fragments[current].onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
