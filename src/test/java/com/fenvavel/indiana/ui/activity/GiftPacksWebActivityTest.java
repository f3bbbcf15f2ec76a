/*
 * Drives the gift-pack web screens under Robolectric: each loads its url extra into the h5_indiana
 * WebView, and its WebViewClient turns pack links into activity starts. The test follows a pack
 * link back into GiftPacksWebActivity and a pack-detail link into RedPacketDetailActivity, then
 * checks that GiftPackDetailWebActivity loads its own url.
 */
package com.fenvavel.indiana.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.ui.activity.red.RedPacketDetailActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GiftPacksWebActivityTest extends AppTestSupport {

    @Test
    public void packPagesLoadAPackOpensItselfAndAPackDetailOpensItsRedPacket() {
        String base = server.baseUrl() + "duobao/html/packets/";
        GiftPacksWebActivity packs = open(GiftPacksWebActivity.class, new Intent().putExtra("url", base + "getBigPacket.html"));
        WebView web = packs.findViewById(R.id.h5_indiana);
        assertEquals(base + "getBigPacket.html", shadowOf(web).getLastLoadedUrl());
        Intent pack = follow(packs, web, base + "bigPacket.html?id=2");
        assertEquals(GiftPacksWebActivity.class.getName(), pack.getComponent().getClassName());
        assertEquals(base + "bigPacket.html?id=2", pack.getStringExtra("url"));
        // t_name is percent-encoded, and the red-packet screen must show it decoded; end_time sits
        // in a second TextView, and the check below joins the two with one space.
        Intent detail = follow(packs, web, base + "bigPacketDetail.html?t_name=%E6%96%B0%E4%BA%BA%E7%BA%A2%E5%8C%85&end_time=2030-01-31");
        Activity red = open(RedPacketDetailActivity.class, detail);
        assertEquals("新人红包 2030-01-31", text(red, R.id.tv_red_detail_name) + " " + text(red, R.id.tv_red_detail_time));
        Activity packDetail = open(GiftPackDetailWebActivity.class, new Intent().putExtra("url", base + "bigPacketInfo.html"));
        assertEquals(base + "bigPacketInfo.html", shadowOf((WebView) packDetail.findViewById(R.id.h5_indiana)).getLastLoadedUrl());
    }

    /**
     * Asserts that the client claims the link, then returns the Intent that next reports for the
     * activity it started.
     */
    private static Intent follow(Activity from, WebView web, String url) {
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        return next(from);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
