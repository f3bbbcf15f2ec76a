/*
 * Checks that a fragment found again after its activity is recreated points at the new activity,
 * and that a message reaching a fragment whose activity was destroyed is handled without throwing.
 */
package com.fenvavel.indiana.base;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.ui.activity.HomeMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertSame;

public class BaseFragmentTest extends AppTestSupport {

    @Test
    public void aKeptFragmentFollowsItsNewHostAndAReplyAfterItsHostIsGoneIsDropped() {
        ActivityController<HomeMainActivity> home = Robolectric.buildActivity(HomeMainActivity.class).setup();
        home.recreate();
        BaseFragment mine = (BaseFragment) home.get().getSupportFragmentManager().findFragmentByTag("mine");
        // After recreate, get() returns the new activity instance, so this fails if mActivity
        // still holds the destroyed one.
        assertSame(home.get(), mine.mActivity);

        BaseFragment page = (BaseFragment) home.get().getSupportFragmentManager().findFragmentByTag("home");
        home.pause().stop().destroy();
        page.bHandler.obtainMessage(2053).sendToTarget();
        // Runs the queued message; the test passes only if handling it after destroy throws
        // nothing.
        ShadowLooper.idleMainLooper();
    }
}
