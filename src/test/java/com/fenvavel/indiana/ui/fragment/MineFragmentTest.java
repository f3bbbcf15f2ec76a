/*
 * Tests the mine tab inside HomeMainActivity. ROWS and SCREENS are parallel arrays: clicking each
 * row must start the screen at the same index. When logged out, the first eight rows start
 * QuickLoginActivity instead; once logged in, the name is shown and every row opens its own
 * screen. Pausing and resuming the home screen replaces a stale balance with the server's. A
 * second test covers the call and group rows of the customer service popup.
 */
package com.fenvavel.indiana.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.UserInfo;
import com.fenvavel.indiana.ui.activity.HomeMainActivity;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AppTestSupport {
    /**
     * Order matters: entry i pairs with SCREENS[i], and the last entry is the only one that opens
     * its own screen when logged out.
     */
    private static final int[] ROWS = {R.id.rl_user_balance, R.id.rl_user_info, R.id.rl_user_red_packets,
            R.id.rl_user_recharge_record, R.id.rl_user_indiana, R.id.rl_user_winning, R.id.rl_user_address,
            R.id.iv_normal_setting, R.id.rl_user_problem};
    private static final Class<?>[] SCREENS = {RechargeActivity.class, UserInfo2Activity.class,
            RedPacketActivity.class, RechargeRecordActivity.class, IndianaRecordActivity.class,
            WinningRecordActivity.class, UserAddressActivity.class, UserSettingActivity.class,
            UserQuestionActivity.class};

    @Test
    public void showsTheUserRefreshesTheBalanceAndRowsOpenTheirScreensOrLogin() {
        ActivityController<HomeMainActivity> home = Robolectric.buildActivity(HomeMainActivity.class).setup();
        View mine = home.get().getSupportFragmentManager().findFragmentByTag("mine").getView();
        assertEquals("未登录", text(mine, R.id.tv_user_name));
        for (int i = 0; i < ROWS.length; i++) {
            // i < 8 covers every row except the last, which opens UserQuestionActivity even
            // without a login.
            assertEquals((i < 8 ? QuickLoginActivity.class : SCREENS[i]).getName(), opened(home.get(), mine, ROWS[i]));
        }
        logIn("13700000101");
        // Logging in while the tab is shown updates the name label at once.
        assertEquals("夺宝0101", text(mine, R.id.tv_user_name));
        String balance = IndianaData.getInstance().getUserInfo().getBalance();
        // Swaps in a user info holding only a 0.01 balance; the tab must redraw from it, and the
        // resume must replace it with the server's value.
        UserInfo stale = new UserInfo();
        stale.setBalance("0.01");
        IndianaData.getInstance().setUserInfo(stale);
        assertEquals("夺宝币(余额 0.01 )", text(mine, R.id.tv_user_balance));
        // The refresh is expected to come from resuming; the test then waits until the label
        // contains the original balance.
        home.pause().resume();
        settle(() -> text(mine, R.id.tv_user_balance).contains(balance));
        assertEquals("夺宝币(余额 " + balance + " )", text(mine, R.id.tv_user_balance));
        // The refresh also stores the balance back into the shared user info, not only on the
        // label.
        assertEquals(balance, IndianaData.getInstance().getUserInfo().getBalance());
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(SCREENS[i].getName(), opened(home.get(), mine, ROWS[i]));
        }
    }

    @Test
    public void customerServicePopupJoinsTheGroupOrCalls() {
        HomeMainActivity home = open(HomeMainActivity.class);
        View mine = home.getSupportFragmentManager().findFragmentByTag("mine").getView();
        mine.findViewById(R.id.rl_customer_service).performClick();
        settle(() -> popup() != null && popup().isShowing());
        View menu = popup().getContentView();
        assertEquals("加入QQ群：58000000", text(menu, R.id.tv_join_qq));
        assertEquals("客服电话：400-800-0000", text(menu, R.id.tv_call_phone));
        menu.findViewById(R.id.ll_call_customer).performClick();
        Intent call = next(home);
        assertEquals("android.intent.action.CALL", call.getAction());
        // The dashes in the shown number are dropped from the tel: uri.
        assertEquals("tel:4008000000", call.getDataString());
        mine.findViewById(R.id.rl_customer_service).performClick();
        popup().getContentView().findViewById(R.id.tv_join_qq).performClick();
        // Nothing in the test environment can handle joining the group, so a toast says so
        // instead.
        assertEquals("未安装手Q或安装的版本不支持", toast());
    }

    private static String opened(Activity home, View mine, int row) {
        // Returns the class name from the intent the click started; if nothing was started, next
        // gives null and this call throws.
        mine.findViewById(row).performClick();
        return next(home).getComponent().getClassName();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
