/*
 * Shows the host RedPacketActivity's used packets in the same list layout as the available tab.
 * The data comes from the activity's usedList, given to a RedPacketAdapter in initView. refreshUI
 * only notifies that adapter, and a row tap only logs its position. The cast in
 * getRedPacketActivity ties this fragment to RedPacketActivity as host.
 */
package com.fenvavel.indiana.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseFragment;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.activity.adapter.RedPacketAdapter;
import com.fenvavel.indiana.ui.activity.red.RedPacketActivity;
import com.fenvavel.indiana.utils.L;

public class RedUsedFragment extends BaseFragment {
    /**
     * 布局对象
     */
    private View mRootView;
    private ListView mlistView;
    private RedPacketAdapter redPacketAdapter;

    /**
     * 服务请求对象
     */
    private OkHttpManager okHttpManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The available tab's layout is reused; its empty-state panels are left as the layout
        // defines them.
        mRootView = inflater.inflate(R.layout.fragment_red_available, container,
                false);
        okHttpManager = new OkHttpManager(getActivity(), bHandler);
        initView();
        // initEvents depends on mlistView, which initView assigns, so this order must hold.
        initEvents();
        return mRootView;
    }

    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void refreshUI() {
    	super.refreshUI();
        // Skips the redraw if the view, and so the adapter, has not been created yet.
        if (redPacketAdapter != null)
            redPacketAdapter.notifyDataSetChanged();
    }

    private RedPacketActivity getRedPacketActivity() {
        return ((RedPacketActivity) getActivity());
    }

    private void initEvents() {

        mlistView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Row taps are logged and nothing else.
                L.e("" + position);
            }
        });
    }

    private void initView() {
        mlistView = (ListView) mRootView.findViewById(R.id.lv_red_available);
        redPacketAdapter = new RedPacketAdapter(getActivity());
        // The rows come from the activity's usedList; an empty list gives an empty ListView, with
        // no placeholder set by this class.
        redPacketAdapter.setList(getRedPacketActivity().usedList);
        mlistView.setAdapter(redPacketAdapter);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
