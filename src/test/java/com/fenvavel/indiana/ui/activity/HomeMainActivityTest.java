/*
 * Tests HomeMainActivity, whose three fragments tagged home, announce and mine each show one page.
 * Tab clicks hide all but one, and the home and announce WebViews route links to other activities
 * or sign a user in. Pages load asynchronously, so the tests wait with settle before reading a
 * loaded URL. The helpers at the bottom look fragments up by tag, so they rely on those three tags
 * and on each fragment view holding R.id.webView.
 */
package com.fenvavel.indiana.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeMainActivityTest extends AppTestSupport {

    @Test
    public void tabsSwitchTheShownPageAndBackStepsBackInItsWebHistory() {
        HomeMainActivity home = open(HomeMainActivity.class);
        assertShown(home, "home");
        home.findViewById(R.id.tv_tab_mine).performClick();
        assertShown(home, "mine");
        home.findViewById(R.id.tv_tab_announce).performClick();
        assertShown(home, "announce");
        WebView web = web(home, "announce");
        settle(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Two entries are pushed so the shadow WebView can go back exactly once; the first back
        // press must use that entry and keep the activity open.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(server.baseUrl() + "duobao/html/more.html");
        home.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(home.isFinishing());
        // With no earlier entry left, the second back press finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void homePageLoadsTheUrlOf2053AndRoutesItsLinks() {
        HomeMainActivity home = open(HomeMainActivity.class);
        WebView web = web(home, "home");
        String base = server.baseUrl() + "duobao/html/";
        settle(() -> shadowOf(web).getLastLoadedUrl() != null);
        // No login has happened in this test, so the userId parameter is empty.
        assertEquals(base + "homePage/index.html?userId=", shadowOf(web).getLastLoadedUrl());
        assertRoute(home, web, base + "details/index.html?id=7", IndianaWebActivity.class);
        assertRoute(home, web, base + "packets/getBigPacket.html", GiftPacksWebActivity.class);
        // A link from another origin goes to DiscountLinkActivity, which loads that URL unchanged.
        Intent other = assertRoute(home, web, "http://other.example/sale.html", DiscountLinkActivity.class);
        WebView sale = open(DiscountLinkActivity.class, other).findViewById(R.id.h5_indiana);
        assertEquals("http://other.example/sale.html", shadowOf(sale).getLastLoadedUrl());
        assertSignsIn(home, web, "homePage/index.html?userId=");
    }

    @Test
    public void announcementsLoadTheUrlOf2061AndRouteTheirLinks() {
        HomeMainActivity home = open(HomeMainActivity.class);
        home.findViewById(R.id.tv_tab_announce).performClick();
        WebView web = web(home, "announce");
        String base = server.baseUrl() + "duobao/html/";
        settle(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(base + "announce/index.html?userId=", shadowOf(web).getLastLoadedUrl());
        assertRoute(home, web, base + "details/index.html?id=8", IndianaWebActivity.class);
        // A list link inside announce is left to the WebView: false is returned and no activity is
        // started.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "announce/list.html"));
        assertNull(next(home));
        assertSignsIn(home, web, "latestAnnouncement/index.html?user_id=");
    }

    @Test
    public void aCameraPhotoReachesThePageWhenTheCameraAnswersWithAnEmptyIntent() {
        HomeMainActivity home = open(HomeMainActivity.class);
        // A camera activity that resolves ACTION_IMAGE_CAPTURE and a MediaScan provider under
        // MediaStore's authority are registered before the chooser is shown.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        WebView web = web(home, "home");
        Uri[][] picked = new Uri[1][];
        // The callback keeps the Uris the page would receive; the file chooser params are null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null);
        Intent chooser = next(home);
        // The first initial intent of the chooser is the camera intent, which carries the photo
        // path in its PhotoPath extra.
        Intent shoot = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The camera answers with an empty Intent and no data, so the Uri passed to the page must
        // come from that stored photo path.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertEquals(shoot.getStringExtra("PhotoPath"), picked[0][0].getPath());
    }

    /** A home link from another origin signs nobody in; one from the page's origin signs its user in. */
    private static void assertSignsIn(HomeMainActivity home, WebView web, String link) {
        // The id 77 and the other fields ride in the query; the two calls below differ only in
        // origin.
        String query = link + "77&user_name=ab&phone=13900000077&balance=3.00";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/duobao/html/" + query);
        assertFalse(IndianaData.getInstance().hasLogin());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "duobao/html/" + query);
        UserInfo user = IndianaData.getInstance().getUserInfo();
        assertEquals("77 ab 13900000077 3.00",
                user.getId() + " " + user.getUserName() + " " + user.getPhoneNumber() + " " + user.getBalance());
        assertNull(next(home));
        // both pages reload for the new user: let those replies land within this test
        settle(() -> loaded(home, "home").endsWith("=77") && loaded(home, "announce").endsWith("=77"));
    }

    /**
     * String.valueOf turns a missing URL into the text null, so endsWith can be called before any
     * load.
     */
    private static String loaded(HomeMainActivity home, String tag) {
        return String.valueOf(shadowOf(web(home, tag)).getLastLoadedUrl());
    }

    /**
     * Returns the started Intent so a caller can open its target, as the discount link check does.
     */
    private static Intent assertRoute(Activity from, WebView web, String url, Class<?> to) {
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        Intent intent = next(from);
        assertEquals(to.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        return intent;
    }

    private static void assertShown(HomeMainActivity home, String tag) {
        // Idling the main looper lets pending fragment transactions run before hidden state is
        // read. Each tag is expected to be hidden exactly when it is not the chosen one.
        ShadowLooper.idleMainLooper();
        for (String each : new String[]{"home", "announce", "mine"}) {
            assertEquals(each, !each.equals(tag), home.getSupportFragmentManager().findFragmentByTag(each).isHidden());
        }
    }

    private static WebView web(HomeMainActivity home, String tag) {
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.webView);
    }
}
