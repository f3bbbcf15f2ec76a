/*
 * Tests the launch path. StartActivity waits about 1500 ms, then starts LensFocusActivity on a
 * first run, after a changed versionName or while the isFirstRun flag is still set, and
 * HomeMainActivity otherwise. The guide screen starts home once when its last picture is tapped.
 * Each splash open reads and changes stored state, so later opens in a test depend on earlier
 * ones.
 */
package com.fenvavel.indiana.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends AppTestSupport {

    @Test
    public void splashOpensTheGuideOnAFirstRunThenHome() {
        StartActivity first = open(StartActivity.class);
        // At 1400 ms nothing has started; 100 ms more, 1500 in all, starts the guide and finishes
        // the splash.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertNull(next(first));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(LensFocusActivity.class.getName(), next(first).getComponent().getClassName());
        assertTrue(first.isFinishing());

        StartActivity again = open(StartActivity.class);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent home = next(again);
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aNewVersionNameOrAStillSetFirstRunFlagPlaysTheGuideAgain() {
        SharedPreferences share = RuntimeEnvironment.getApplication().getSharedPreferences("share", 0);
        // The preferences named share hold a versionName of 0.9 and isFirstRun false, and the
        // guide still plays; the next open goes home.
        share.edit().putString("versionName", "0.9").putBoolean("isFirstRun", false).commit();
        assertEquals(LensFocusActivity.class.getName(), splashOpens());
        assertEquals(HomeMainActivity.class.getName(), splashOpens());
        share.edit().putBoolean("isFirstRun", true).commit();
        assertEquals(LensFocusActivity.class.getName(), splashOpens());
        assertEquals(HomeMainActivity.class.getName(), splashOpens());
    }

    /**
     * Opens a splash, lets 1500 ms pass and returns the class it started.
     */
    private static String splashOpens() {
        StartActivity start = open(StartActivity.class);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        return next(start).getComponent().getClassName();
    }

    @Test
    public void aTapOnTheLastGuidePictureOpensHomeOnce() {
        LensFocusActivity guide = open(LensFocusActivity.class);
        ImageView picture = guide.findViewById(R.id.imageView_pic);
        // Steps 10 ms at a time, at most 2000 steps or 20 s, until the picture shows guide_four.
        for (int step = 0; step < 2000 && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.guide_four; step++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertNull(next(guide));
        picture.performClick();
        assertEquals(HomeMainActivity.class.getName(), next(guide).getComponent().getClassName());
        // Another 2500 ms pass with no second start, so a tap opens home only once.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertNull(next(guide));
    }
}
