/*
 * Builds the account screen: it shows the user's name, avatar and coin balance from the shared
 * IndianaData singleton, and sends taps on each row to a detail activity or, for most rows when no
 * one is logged in, to QuickLoginActivity. onResume asks the server for user data with request
 * 2058, and refreshUI redraws from the singleton. When that reply carries a different balance,
 * onPostHandle writes it back into the singleton and redraws. The customer-service row fetches
 * contact data with request 2064 once, builds a popup from it and keeps it, so later taps only
 * show the popup again. The popup is built with this fragment as its listener, so taps inside it
 * come back to onClick.
 */
package com.fenvavel.indiana.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseFragment;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.call.CallEntity;
import com.fenvavel.indiana.bean.call.CallResult;
import com.fenvavel.indiana.bean.user.UserResult;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.activity.QuickLoginActivity;
import com.fenvavel.indiana.ui.activity.UserInfo2Activity;
import com.fenvavel.indiana.ui.activity.red.RedPacketActivity;
import com.fenvavel.indiana.ui.activity.user.IndianaRecordActivity;
import com.fenvavel.indiana.ui.activity.user.RechargeActivity;
import com.fenvavel.indiana.ui.activity.user.RechargeRecordActivity;
import com.fenvavel.indiana.ui.activity.user.UserAddressActivity;
import com.fenvavel.indiana.ui.activity.user.UserQuestionActivity;
import com.fenvavel.indiana.ui.activity.user.UserSettingActivity;
import com.fenvavel.indiana.ui.activity.user.WinningRecordActivity;
import com.fenvavel.indiana.ui.myview.CallCustomerPopupWindow;
import com.fenvavel.indiana.ui.myview.RoundImageView;
import com.fenvavel.indiana.utils.L;
import com.fenvavel.indiana.utils.MyValueFix;
import com.fenvavel.indiana.utils.StrUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class MineFragment extends BaseFragment implements OnClickListener {
	private View mView;
	private Context ctx;
	/**
	 * 服务请求对象
	 */
	protected OkHttpManager okHttpManager;
	/**
	 * 用户头像
	 */
	private RoundImageView userHeadRiv;
	/**
	 * 用户姓名
	 */
	private TextView userNameTv;
	/**
	 * 设置
	 */
	private ImageView normalSettingIv;
	/**
	 * 用户信息
	 */
	private RelativeLayout userInfoRl;
	/**
	 * 我参与的夺宝
	 */
	private RelativeLayout userIndianaRl;
	/**
	 * 中奖记录
	 */
	private RelativeLayout userWinningRl;
	/**
	 * 收货地址
	 */
	private RelativeLayout userAddressRl;
	/**
	 * 夺宝币余额（充值）
	 */
	private RelativeLayout userBalanceRl;
	/**
	 * 夺宝币 余额
	 */
	private TextView userBalanceTv;
	/**
	 * 充值记录
	 */
	private RelativeLayout userRechargeRecordRl;
	/**
	 * 客服
	 */
	private RelativeLayout customerServiceRl;
	/**
	 * 红包
	 */
	private RelativeLayout userRedPacketsRl;
	/**
	 * 问题与建议
	 */
	private RelativeLayout userProblemRl;
	private ImageView userNextIv;
	private IWXAPI wxApi;
	private int shareType = 1;
	/**
	 * Holds the balance text last drawn; refreshUI replaces an empty value with "0.0" before
	 * building the coloured label.
	 */
	private String balanceStr = "0";
	/**
	 * leftStr and rightStr wrap the balance, and leftStr.length() is where the red span starts, so
	 * editing either string moves the coloured range with it.
	 */
	private final String leftStr = "夺宝币(余额 ";
	private final String rightStr = " )";
	
	/** 菜单popupWindow */
	private CallCustomerPopupWindow callCustomerPopupWindow;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ctx is set only here and is used for intents and analytics in onClick, so click handling
		// relies on onCreateView having run first.
		ctx = getActivity();
		mView = inflater.inflate(R.layout.fragment_mine, container, false);
		// The manager is bound to the base class's bHandler, and onPostHandle below reads the
		// request types this fragment sends, 2058 and 2064.
		okHttpManager = new OkHttpManager(getActivity(), bHandler);
		// The Tencent instance must exist before joinQQGroup runs; that method is reached only
		// from the popup, which appears after this view is created.
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getActivity());
		// initView must come before initEvents, because initEvents calls setOnClickListener on the
		// fields that initView fills, and the reverse order would throw a NullPointerException.
		initView();
		initEvents();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The balance query is sent only when logged in, since it needs the user id from the
		// stored user info.
		if (IndianaData.getInstance().hasLogin()) {
			Map<String, String> params = new HashMap<>();
			params.put("user_id", IndianaData.getInstance().getUserInfo()
					.getId());
			okHttpManager.httpRequest(2058, true, params,
					false, UserResult.class, false, false);
		}
		// The screen is drawn at once from cached data, without waiting for the reply; if the
		// server balance differs, onPostHandle draws it a second time.
		refreshUI();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initView() {
		mView.findViewById(R.id.iv_normal_back).setVisibility(View.GONE);
		((TextView) mView.findViewById(R.id.tv_normal_title)).setText("我的");
		userHeadRiv = (RoundImageView) mView.findViewById(R.id.riv_user_head);
		userNameTv = (TextView) mView.findViewById(R.id.tv_user_name);
		userNextIv = (ImageView) mView.findViewById(R.id.iv_user_next);
		userBalanceTv = (TextView) mView.findViewById(R.id.tv_user_balance);
		userInfoRl = (RelativeLayout) mView.findViewById(R.id.rl_user_info);
		customerServiceRl = (RelativeLayout) mView
				.findViewById(R.id.rl_customer_service);
		userProblemRl = (RelativeLayout) mView
				.findViewById(R.id.rl_user_problem);
		userAddressRl = (RelativeLayout) mView
				.findViewById(R.id.rl_user_address);
		userWinningRl = (RelativeLayout) mView
				.findViewById(R.id.rl_user_winning);
		userIndianaRl = (RelativeLayout) mView
				.findViewById(R.id.rl_user_indiana);
		userBalanceRl = (RelativeLayout) mView
				.findViewById(R.id.rl_user_balance);
		userRedPacketsRl = (RelativeLayout) mView
				.findViewById(R.id.rl_user_red_packets);
		userRechargeRecordRl = (RelativeLayout) mView
				.findViewById(R.id.rl_user_recharge_record);
		userBalanceRl = (RelativeLayout) mView.findViewById(R.id.rl_user_balance);
		normalSettingIv = (ImageView) mView.findViewById(R.id.iv_normal_setting);
	}

	private void initEvents() {
		customerServiceRl.setOnClickListener(this);
		userProblemRl.setOnClickListener(this);
		userAddressRl.setOnClickListener(this);
		userIndianaRl.setOnClickListener(this);
		userBalanceRl.setOnClickListener(this);
		userWinningRl.setOnClickListener(this);
		userRedPacketsRl.setOnClickListener(this);
		userRechargeRecordRl.setOnClickListener(this);
		userInfoRl.setOnClickListener(this);
		normalSettingIv.setOnClickListener(this);
		mView.findViewById(R.id.iv_normal_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A single Intent is made per click; each branch sets only its target class, so no extras
		// reach the opened activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		// Most rows follow one pattern: log an analytics event, then open the row's screen if
		// logged in and QuickLoginActivity otherwise. For example, a logged-out tap here opens
		// login, not RechargeActivity.
		case R.id.rl_user_balance:
			MobclickAgent.onEvent(ctx, "onClick", "my_head");
			if (IndianaData.getInstance().hasLogin()) {
				intent.setClass(ctx, RechargeActivity.class);
			} else {
				intent.setClass(ctx, QuickLoginActivity.class);
			}
			getActivity().startActivity(intent);
			break;
		case R.id.iv_normal_back:
			getActivity().onBackPressed();
			break;
		case R.id.rl_user_info:
			MobclickAgent.onEvent(ctx, "onClick", "my_set");
			if (IndianaData.getInstance().hasLogin()) {
				intent.setClass(ctx, UserInfo2Activity.class);
				getActivity().startActivity(intent);
			} else {
				intent.setClass(ctx, QuickLoginActivity.class);
				getActivity().startActivity(intent);
			}

			break;
		case R.id.rl_user_red_packets:
			MobclickAgent.onEvent(ctx, "onClick", "my_head");
			if (IndianaData.getInstance().hasLogin()) {
				intent.setClass(ctx, RedPacketActivity.class);
			} else {
				intent.setClass(ctx, QuickLoginActivity.class);
			}
			getActivity().startActivity(intent);
			break;
		case R.id.rl_user_recharge_record:
			MobclickAgent.onEvent(ctx, "onClick", "my_head");
			if (IndianaData.getInstance().hasLogin()) {
				intent.setClass(ctx, RechargeRecordActivity.class);
			} else {
				intent.setClass(ctx, QuickLoginActivity.class);
			}
			getActivity().startActivity(intent);
			break;
		case R.id.rl_user_indiana:
			MobclickAgent.onEvent(ctx, "onClick", "my_task");
			if (IndianaData.getInstance().hasLogin()) {
				intent.setClass(ctx, IndianaRecordActivity.class);
				getActivity().startActivity(intent);
			} else {
				intent.setClass(ctx, QuickLoginActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.rl_user_winning:
			MobclickAgent.onEvent(ctx, "onClick", "personal_share");
			if (IndianaData.getInstance().hasLogin()) {
				intent.setClass(ctx, WinningRecordActivity.class);
				getActivity().startActivity(intent);
			} else {
				intent.setClass(ctx, QuickLoginActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.rl_user_address:
			MobclickAgent.onEvent(ctx, "onClick", "my_collection");
			if (IndianaData.getInstance().hasLogin()) {
				intent.setClass(ctx, UserAddressActivity.class);
				getActivity().startActivity(intent);
			} else {
				intent.setClass(ctx, QuickLoginActivity.class);
				getActivity().startActivity(intent);
			}
			break;
		// This row skips the login check, so UserQuestionActivity opens for logged-out users too.
		case R.id.rl_user_problem:
			MobclickAgent.onEvent(ctx, "onClick", "my_head");
			intent.setClass(ctx, UserQuestionActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.rl_customer_service:
			// On the first tap the popup is null, so request 2064 is sent and onPostHandle builds
			// and shows the popup. Later taps show the stored popup and reuse mCallEntity without
			// calling the server again.
			if (callCustomerPopupWindow == null) {
				okHttpManager.httpRequest(2064, true, new HashMap<String, String>(), true, CallResult.class, true, false);
			} else {
				// 显示窗口
				callCustomerPopupWindow.showAtLocation(mView,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
			
			break;
		case R.id.iv_normal_setting:
			MobclickAgent.onEvent(ctx, "onClick", "my_head");
			if (IndianaData.getInstance().hasLogin()) {
				intent.setClass(ctx, UserSettingActivity.class);
			} else {
				intent.setClass(ctx, QuickLoginActivity.class);
			}
			getActivity().startActivity(intent);
			break;
		// These ids are not wired in initEvents; the popup is built with this fragment as its
		// second argument, and mCallEntity is assigned just before that in onPostHandle.
		case R.id.tv_join_qq:
			MobclickAgent.onEvent(ctx, "onClick", "my_head");
			// The built-in key is used only when the server's qq_group value is empty.
			String key = "YOUR_QQ_GROUP_KEY";
			if (StrUtil.isNotEmpty(mCallEntity.getQq_group())) {
				key = mCallEntity.getQq_group();
			}
			if (!joinQQGroup(key)) {
				bSuperToast.setText("未安装手Q或安装的版本不支持").show();
			}
			break;
		case R.id.ll_call_customer:
			MobclickAgent.onEvent(ctx, "onClick", "my_head");
			
			try {
				// ACTION_CALL dials at once; if the app lacks call permission, startActivity
				// throws and the catch shows a toast instead of crashing.
				Intent callIntent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + mCallEntity.getTelephone()));
				startActivity(callIntent); // 拨打客服电话
			} catch (Exception e) {
				bSuperToast.setText("获取拨打电话权限失败，无法拨打电话。").show();
			}
			break;
		default:
			break;
		}
	}

	/** QQ接口 */
	public Tencent mTencent;

	/** 
	 * 加入QQ群 
	 */
	public boolean joinQQGroup(String key) {
		// Returns the Tencent SDK's result; onClick shows the "not installed or unsupported" toast
		// when it is false.
		return mTencent.joinQQGroup(getActivity(), key);
	}
	
	@Override
	protected void onPostHandle(int requestType, Object response,
			boolean error, int curpage, Object extraData, Object extraEventData) {
		// The base handler runs first; the branches below are tested in order: transport error,
		// then null body, then the request type.
		super.onPostHandle(requestType, response, error, curpage, extraData,
				extraEventData);
		if (error) {
			bSuperToast.setText(getResources().getString(R.string.abnormal))
					.show();
		} else if (response == null) {
			bSuperToast.setText(getResources().getString(R.string.datafailure))
					.show();
		} else if (2058 == requestType) {
			UserResult ur = (UserResult) response;
			// A non-zero return code is ignored without a message, and the cached balance stays as
			// it was.
			if (ur.getReturnCode() == 0) {
				// Only a changed balance triggers a write and redraw. For example, cached "10" and
				// server "12" give setBalance("12"), setUserInfo and refreshUI, while equal
				// strings do nothing. The cached balance must be non-null, since equals is called
				// on it.
				if (!IndianaData.getInstance().getUserInfo().getBalance()
						.equals(ur.getObj().getBalance())) {
					IndianaData.getInstance().getUserInfo()
							.setBalance(ur.getObj().getBalance());
					// The same user object is passed back so the singleton's own setter runs with
					// the new balance.
					IndianaData.getInstance().setUserInfo(
							IndianaData.getInstance().getUserInfo());
					refreshUI();
				}
			}
		} else if (requestType == 2064) {
			CallResult cr = (CallResult) response;
			// With no contact data the popup stays null, so the next tap on the customer-service
			// row sends request 2064 again.
			if (cr.getObj() == null) {
				bSuperToast.setText(getResources().getString(R.string.datafailure))
				.show();
			} else {
				mCallEntity = cr.getObj();
				// 实例化popupwindow
				callCustomerPopupWindow = new CallCustomerPopupWindow(getActivity(), this);
				callCustomerPopupWindow.getMenuTv()[0].setText(mCallEntity
						.getDesc_qq_group());
				callCustomerPopupWindow.getMenuTv()[1].setText(mCallEntity
						.getDesc_telephone());
				callCustomerPopupWindow.getMenuTv()[2]
						.setText(mCallEntity.getWork_time());

				// 显示窗口
				callCustomerPopupWindow.showAtLocation(mView,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		}
	}
	/**
	 * Filled only by a successful 2064 reply, and read by the QQ and call taps that come from the
	 * popup.
	 */
	private CallEntity mCallEntity;
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Observer callback from java.util.Observable: it logs the payload as JSON, then redraws the
	 * screen from the singleton.
	 */
	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		L.e("登录刷新" + new Gson().toJson(data));
		refreshUI();
	}

	@Override
	public void refreshUI() {
		// The avatar is reset to the default in both branches, so an old image is replaced before
		// the optional load at the end.
		if (!IndianaData.getInstance().hasLogin()) {
			userHeadRiv.setImageResource(R.drawable.default_head_bg);
			userNameTv.setText("未登录");
		} else {
			userHeadRiv.setImageResource(R.drawable.default_head_bg);
			userNameTv.setText(IndianaData.getInstance().getUserInfo()
					.getUserName());
		}
		// The balance is read from the stored user info whether or not anyone is logged in.
		balanceStr = IndianaData.getInstance().getUserInfo().getBalance();
		if (StrUtil.isEmpty(balanceStr)) {
			balanceStr = "0.0";
		}
		// For balance "25" the text is "夺宝币(余额 25 )". leftStr is 7 characters long, so the red
		// span covers indexes 7 to 9, only the digits.
		SpannableString sb = new SpannableString(leftStr + balanceStr
				+ rightStr);
		sb.setSpan(new ForegroundColorSpan(Color.RED), leftStr.length(),
				leftStr.length() + balanceStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		userBalanceTv.setText(sb);
		// The remote avatar is loaded only for a non-empty URL; otherwise the default drawable set
		// above stays.
		if (StrUtil.isNotEmpty(IndianaData.getInstance().getUserInfo()
				.getImgUrl())) {
			ImageLoader.getInstance().displayImage(
					IndianaData.getInstance().getUserInfo().getImgUrl(),
					userHeadRiv,
					MyValueFix.getInstance().imageOptions(null));
		}
	}
}
