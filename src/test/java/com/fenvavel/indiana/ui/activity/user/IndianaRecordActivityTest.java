/*
 * Tests the web screens for draw and winning records. The record page is loaded with the user's id
 * and phone, yet the phone must not appear in any log line. Links in each screen's page are routed
 * by its WebViewClient either to a native screen, with the link as that screen's url extra, or
 * left to the web view when no route matches.
 */
package com.fenvavel.indiana.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.ui.activity.HomeMainActivity;
import com.fenvavel.indiana.ui.activity.IndianaWebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IndianaRecordActivityTest extends AppTestSupport {

    @Test
    public void drawRecordsLoadTheUsersPageOverHttpsWithoutLoggingIt() {
        logIn("13900000016");
        String id = IndianaData.getInstance().getUserInfo().getId();
        // Clears earlier log output so that only lines written while opening the screen are
        // searched for the phone number.
        ShadowLog.clear();
        WebView web = open(IndianaRecordActivity.class).findViewById(R.id.h5_indiana);
        assertEquals("https://www.shop.example/byapi/duobao/html/records/index.html?user_id=" + id + "&phone=13900000016",
                shadowOf(web).getLastLoadedUrl());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("13900000016"));
        }
    }

    @Test
    public void drawAndWinningRecordLinksRouteToTheirScreens() {
        String base = server.baseUrl() + "duobao/html/";
        IndianaRecordActivity draws = open(IndianaRecordActivity.class);
        // A detail link is handed on to IndianaWebActivity with its full query string intact.
        assertEquals(base + "details/index.html?id=3", route(draws, base + "details/index.html?id=3", IndianaWebActivity.class));
        route(draws, base + "homePage/index.html", HomeMainActivity.class);
        WinningRecordActivity wins = open(WinningRecordActivity.class);
        assertEquals(base + "showList/upload.html?id=4", route(wins, base + "showList/upload.html?id=4", ShareOrderActivity.class));
        assertEquals(base + "address/index.html?id=4", route(wins, base + "address/index.html?id=4", UserAddressActivity.class));
        route(wins, base + "homePage/index.html", HomeMainActivity.class);
        WebView web = wins.findViewById(R.id.h5_indiana);
        // A page with no route must not be overridden, and no activity may be started for it.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "winningRecord/more.html"));
        assertNull(next(wins));
    }

    /** Follows the link in the screen's page and gives the url handed to the screen it opened. */
    private static String route(Activity from, String url, Class<?> to) {
        WebView web = from.findViewById(R.id.h5_indiana);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        Intent intent = next(from);
        assertEquals(to.getName(), intent.getComponent().getClassName());
        // getStringExtra gives null when the intent carries no url extra; the home page calls
        // ignore the result.
        return intent.getStringExtra("url");
    }
}
