/*
 * Tests IndianaWebActivity, a web page whose WebViewClient maps links to dialogs or other
 * activities, along with its share popup and the pay-now chain that opens a real-name form before
 * the pay page. openPage must run first in each test, since route reads the web field it sets.
 * Server replies arrive later, so the tests wait with settle for dialogs, toasts or started
 * activities.
 */
package com.fenvavel.indiana.ui.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.sina.SinaResult;
import com.fenvavel.indiana.ui.activity.user.IndianaRecordActivity;
import com.fenvavel.indiana.ui.myview.RealNameDialog;
import com.fenvavel.indiana.ui.myview.WebPayDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IndianaWebActivityTest extends AppTestSupport {
    private IndianaWebActivity page;
    private WebView web;

    /**
     * Returns whether the client claims a link on the test server's origin.
     */
    private boolean route(String path) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + path);
    }

    private void openPage() {
        page = open(IndianaWebActivity.class, new Intent().putExtra("url",
                server.baseUrl() + "duobao/html/details/index.html?g_id=1"));
        web = page.findViewById(R.id.h5_indiana);
        // The result of next right after opening is discarded, so later next calls are read
        // against the links the tests follow.
        next(page);
    }

    @Test
    public void linksRouteToTheirScreens() {
        openPage();
        assertTrue(route("duobao/html/pay/index.html?g_id=1"));
        // The pay link opens a WebPayDialog instead of starting an activity.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebPayDialog && ShadowDialog.getLatestDialog().isShowing());
        Class<?>[] screens = {PhaseOutActivity.class, BabyDetailsActivity.class, SunExposureActivity.class,
                SelectPayWebActivity.class, IndianaRecordActivity.class, HomeMainActivity.class};
        String[] links = {"oldAnnouncement/index.html?g_id=1", "detailsInfo/index.html?g_id=1",
                "showList/index.html?g_id=1", "wpay.suning.com/epp?o=1", "records/index.html", "homePage/index.html"};
        // screens and links are parallel arrays: link i must start screens[i].
        for (int i = 0; i < links.length; i++) {
            assertTrue(route("duobao/html/" + links[i]));
            Intent it = next(page);
            assertEquals(screens[i].getName(), it.getComponent().getClassName());
            // Only the first four routes are checked for a url extra; the records and home routes
            // are checked by class alone.
            if (i < 4) {
                assertEquals(server.baseUrl() + "duobao/html/" + links[i], it.getStringExtra("url"));
            }
        }
        // A details link with another g_id is not claimed, so the WebView loads it itself.
        assertTrue(!route("duobao/html/details/index.html?g_id=2"));
    }

    @Test
    public void shareOffersThePlatformsAndCopiesTheLink() {
        openPage();
        page.findViewById(R.id.tv_normal_save).performClick();
        settle(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView items = popup.getContentView().findViewById(R.id.gv_share_others);
        // Item 0 answers with the failure toast, whose expected text starts with a space; item 4
        // copies the download link.
        items.performItemClick(null, 0, 0);
        assertEquals(" 分享失败啦~", toast());
        items.performItemClick(null, 4, 4);
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.baseUrl() + "download/indiana-2.apk", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功！", toast());
    }

    @Test
    public void payNowRunsTheRealNameChainToThePayPage() {
        logIn("13500000402");
        String uid = IndianaData.getInstance().getUserInfo().getId();
        openPage();
        // The link asks for 3 items with pay_money 3, so the later payment request must carry
        // amount 3 and the pay page text the amount 3.00.
        assertTrue(route("duobao/html/pay/insertActRandomNum.do?g_id=1&num_count=3&pay_money=3&pay_type=1"));
        settle(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        assertEquals(uid, server.lastRequest(2067).get("userId"));
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_real_name_user_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_real_name_ic_no)).setText("11010519491231002X");
        form.findViewById(R.id.tv_submit).performClick();
        settle(() -> shadowOf(page).peekNextStartedActivity() != null);
        Map<String, String> realName = server.lastRequest(2068);
        assertEquals("张三", realName.get("real_name"));
        assertEquals("11010519491231002X", realName.get("cert_no"));
        // The id sent with the real-name request is the one the payment request uses as payer_id,
        // which ties the two requests to one account.
        assertEquals(realName.get("sina_id"), server.lastRequest(2065).get("payer_id"));
        assertEquals("3", server.lastRequest(2065).get("amount"));
        Intent pay = next(page);
        assertEquals(SelectPayWebActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("data").contains("支付金额：3.00"));
    }

    @Test
    public void aRefusedSinaAccountIsAskedForAgainOnlyThreeTimes() throws InterruptedException {
        openPage();
        int before = ShadowToast.shownToastCount();
        // A returnCode of 1 for request 2067 is fed in directly; one toast for it plus three
        // retries gives the four toasts expected.
        page.onPostHandle(2067, new Gson().fromJson("{returnCode:1,resMsg:'开通失败'}", SinaResult.class), false, 0, null, null);
        settle(() -> ShadowToast.shownToastCount() - before >= 4);
        // The sleep and the extra settle give any late retry time to show, so a fifth toast would
        // fail the count.
        Thread.sleep(300);
        settle(() -> true);
        assertEquals(4, ShadowToast.shownToastCount() - before);
        assertEquals("用户不存在，请先登录", toast());
    }
}
