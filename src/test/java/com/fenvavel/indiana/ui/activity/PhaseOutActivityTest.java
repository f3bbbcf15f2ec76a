/*
 * Checks three detail screens that share a pay flow. A pay link opens a WebPayPopupWindow holding
 * its own h5_web_pay WebView. In PhaseOutActivity and SunExposureActivity, a pay-now link inside
 * that popup starts the payment activity with the order as JSON in its yibaopay extra. The second
 * test repeats the PhaseOutActivity path with the phone-state permission denied.
 */
package com.fenvavel.indiana.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.ui.myview.WebPayPopupWindow;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhaseOutActivityTest extends AppTestSupport {

    @Test
    public void payPageOpensInAPopupAndPayNowHandsTheOrderToYiBao() {
        Class<?>[] screens = {PhaseOutActivity.class, SunExposureActivity.class, BabyDetailsActivity.class};
        for (Class<?> type : screens) {
            Activity screen = open(type.asSubclass(Activity.class), new Intent().putExtra("url", server.baseUrl() + "duobao/html/details/index.html?g_id=1"));
            // next is called once after opening and its result dropped, so the next call below
            // sees the payment start.
            next(screen);
            WebView web = screen.findViewById(R.id.h5_indiana);
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "duobao/html/pay/index.html?g_id=1"));
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup instanceof WebPayPopupWindow && popup.isShowing());
            // The popup is dismissed at once; its content view is still read afterwards to reach
            // the pay WebView.
            popup.dismiss();
            // BabyDetailsActivity is checked only for the popup.
            if (type == BabyDetailsActivity.class) {
                continue;
            }
            WebView payWeb = popup.getContentView().findViewById(R.id.h5_web_pay);
            assertTrue(shadowOf(payWeb).getWebViewClient().shouldOverrideUrlLoading(payWeb,
                    server.baseUrl() + "duobao/html/pay/insertActRandomNum.do?g_id=1&num_count=2&pay_money=2&pay_type=1"));
            Intent yiBao = next(screen);
            assertEquals(YiBaoPayActivity.class.getName(), yiBao.getComponent().getClassName());
            // The asserts below expect string values in that JSON.
            Map<?, ?> order = new Gson().fromJson(yiBao.getStringExtra("yibaopay"), Map.class);
            assertEquals("1", order.get("g_id"));
            assertEquals("2", order.get("money"));
            // payType is expected to be 3 even though the link says pay_type=1, while money copies
            // pay_money=2.
            assertEquals("3", order.get("payType"));
            assertEquals("一元夺宝", order.get("body"));
            assertEquals(IndianaData.getInstance().getUserInfo().getId(), order.get("userId"));
            assertNotNull(order.get("orderNum"));
        }
    }

    @Test
    public void payNowWithoutThePhoneStatePermissionStillHandsTheOrderOn() {
        // The permission is denied both for the application and in the TelephonyManager shadow, so
        // neither a permission check nor a phone-state read sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Activity screen = open(PhaseOutActivity.class, new Intent().putExtra("url", server.baseUrl() + "duobao/html/details/index.html?g_id=1"));
        next(screen);
        WebView web = screen.findViewById(R.id.h5_indiana);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "duobao/html/pay/index.html?g_id=1");
        WebView payWeb = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.h5_web_pay);
        shadowOf(payWeb).getWebViewClient().shouldOverrideUrlLoading(payWeb,
                server.baseUrl() + "duobao/html/pay/insertActRandomNum.do?g_id=1&num_count=2&pay_money=2&pay_type=1");
        // The order must still reach the payment activity without phone state.
        assertEquals(YiBaoPayActivity.class.getName(), next(screen).getComponent().getClassName());
    }
}
