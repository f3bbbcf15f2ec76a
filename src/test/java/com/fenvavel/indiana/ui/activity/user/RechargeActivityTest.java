/*
 * Tests RechargeActivity's amount field, red packet menu and pay flow. The menu helper taps a row,
 * reads every entry of the popup it opens, picks one and checks that the row now shows it;
 * assertTotals reads the payment and arrival fields. The red packet list grows with the amount,
 * because a packet is offered only once the amount reaches its minimum. Choosing a packet adds its
 * bonus to the arrival total.
 */
package com.fenvavel.indiana.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.ui.activity.SelectPayWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RechargeActivityTest extends AppTestSupport {

    @Test
    public void aRedPacketForTheAmountAndRechargeOpenThePayPage() {
        logIn("13600000001");
        RechargeActivity recharge = open(RechargeActivity.class);
        // Nothing is typed until the recharge button turns enabled, which the screen does on its
        // own after opening.
        settle(recharge.findViewById(R.id.tv_recharge)::isEnabled);
        ((EditText) recharge.findViewById(R.id.et_amount)).setText("60");
        assertEquals("不使用,满10送1元,满50送8元", menu(R.id.tv_red_packet_type, recharge, 2));
        // With 60 entered, the packet with a minimum of 50 adds 8, so 60.00 is paid and 60 + 8 =
        // 68.00 arrives.
        assertTotals(recharge, "60.00", "68.00");
        assertEquals("苏宁易付宝", menu(R.id.tv_pay_type, recharge, 0));
        // Takes any intent already queued, so the one read after the click is the pay page.
        next(recharge);
        recharge.findViewById(R.id.tv_recharge).performClick();
        settle(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent pay = next(recharge);
        assertEquals(SelectPayWebActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("data").contains("支付金额：60.00 元，到账 68.00"));
        assertEquals("60.00", server.lastRequest(2059).get("orderAmount"));
        // A chosen packet sends a non-zero ticket id with the order.
        assertNotEquals("0", server.lastRequest(2059).get("user_ticket_id"));
    }

    @Test
    public void aRedPacketCountsOnlyFromItsMinimumAndNotUsingResets() {
        logIn("13600000002");
        RechargeActivity recharge = open(RechargeActivity.class);
        settle(recharge.findViewById(R.id.tv_recharge)::isEnabled);
        EditText amount = recharge.findViewById(R.id.et_amount);
        // 9.99 is below the lowest minimum of 10, so only the option of using no packet is listed.
        amount.setText("9.99");
        assertEquals("不使用", menu(R.id.tv_red_packet_type, recharge, 0));
        amount.setText("100");
        assertEquals("不使用,满10送1元,满50送8元,满100送20元", menu(R.id.tv_red_packet_type, recharge, 3));
        assertTotals(recharge, "100.00", "120.00");
        menu(R.id.tv_red_packet_type, recharge, 0);
        // Choosing not to use a packet shows the plain entered text, 100, rather than the
        // two-decimal form.
        assertTotals(recharge, "100", "100");
        menu(R.id.tv_red_packet_type, recharge, 3);
        // Lowering the amount below the chosen packet's minimum of 100 resets the row to no packet
        // and both totals to 20.00.
        amount.setText("20");
        assertEquals("不使用", ((TextView) recharge.findViewById(R.id.tv_red_packet_type)).getText().toString());
        assertTotals(recharge, "20.00", "20.00");
    }

    @Test
    public void amountKeepsDigitsOnePointAndTwoDecimals() {
        EditText amount = open(RechargeActivity.class).findViewById(R.id.et_amount);
        // Letters, a second point and a third decimal are each dropped as they are typed, so
        // 1a2.3.45 ends up as 12.34.
        for (char c : "1a2.3.45".toCharArray()) {
            amount.append(String.valueOf(c));
        }
        assertEquals("12.34", amount.getText().toString());
        amount.setText("");
        // A leading point gets a zero put in front of it, so .5 becomes 0.5.
        amount.append(".");
        amount.append("5");
        assertEquals("0.5", amount.getText().toString());
    }

    /** Taps the row, then the item at pick of the popup it opens; gives the popup's items. */
    private static String menu(int row, Activity activity, int pick) {
        activity.findViewById(row).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup items = popup.getContentView().findViewById(R.id.ll_popup_menu);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < items.getChildCount(); i++) {
            texts.append(i == 0 ? "" : ",").append(((TextView) items.getChildAt(i)).getText());
        }
        items.getChildAt(pick).performClick();
        assertEquals(((TextView) items.getChildAt(pick)).getText(), ((TextView) activity.findViewById(row)).getText());
        return texts.toString();
    }

    private static void assertTotals(Activity activity, String payment, String arrival) {
        assertEquals(payment, ((TextView) activity.findViewById(R.id.tv_payment_amount)).getText().toString());
        assertEquals(arrival, ((TextView) activity.findViewById(R.id.tv_actual_arrival)).getText().toString());
    }
}
