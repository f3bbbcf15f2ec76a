/*
 * Lets a logged-in user top up their balance: they type an amount, may pick a bonus ticket, and a
 * payment request is sent whose string reply is opened in SelectPayWebActivity. On each resume the
 * user's tickets are fetched (request 2062) into ticketList, and each amount change filters them
 * into availableTicketList, rebuilds the picker labels and updates the payment and arrival totals.
 * Recharge sends request 2059 when the pay type shows the first menu entry. Otherwise it checks
 * the linked account (2066), which may lead to 2067 for an account id, a real-name dialog whose
 * submit sends 2068, and finally the payment request 2065. Every reply arrives in onPostHandle,
 * keyed by request number.
 */
package com.fenvavel.indiana.ui.activity.user;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.BaseResult;
import com.fenvavel.indiana.bean.red.RedPacketEntity;
import com.fenvavel.indiana.bean.red.RedPacketResult;
import com.fenvavel.indiana.bean.sina.IsSinaResult;
import com.fenvavel.indiana.bean.sina.SinaMemEntity;
import com.fenvavel.indiana.bean.sina.SinaResult;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.activity.SelectPayWebActivity;
import com.fenvavel.indiana.ui.myview.CustomDialog;
import com.fenvavel.indiana.ui.myview.RealNameDialog;
import com.fenvavel.indiana.ui.myview.SelectItemPopupWindow;
import com.fenvavel.indiana.ui.myview.SelectPopupWindow;
import com.fenvavel.indiana.ui.myview.WebPayPopupWindow;
import com.fenvavel.indiana.utils.EditInputFilter;
import com.fenvavel.indiana.utils.L;
import com.fenvavel.indiana.utils.StrUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值页面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private TextView rechargeTv;
    private EditText amountEt;
    private LinearLayout rootLl;
    /**
     * paymentAmountTv shows the typed amount and actualArrivalTv shows that amount plus the chosen
     * ticket's extra money, both formatted by df.
     */
    private TextView payTypeTV, redTypeTv, paymentAmountTv, actualArrivalTv;
    private CustomDialog customDialog;
    private Dialog mDialog;

    private LinearLayout llBalanceRecharge;
    private ImageView goBackIv;

    /**
     * Always two decimals with at least one integer digit, e.g. 5 becomes "5.00" and 0.5 becomes
     * "0.50".
     */
    private final DecimalFormat df = new DecimalFormat("#0.00");
    private String userId;
    private String money = "";
    private OkHttpManager okHttpManager;
    private WebView webView;
    /**
     * Pay types offered in the picker; the picker's item ids index into this array, and the first
     * entry is both the default label and the one the recharge branch compares against.
     */
    private String[] menuStr = {
            "苏宁易付宝"
    };
    private SelectPopupWindow menuWindow;
    private WebPayPopupWindow webPayPopupWindow;
    // 选择红包框
    private SelectItemPopupWindow redSelectWindow;
    private String orderNum;
    /**
     * Never set to true in this class, so onBackPressed always takes its navigation branch here.
     */
    private boolean canBack = false;

    private RealNameDialog realNameDialog;
    private SinaMemEntity mSinaEntity;
    // Repeats of 2067 after a refusal, at most three.
    private int sinaCount;
    /**
     * Stays null until a 2062 reply with return code 0 arrives; refreshAmount skips re-filtering
     * while it is null.
     */
    private List<RedPacketEntity> ticketList;

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_recharge);
        mWxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // The manager reports every reply back to this activity's onPostHandle through bHandler,
        // so it must exist before any request in onResume or onClick.
        okHttpManager = new OkHttpManager(this, bHandler);
        initViews();
        initEvents();
        initTitle();
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        ((TextView) findViewById(R.id.tv_normal_title)).setText("充值");
        findViewById(R.id.tv_normal_save).setVisibility(View.GONE);
        findViewById(R.id.iv_normal_setting).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (IndianaData.getInstance().hasLogin()) {
            userId = IndianaData.getInstance().getUserInfo().getId();
            // The same id goes under both key spellings, "userId" and "user_id"; the ticket list
            // it returns replaces ticketList in onPostHandle.
            Map<String, String> body = new HashMap<>();
            body.put("userId", IndianaData.getInstance().getUserInfo().getId());
            body.put("user_id", IndianaData.getInstance().getUserInfo().getId());
            okHttpManager.httpRequest(2062, true, body, false, RedPacketResult.class, true, false);
        }
    }

    /**
     * Called from page JavaScript off the main thread, so the layout change is posted to the UI
     * thread.
     */
    @JavascriptInterface
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Height arrives in density-independent units and is scaled to pixels, e.g. 300 at
                // density 2.0 gives 600 px, with the width set to the full screen.
                webView.setLayoutParams(new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density)));
            }
        });
    }

    @Override
    protected void onDestroy() {
        L.e("界面被杀");
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        rootLl = (LinearLayout) findViewById(R.id.recharge_layout);
        goBackIv = (ImageView) findViewById(R.id.iv_normal_back);
        rechargeTv = (TextView) findViewById(R.id.tv_recharge);
        amountEt = (EditText) findViewById(R.id.et_amount);
        payTypeTV = (TextView) findViewById(R.id.tv_pay_type);

        // Shows the default pay type, which is the same value the recharge branch in onClick
        // compares against.
        if (menuStr != null && menuStr.length > 0) {
            payTypeTV.setText(menuStr[0]);
        }

        llBalanceRecharge = (LinearLayout) findViewById(R.id.ll_balance_recharge);
        redTypeTv = (TextView) findViewById(R.id.tv_red_packet_type);
        paymentAmountTv = (TextView) findViewById(R.id.tv_payment_amount);
        actualArrivalTv = (TextView) findViewById(R.id.tv_actual_arrival);
        webView = (WebView) findViewById(R.id.web_view_yibaopay);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }


    /**
     * Open dialogs are closed first so that a back press never leaves them showing over a finished
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (customDialog != null) {
            customDialog.dismiss();
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Back steps through the WebView's history while it is visible and has history; only then
        // does the activity itself close.
        if (!canBack) {
            if (webView != null && webView.canGoBack() && webView.getVisibility() == View.VISIBLE) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void initEvents() {
        rechargeTv.setOnClickListener(this);
        goBackIv.setOnClickListener(this);
        amountEt.addTextChangedListener(textWatcher);
        payTypeTV.setOnClickListener(this);
        redTypeTv.setOnClickListener(this);

        // 动态设置输入框过滤
        InputFilter inputFilter[] = new InputFilter[1];
        inputFilter[0] = new EditInputFilter();
        amountEt.setFilters(inputFilter);

    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Any non-empty text enables recharge and recomputes totals at once; an empty field
            // just disables the button, leaving the old totals on screen.
            if (amountEt.getText().length() > 0) {

                rechargeTv.setEnabled(true);
                refreshAmount();
            } else {
                rechargeTv.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Recomputes the ticket options and totals for the current text; callers guarantee the text is
     * non-empty before calling.
     */
    private void refreshAmount() {
        if (ticketList != null) {
            screeningAvailableList(amountEt.getText().toString());
        }

        // selectList is rebuilt with "不使用" at index 0, so ticket i of availableTicketList sits at
        // position i + 1, which onItemCallBack relies on.
        selectList.clear();

        selectList.add("不使用");
        for (int i = 0; i < availableTicketList.size(); i++) {
            selectList.add(availableTicketList.get(i).getT_name());
        }
        // Throws if the text does not parse as a number; the input filter set in initEvents is
        // what governs which strings reach here.
        double pay = Double.parseDouble(amountEt.getText().toString());

        // When no ticket, or not the chosen one, qualifies for this amount, the selection falls
        // back to 不使用 and no bonus is added.
        if (availableTicketList.size() == 0 || curr_Ticket != null
                && !StrUtil.compare(amountEt.getText().toString(), curr_Ticket.getT_money())) {
            curr_Ticket = null;
            redTypeTv.setText(selectList.get(0));
        }

        // Example: amount "100" with a ticket whose extra money is "10" shows "100.00" to pay and
        // "110.00" arriving.
        double zengsong = 0;
        if (curr_Ticket != null) {
            zengsong = Double.parseDouble(curr_Ticket.getT_ext_money());
        }

        paymentAmountTv.setText(df.format(pay));
        actualArrivalTv.setText(df.format(pay + zengsong));
    }

    /**
     * Position in selectList chosen last; selectRedPacket pre-selects it, falling back to 0 when
     * the rebuilt list is shorter.
     */
    int curr_red_index = 0;
    private RedPacketEntity curr_Ticket;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit: {
                // Submit comes from the real-name dialog, which was given this activity as its
                // click listener; a non-empty return is an error message and stops the request.
                String err_info = StrUtil.IDCardValidate(realNameDialog.getIcNoStr());
                if (StrUtil.isNotEmpty(err_info)) {
                    bSuperToast.setText(err_info).show();
                    return;
                }
                // The entered name and ID number are stored on mSinaEntity before sending, so it
                // must already hold the account id set by the 2066 or 2067 reply.
                mSinaEntity.setReal_name(realNameDialog.getUserNameStr());
                mSinaEntity.setS_ic_num(realNameDialog.getIcNoStr());
                Map<String, String> map = new HashMap<>();
                map.put("userId", IndianaData.getInstance().getUserInfo().getId());
                map.put("real_name", mSinaEntity.getReal_name());
                map.put("cert_no", mSinaEntity.getS_ic_num());
                map.put("sina_id", mSinaEntity.getSina_id());
                okHttpManager.httpRequest(2068, true, map, false, BaseResult.class, true, false);
            }
            break;
            case R.id.tv_red_packet_type: {
                // 红包
                hideSoftInputFromWindow();

                selectRedPacket();
            }
            break;
            case R.id.tv_pay_type: {
                hideSoftInputFromWindow();

                selectBlank();
            }
            break;
            case R.id.tv_recharge: {
                // The trimmed text is only checked for emptiness here; the later requests read
                // paymentAmountTv or amountEt directly.
                money = amountEt.getText().toString().trim();
                if (!StrUtil.isNotEmpty(money)) {
                    bSuperToast.setText("充值金额不能为空！").show();
                    amountEt.setFocusable(true);
                    return;
                }
                // 根据不同支付方式进行充值


                if ("苏宁易付宝".equals(payTypeTV.getText().toString())) {
                    // The button stays disabled until onPostHandle re-enables it on the reply,
                    // which keeps repeated taps from sending duplicate orders.
                    rechargeTv.setEnabled(false);
                    Map<String, String> map = new HashMap<>();
/**
 * type            0为充值
 *
 * orderAmount     充值的钱数
 *
 * act_id          充值时填1
 *
 * g_id            充值时填1
 *
 * userId          用户id
 *
 * num_count       1
 *
 * goodsName       充值
 *
 * user_ticket_id     抵扣红包时为红包id，不使用时为0
 */
                    map.put("type", "0");
                    map.put("userId", IndianaData.getInstance().getUserInfo().getId());
                    // The formatted payment text is sent, so an amount of "50" goes out as
                    // "50.00".
                    map.put("orderAmount", paymentAmountTv.getText().toString());
                    map.put("act_id", "1");
                    map.put("g_id", "1");
                    map.put("num_count", "1");
                    map.put("goodsName", "充值");
                    // "0" means no ticket; otherwise the chosen ticket's user ticket id is
                    // deducted.
                    map.put("user_ticket_id", curr_Ticket == null ? "0" : curr_Ticket.getUser_ticket_id());

                    // No result class is given, so the reply arrives in onPostHandle as a raw
                    // String.
                    okHttpManager.httpRequest(2059, true, map, false, null, false, false);


                } else {
                    rechargeTv.setEnabled(false);
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("userId", IndianaData.getInstance().getUserInfo().getId());
                    // Account lookup; the reply decides between requesting an account id, asking
                    // for real-name details or paying directly.
                    okHttpManager.httpRequest(2066, true, map1, false, IsSinaResult.class, true, false);
                }
            }
            break;

            case R.id.iv_normal_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    /**
     * 响应完成后的处理
     */
    @Override
    protected void onPostHandle(int requestType, Object response, boolean error, int curpage, Object extraData, Object extraEventData) {
        super.onPostHandle(requestType, response, error, curpage, extraData, extraEventData);
        // Re-enabled for every reply, including errors and replies to requests that never disabled
        // it.
        rechargeTv.setEnabled(true);
        if (error) {
            bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
        } else if (null == response) {
            bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
        } else {


            if (requestType == 2059) {
                // 苏宁易付宝充值请求
                String result = (String) response;
                L.e(result);
                // The raw reply is handed over as "data" for SelectPayWebActivity to render.
                Intent it = new Intent(this, SelectPayWebActivity.class);
                it.putExtra("title", "余额充值");
                it.putExtra("data", result);
                startActivity(it, false);

            }  else if (requestType == 2066) {
                IsSinaResult isr = (IsSinaResult) response;
                if (isr.getReturnCode() == 0) {
                    // No account entry counts as not yet linked, so an id is requested and the
                    // retry counter restarts at zero.
                    if (isr.getList() == null || isr.getList().isEmpty() || isr.getList().get(0) == null) {
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("userId", IndianaData.getInstance().getUserInfo().getId());
                        sinaCount = 0;
                        okHttpManager.httpRequest(2067, true, map1, false, SinaResult.class, true, false);
                    } else {
                        mSinaEntity = isr.getList().get(0);
                        // Only is_real_name == 1 counts as verified; any other value opens the
                        // real-name dialog instead of paying.
                        if (isr.getList().get(0).getIs_real_name() == 1) {
                            Map<String, String> map = new HashMap<>();
                            map.put("user_ticket_id", curr_Ticket == null ? "0" : curr_Ticket.getUser_ticket_id());
                            map.put("paymentType", "1");
                            // Unlike 2059, the raw typed amount is sent, not the formatted payment
                            // text.
                            map.put("amount", amountEt.getText().toString());
                            map.put("user_id", IndianaData.getInstance().getUserInfo().getId());
                            map.put("payer_id", mSinaEntity.getSina_id());
                            okHttpManager.httpRequest(2065, true, map, false, null, true, false);
                        } else {
                            // The dialog is created once and reused, so entered details persist
                            // between shows.
                            if (realNameDialog == null)
                                realNameDialog = RealNameDialog.createDialog(RechargeActivity.this, this);
                            realNameDialog.show();
                        }
                    }
                } else {
                    bSuperToast.setText(isr.getResMsg()).show();
                }
            } else if (requestType == 2067) {
                SinaResult sr = (SinaResult) response;
                if (sr.getReturnCode() == 0) {
                    // Created when 2066 found no entry; later fields from the real-name dialog are
                    // added to this same object.
                    if (mSinaEntity == null)
                        mSinaEntity = new SinaMemEntity();
                    mSinaEntity.setSina_id(sr.getSina_id());
                    if (realNameDialog == null)
                        realNameDialog = RealNameDialog.createDialog(RechargeActivity.this, this);
                    realNameDialog.show();
                } else {
                    // A refusal is asked again at most three times in a row.
                    bSuperToast.setText(sr.getResMsg()).show();
                    // The check reads the counter before increasing it: values 0, 1 and 2 send
                    // another request, and at 3 the loop stops.
                    if (sinaCount++ < 3) {
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("userId", IndianaData.getInstance().getUserInfo().getId());
                        okHttpManager.httpRequest(2067, true, map1, false, SinaResult.class, true, false);
                    }
                }
            } else if (requestType == 2068) {
                BaseResult sr = (BaseResult) response;
                if (sr.getReturnCode() == 0) {
                    // Verification succeeded, so payment proceeds with the same parameters as the
                    // already-verified path.
                    if (realNameDialog != null)
                        realNameDialog.dismiss();
                    Map<String, String> map = new HashMap<>();
                    map.put("user_ticket_id", curr_Ticket == null ? "0" : curr_Ticket.getUser_ticket_id());
                    map.put("paymentType", "1");
                    map.put("amount", amountEt.getText().toString());
                    map.put("user_id", IndianaData.getInstance().getUserInfo().getId());
                    // Uses the account id stored by the 2066 or 2067 reply.
                    map.put("payer_id", mSinaEntity.getSina_id());
                    okHttpManager.httpRequest(2065, true, map, false, null, true, false);
                } else {
                    bSuperToast.setText(sr.getResMsg()).show();
                }
            } else if (requestType == 2065) {
                // 新浪
                String result = (String) response;
                L.e("新浪充值:" + result);
                Intent it = new Intent(this, SelectPayWebActivity.class);
                it.putExtra("title", "余额充值");
                it.putExtra("data", result);
                startActivity(it, false);
            } else if (requestType == 2062) {
                RedPacketResult rpr = (RedPacketResult) response;
                if (rpr.getReturnCode() == 0) {
                    // Replacing the list does not refresh the picker; the new tickets show up on
                    // the next amount change or ticket tap.
                    ticketList = rpr.getList();
                } else {
                    bSuperToast.setText(rpr.getResMsg()).show();
                }
            }
        }

    }


    /**
     * 选择支付方式
     */
    private void selectBlank() {

        // 实例化SelectPopupWindow
        if (menuWindow == null) {
            // The popup is built once; item 0 is marked selected on creation, and later selections
            // are kept by selectMenu.
            menuWindow = new SelectPopupWindow(this, onClickListener, menuStr);
            menuWindow.getMenuTv()[0].setSelected(true);
        }
        // 显示窗口
        menuWindow.showAtLocation(rootLl,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            menuWindow.selectMenu(v.getId());
            menuWindow.dismiss();
            // The clicked view's id is used as the menuStr index, so the popup must give item
            // views ids equal to their position.
            payTypeTV.setText(menuStr[v.getId()]);
        }
    };


    /**
     * Labels shown in the ticket picker, rebuilt by refreshAmount on each amount change.
     */
    private final List<String> selectList = new ArrayList<String>();
    private final List<RedPacketEntity> availableTicketList = new ArrayList<RedPacketEntity>();

    private void selectRedPacket() {

        if (StrUtil.isEmpty(amountEt.getText().toString())) {
            bSuperToast.setText("请输入金额").show();
            return;
        }
        refreshAmount();

        // A new popup is made on every tap because selectList may have changed since the last one.
        redSelectWindow = new SelectItemPopupWindow(this, onItemCallBack, selectList);

        // Guards against an index kept from a longer earlier list.
        if (curr_red_index < redSelectWindow.getMenuTv().length) {
            redSelectWindow.getMenuTv()[curr_red_index].setSelected(true);
        } else {
            redSelectWindow.getMenuTv()[0].setSelected(true);
        }
        redSelectWindow.showAtLocation(rootLl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private SelectItemPopupWindow.OnItemCallBack onItemCallBack = new SelectItemPopupWindow.OnItemCallBack() {
        @Override
        public void onItemClick(View v, int position) {
            redSelectWindow.selectMenu(v.getId());
            redSelectWindow.dismiss();
            redTypeTv.setText(selectList.get(position));
            curr_red_index = position;
            // Choosing "不使用" copies the raw typed text into both totals, without df formatting.
            if (position == 0) {
                curr_Ticket = null;
                paymentAmountTv.setText(amountEt.getText().toString());
                actualArrivalTv.setText(amountEt.getText().toString());
            } else {
                // 选项列表由可用红包生成，按可用列表取红包
                curr_Ticket = availableTicketList.get(position - 1);
                refreshAmount();
            }

        }
    };


    /**
     * 筛选可用List
     */
    private void screeningAvailableList(String amount) {
        // Rebuilt from scratch so tickets that no longer qualify for the new amount disappear.
        availableTicketList.clear();
        if (ticketList != null && ticketList.size() > 0) {
            for (int i = 0; i < ticketList.size(); i++) {
                // Tickets are kept in ticketList order for which StrUtil.compare accepts the
                // amount against the ticket's t_money.
                if (StrUtil.compare(amount, ticketList.get(i).getT_money())) {
                    availableTicketList.add(ticketList.get(i));
                }
            }
        }
    }

}
