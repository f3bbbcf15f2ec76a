/*
 * Walks ShareOrderActivity through a full post. It picks four cached image files through
 * MultiImageSelectorActivity's result, previews them in SlideGalleryActivity and swipes to the
 * next one, and deletes one after a long press. It then has emoji refused in the text and saves,
 * which uploads the text with the g_id taken from the page url and finishes the screen.
 */
package com.fenvavel.indiana.ui.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.ui.myview.multi_image.MultiImageSelectorActivity;
import com.fenvavel.indiana.ui.myview.pic.SlideGallery;
import com.fenvavel.indiana.ui.myview.pic.SlideGalleryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class ShareOrderActivityTest extends AppTestSupport {

    @Test
    public void picksPreviewsRemovesAndUploadsTheImages() throws IOException {
        logIn("13500000401");
        String uid = IndianaData.getInstance().getUserInfo().getId();
        // Grants the storage read permission so that the grid tap can start the image selector.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShareOrderActivity share = open(ShareOrderActivity.class, new Intent().putExtra("url",
                server.baseUrl() + "duobao/html/showList/upload.html?user_id=" + uid + "&g_id=7"));
        GridView grid = share.findViewById(R.id.sagv_share_order_image);
        // With no images chosen yet, a tap at position 0 opens the picker.
        grid.performItemClick(null, 0, 0);
        Intent pick = next(share);
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            File f = new File(share.getCacheDir(), "order" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // Each file gets different bytes, so the four files are not identical.
                out.write(new byte[]{1, 2, 3, (byte) i});
            }
            paths.add(f.getPath());
        }
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("select_result", paths));
        // Four images plus one extra tile make five grid entries; the images come first, from
        // position 0.
        assertEquals(5, grid.getAdapter().getCount());

        // Tapping position 1, the second image, opens the gallery at 2/4.
        grid.performItemClick(null, 1, 1);
        SlideGalleryActivity slide = open(SlideGalleryActivity.class, next(share));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("2/4", ((TextView) slide.findViewById(R.id.tv_normal_title)).getText().toString());
        SlideGallery gallery = slide.findViewById(R.id.sg_slide_gallery);
        long t = SystemClock.uptimeMillis();
        // A drag from x 280 to x 60 over five events, 10 ms apart, swipes left to the next
        // picture.
        int[] xs = {280, 240, 180, 100, 60};
        for (int i = 0; i < xs.length; i++) {
            gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xs[i], 200, 0));
        }
        // the gallery's scroll re-posts itself at once, so the clock is stepped frame by frame
        for (int i = 0; i < 40; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            // Runs one posted task per 20 ms step, for 40 steps or 800 ms in all, so the scroll
            // can reach its end.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ShadowLooper.idleMainLooper();
        assertEquals("3/4", ((TextView) slide.findViewById(R.id.tv_normal_title)).getText().toString());
        assertSame(slide, shadowOf(gallery).getOnTouchListener());

        // A long press shows the delete marks. Deleting the first image and confirming with the
        // dialog's negative button leaves order1 at the front.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_share_image_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_negative).performClick();
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(new File(share.getCacheDir(), "order1.jpg").getPath(), grid.getAdapter().getItem(0));

        EditText text = share.findViewById(R.id.et_share_order_content);
        text.setText("开心\uD83D\uDE00");
        settle(() -> "非法输入~".equals(toast()));
        // The whole text is refused, leaving the field empty, not just the emoji.
        assertEquals("", text.getText().toString());
        text.setText("中奖了，很开心");
        share.findViewById(R.id.tv_normal_save).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Saving shows a progress dialog, which must read 100% once the screen is finishing.
        settle(share::isFinishing);
        assertEquals("晒单成功，审核后展示", toast());
        assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_progress_number)).getText().toString());
        Map<String, String> sent = server.lastRequest(2054);
        assertEquals("中奖了，很开心", sent.get("descr"));
        assertEquals("7", sent.get("g_id"));
    }
}
