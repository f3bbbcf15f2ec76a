/*
 * Shows the signed-in user's balance and a paged recharge history grouped under collapsible sticky
 * headers. Each resume clears the list and requests page 1 through OkHttpManager. Replies arrive
 * in onPostHandle, which stores the balance, appends the entries and decides whether more pages
 * remain. While more remain, the scroll listener requests the next page whenever scrolling stops
 * on the last row. Header taps expand or collapse a group, and AnimationExecutor animates the row
 * heights for those changes.
 */
package com.fenvavel.indiana.ui.activity.user;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.UserInfo;
import com.fenvavel.indiana.bean.record.PropertyEntity;
import com.fenvavel.indiana.bean.record.PropertyResult;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.activity.adapter.MyAssetsAdapter;
import com.fenvavel.indiana.ui.myview.stickylistheaders.ExpandableStickyListHeadersListView;
import com.fenvavel.indiana.ui.myview.stickylistheaders.StickyListHeadersListView;
import com.fenvavel.indiana.utils.DateUtils;
import com.fenvavel.indiana.utils.L;
import com.fenvavel.indiana.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 充值记录界面
 *
 */
public class RechargeRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the balance read from IndianaData in refreshUI.
     */
    private TextView balanceTv;
    private ExpandableStickyListHeadersListView rechargeRecordLv;
    private MyAssetsAdapter pAdapter;
    /**
     * Backing list shared with pAdapter; it is final so the adapter keeps the same instance, and
     * it is cleared and appended to in place rather than replaced.
     */
    private final List<PropertyEntity> list = new ArrayList<>();
    private OkHttpManager okHttpManager;
    /**
     * Page last requested; reset to 1 on each resume and advanced by the scroll listener.
     */
    private int pageNum;
    private View footView;
    private TextView pullFooterTitleTv;
    /**
     * True while the server's total count exceeds the rows loaded so far; it gates loading another
     * page at the bottom of the list.
     */
    private boolean listBottemFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_recharge_record);
        // The manager reports back through bHandler, which is how results reach onPostHandle
        // below.
        okHttpManager = new OkHttpManager(this, bHandler);
        // initViews must run before initEvents, because the listeners are attached to the list
        // view that initViews looks up.
        initViews();
        initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume starts paging from scratch, so returning from the recharge screen shows fresh
        // records and a current balance instead of repeating pages already in the list.
        listBottemFlag = false;
        pageNum = 1;
        list.clear();
        pAdapter.notifyDataSetChanged();
        getPageDate(pageNum);
        // Shows the balance already held in IndianaData; the balance from the new reply is shown
        // only when a page with entries arrives.
        refreshUI();
    }

    @Override
    protected void onPostHandle(int requestType, Object response, boolean error, int curpage, Object extraData, Object extraEventData) {
        super.onPostHandle(requestType, response, error, curpage, extraData, extraEventData);
        if (error) {
            bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
        } else {
            if (response == null) {
                bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
            } else {
                // 2014 is the request type sent by getPageDate, so only recharge-record replies
                // are handled here.
                if (requestType == 2014) {
                    PropertyResult pr = (PropertyResult) response;
                    if (pr.getReturnCode() == 0) {
                        // A successful reply replaces the shared user info with a new object that
                        // holds only the balance, defaulting to "0.0" when the server sends none.
                        UserInfo ue = new UserInfo();
                        ue.setBalance(StrUtil.isEmpty(pr.getBalance()) ? "0.0" : pr.getBalance());
                        IndianaData.getInstance().setUserInfo(ue);
                    }
                    if (pr.getList() != null && pr.getList().size() > 0) {
                        for (int i = 0; i < pr.getList().size(); i++) {
                            // Each entry gets a month derived from its creation time before it is
                            // appended, so each new page extends the existing list.
                            pr.getList().get(i).setMonth(DateUtils.getMonth(pr.getList().get(i).getCreate_time()));
                            list.add(pr.getList().get(i));
                        }
                        pullFooterTitleTv.setVisibility(View.VISIBLE);
                        // Example: with a total of 25 and 10 rows per reply, after page 1 the list
                        // holds 10, so the footer says loading and another page may be fetched;
                        // once the list reaches 25 the footer reports everything loaded and paging
                        // stops.
                        if (pr.getTotalNum() > list.size()) {
                            pullFooterTitleTv.setText("正在加载...");
                            listBottemFlag = true;
                        } else {
                            pullFooterTitleTv.setText("已加载完全部");
                            listBottemFlag = false;
                        }
                        // Called after appending so the adapter picks up the added rows.
                        pAdapter.restore();
                        refreshUI();
                    } else {
                        // An empty or missing page hides the footer and leaves listBottemFlag
                        // unchanged.
                        pullFooterTitleTv.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    protected void initViews() {
        this.findViewById(R.id.iv_normal_back).setOnClickListener(this);
        this.findViewById(R.id.iv_normal_setting).setVisibility(View.GONE);
        ((TextView) this.findViewById(R.id.tv_normal_title)).setText("充值记录");
        balanceTv = (TextView) this.findViewById(R.id.tv_user_balance);
        rechargeRecordLv = (ExpandableStickyListHeadersListView) this.findViewById(R.id.eslv_recharge_record);
        // Expanding and collapsing header groups is animated by the executor defined below.
        rechargeRecordLv.setAnimExecutor(new AnimationExecutor());
        pAdapter = new MyAssetsAdapter(this, list);
        footView = getLayoutInflater().inflate(R.layout.pull_to_load_footer, null);
        pullFooterTitleTv = (TextView) footView.findViewById(R.id.pull_footer_title);
        pullFooterTitleTv.setText("正在加载……");
        // The footer is added before setAdapter and starts hidden; onPostHandle shows it once a
        // page with rows arrives.
        rechargeRecordLv.addFooterView(footView, rechargeRecordLv, false);
        pullFooterTitleTv.setVisibility(View.GONE);
        rechargeRecordLv.setAdapter(pAdapter);
    }

    private void refreshUI() {
        // Falls back to "0.0" when the stored balance is empty.
        if (StrUtil.isNotEmpty(IndianaData.getInstance().getUserInfo().getBalance())) {
            balanceTv.setText(IndianaData.getInstance().getUserInfo().getBalance());
        } else {
            balanceTv.setText("0.0");
        }
    }

    @Override
    protected void initEvents() {
        this.findViewById(R.id.iv_normal_back).setOnClickListener(this);
        this.findViewById(R.id.rl_recharge).setOnClickListener(this);
        rechargeRecordLv.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView stickyListHeadersListView, View header, int itemPosition, long headerId, boolean currentlySticky) {
                // headerId identifies the group, so one tap toggles every row under that header at
                // once.
                if (rechargeRecordLv.isHeaderCollapsed(headerId)) {
                    rechargeRecordLv.expand(headerId);
                } else {
                    rechargeRecordLv.collapse(headerId);
                }
                L.e("list.size:" + list.size() + "| list_view:" + rechargeRecordLv.getMeasuredHeight());
            }
        });
        rechargeRecordLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        // load the next page once scrolling stops at the last item
                        if (listBottemFlag) {
                            // getCount includes the footer row, so this holds only when the footer
                            // itself has been scrolled into view.
                            if (rechargeRecordLv.getLastVisiblePosition() == (rechargeRecordLv.getCount() - 1)) {
                                // The page number is advanced before the request, and the reply is
                                // appended in onPostHandle.
                                pageNum = pageNum + 1;
                                getPageDate(pageNum);
                            }
                        }
                        if (rechargeRecordLv.getFirstVisiblePosition() == 0) {
                        }
                    }
                    break;

                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back: {
                onBackPressed();
            }
            break;
            case R.id.rl_recharge: {
                // No result is read back; onResume reloads the records and balance when this
                // screen returns.
                Intent it = new Intent(this, RechargeActivity.class);
                startActivity(it);
            }
            break;
        }
    }

    private void getPageDate(int pageNum) {
        Map<String, String> map = new HashMap<String, String>();
        // The user id comes from IndianaData and the page number is sent as a string; the reply is
        // handled in onPostHandle under request type 2014.
        map.put("user_id", IndianaData.getInstance().getUserInfo().getId());
        map.put("pageNum", "" + pageNum);
        okHttpManager.httpRequest(2014, true, map, false, PropertyResult.class, true, false);
    }

    /**
     * Animates a header group's expand (type 0) or collapse (any other type) by changing the row's
     * layout height frame by frame.
     */
    class AnimationExecutor implements ExpandableStickyListHeadersListView.IAnimationExecutor {

        /**
         * Last positive height measured from any view; it is used for views that report zero
         * height when first seen, such as rows not yet laid out.
         */
        private int target_height;
        /**
         * Remembers each view's full height on first use; weak keys let views that are discarded
         * drop out of the map.
         */
        private WeakHashMap<View, Integer> mOriginalViewHeightPool;

        public AnimationExecutor() {
            mOriginalViewHeightPool = new WeakHashMap<View, Integer>();
            target_height = 0;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void executeAnim(final View target, final int animType) {
            // Skips the animation when the view is already in the requested state: expanding a
            // visible view or collapsing a hidden one.
            if (0 == animType && View.VISIBLE == target.getVisibility() || 1 == animType
                    && View.VISIBLE != target.getVisibility()) {
                return;
            }
            if (mOriginalViewHeightPool.get(target) == null) {

                if (target.getHeight() > 0) {
                    target_height = target.getHeight();
                }

                mOriginalViewHeightPool
                        .put(target, target.getHeight() > 0 ? target
                                .getHeight() : target_height);
            }
            // Example: a row first seen at 120 px expands from 0 to 120 and collapses from 120 to
            // 0, each over 200 ms.
            final int viewHeight = mOriginalViewHeightPool.get(target);
            float start = 0;
            float end = viewHeight;

            if (0 == animType) {
                start = 0;
                end = viewHeight;
            } else {
                start = viewHeight;
                end = 0;
            }
            final ViewGroup.LayoutParams lp = target.getLayoutParams();

            final ValueAnimator animator = ValueAnimator.ofFloat(start, end);
            animator.setDuration(200);
            // The view is made visible before animating so that an expanding row can be seen while
            // it grows from zero.
            target.setVisibility(View.VISIBLE);

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    if (0 == animType) {
                        target.setVisibility(View.VISIBLE);
                    } else {
                        target.setVisibility(View.GONE);
                    }

                    // The full height is put back after the animation so the layout params are not
                    // left at 0; a collapsed row stays hidden through GONE instead.
                    target.getLayoutParams().height = viewHeight;

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The animated float is truncated to whole pixels and reapplied on every
                    // frame.
                    lp.height = ((Float) valueAnimator.getAnimatedValue())
                            .intValue();
                    target.setLayoutParams(lp);
                    target.requestLayout();
                }
            });
            animator.start();
        }
    }
}
