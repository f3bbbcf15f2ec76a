/*
 * Tests SelectPayWebActivity, which loads either a url extra or HTML from a data extra under a
 * title. It routes record and home links to activities and claims a result link, then asks the
 * server about that link's orderNum as request 2069. The second test builds a real order through
 * RechargeActivity and counts how often the unpaid order is asked for.
 */
package com.fenvavel.indiana.ui.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.ui.activity.user.IndianaRecordActivity;
import com.fenvavel.indiana.ui.activity.user.RechargeActivity;
import com.fenvavel.indiana.ui.activity.user.RechargeRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectPayWebActivityTest extends AppTestSupport {

    @Test
    public void showsItsPageAsksForTheResultAndRoutesLinks() {
        String url = server.baseUrl() + "duobao/html/pay/index.html?g_id=1";
        WebView byUrl = open(SelectPayWebActivity.class, new Intent().putExtra("url", url)).findViewById(R.id.webView);
        assertEquals(url, shadowOf(byUrl).getLastLoadedUrl());
        SelectPayWebActivity page = open(SelectPayWebActivity.class,
                new Intent().putExtra("title", "余额充值").putExtra("data", "<p>订单</p>"));
        WebView web = page.findViewById(R.id.webView);
        // With data and no url, the page loads the data string itself, and the title extra becomes
        // the header text.
        assertEquals("<p>订单</p>", shadowOf(web).getLastLoadData().data);
        assertEquals("余额充值", ((TextView) page.findViewById(R.id.tv_normal_title)).getText().toString());
        WebViewClient client = shadowOf(web).getWebViewClient();
        next(page);
        // Pairs of a link and its expected activity class, read two at a time.
        String[] links = {"records/index.html", IndianaRecordActivity.class.getName(),
                "homePage/index.html", HomeMainActivity.class.getName(),
                "records/index2.html", RechargeRecordActivity.class.getName()};
        for (int i = 0; i < links.length; i += 2) {
            assertTrue(client.shouldOverrideUrlLoading(web, server.baseUrl() + "duobao/html/" + links[i]));
            assertEquals(links[i + 1], next(page).getComponent().getClassName());
        }
        assertFalse(client.shouldOverrideUrlLoading(web, url));
        // The 1500 ms idle advances scheduled work before the wait for a request 2069 that carries
        // this link's orderNum.
        assertTrue(client.shouldOverrideUrlLoading(web, server.baseUrl() + "user/yizhifu.do?orderNum=T3-1&user_id=1"));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        settle(() -> server.lastRequest(2069) != null && "T3-1".equals(server.lastRequest(2069).get("orderNum")));
        assertEquals("T3-1", server.lastRequest(2069).get("orderNum"));
    }

    @Test
    public void anUnpaidOrderIsAskedForThreeTimesMoreAndNeverReportedPaid() throws InterruptedException {
        logIn("13600000003");
        RechargeActivity recharge = open(RechargeActivity.class);
        settle(recharge.findViewById(R.id.tv_recharge)::isEnabled);
        ((EditText) recharge.findViewById(R.id.et_amount)).setText("10");
        next(recharge);
        recharge.findViewById(R.id.tv_recharge).performClick();
        settle(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent pay = next(recharge);
        SelectPayWebActivity page = open(SelectPayWebActivity.class, pay);
        // The pay HTML holds an href containing yizhifu; the first such link is followed as the
        // page would follow it.
        Matcher link = Pattern.compile("href=\"([^\"]*yizhifu[^\"]*)\"").matcher(pay.getStringExtra("data"));
        assertTrue(link.find());
        WebView web = page.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        // last is a snapshot taken right after the link is followed; the identity check counts
        // each time lastRequest(2069) returns a different map.
        Map<String, String> last = server.lastRequest(2069);
        int asks = 0;
        // Forty rounds of 300 ms looper time plus a 50 ms real pause cover 12 s of scheduled
        // delays and give background replies time to land.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            if (server.lastRequest(2069) != last) {
                last = server.lastRequest(2069);
                asks++;
            }
        }
        assertEquals(4, asks);
        // replaceAll keeps only the link's orderNum value, which the last ask must carry.
        assertEquals(link.group(1).replaceAll(".*orderNum=([^&]*).*", "$1"), last.get("orderNum"));
        // An unpaid order never closes the page, and the loading dialog is hidden again.
        assertFalse(page.isFinishing());
        assertFalse(page.loadingDialog.isShowing());
    }
}
