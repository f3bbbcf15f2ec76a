/*
 * Lists the available red packets that the host RedPacketActivity holds in availableList, and
 * never fetches them itself. initView gives that list to a RedPacketAdapter. refreshUI switches
 * the empty-state panels by the list's size and tells the adapter to redraw. Tapping a row sends
 * that packet as JSON to RedPacketDetailActivity, and the empty page's back-home link opens
 * HomeMainActivity.
 */
package com.fenvavel.indiana.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseFragment;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.activity.HomeMainActivity;
import com.fenvavel.indiana.ui.activity.adapter.RedPacketAdapter;
import com.fenvavel.indiana.ui.activity.red.RedPacketActivity;
import com.fenvavel.indiana.ui.activity.red.RedPacketDetailActivity;
import com.fenvavel.indiana.utils.L;
import com.google.gson.Gson;

public class RedAvailableFragment extends BaseFragment implements OnClickListener {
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
    
    /** 无结果显示页面  */
    private View noResult;
    /**
     * Three alternative empty-state panels; refreshUI shows only noRedPacket and always hides the
     * other two.
     */
    private LinearLayout noRedPacket;
    private LinearLayout noShopNetwork;
    private LinearLayout noShopInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_red_available, container,
                false);
        okHttpManager = new OkHttpManager(getActivity(), bHandler);
        // initView runs first because initEvents attaches the item listener to mlistView, which
        // initView assigns.
        initView();
        initEvents();
        return mRootView;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void initEvents() {
        mRootView.findViewById(R.id.tv_back_home).setOnClickListener(this);
        mlistView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            	L.e("" + position);
            	Intent it = new Intent(getActivity(), RedPacketDetailActivity.class);
            	// The row position indexes availableList directly, so the adapter's rows must keep
            	// that list's order. The detail screen receives the packet as a JSON string under
            	// "redPacketJson".
            	it.putExtra("redPacketJson", new Gson().toJson(getRedPacketActivity().availableList.get(position)));
            	startActivity(it);
            }
        });
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void refreshUI() {
    	// Both panels use the same test: a size of 0 makes them VISIBLE, and a size of 3 makes
    	// them GONE.
    	noResult.setVisibility(getRedPacketActivity().availableList.size() == 0 ? View.VISIBLE : View.GONE);
    	noRedPacket.setVisibility(getRedPacketActivity().availableList.size() != 0 ? View.GONE : View.VISIBLE);
    	noShopNetwork.setVisibility(View.GONE);
    	noShopInfo.setVisibility(View.GONE);
        // The null check covers calls made before onCreateView has built the adapter.
        if (redPacketAdapter != null)
            redPacketAdapter.notifyDataSetChanged();
    	super.refreshUI();
    }

    private RedPacketActivity getRedPacketActivity() {
        // Each list access goes through this cast, so the fragment only works inside
        // RedPacketActivity, and any other host throws ClassCastException.
        return ((RedPacketActivity) getActivity());
    }

    private void initView() {
        noResult = mRootView.findViewById(R.id.rl_no_find_result);
        noRedPacket = (LinearLayout) mRootView.findViewById(R.id.ll_no_red_packet);
        noShopNetwork = (LinearLayout) mRootView.findViewById(R.id.ll_no_shop_network);
        noShopInfo = (LinearLayout) mRootView.findViewById(R.id.ll_no_shop_info);
        mlistView = (ListView) mRootView.findViewById(R.id.lv_red_available);
        redPacketAdapter = new RedPacketAdapter(getActivity());
        // The adapter is given the activity's availableList, the same list onItemClick reads by
        // position.
        redPacketAdapter.setList(getRedPacketActivity().availableList);
        mlistView.setAdapter(redPacketAdapter);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back_home:
			Intent it = new Intent(getRedPacketActivity(), HomeMainActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
}
