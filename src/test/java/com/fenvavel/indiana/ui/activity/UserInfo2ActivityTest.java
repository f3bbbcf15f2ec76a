/*
 * Tests the avatar change on UserInfo2Activity. The head row opens a popup whose view with id 1
 * starts a document picker and whose view with id 0 starts the camera. The chosen picture goes to
 * a crop intent, and the cropped file is uploaded as request 2056 under a progress dialog. No
 * picker, camera or cropper runs here, so the test writes the JPEG files they would produce.
 */
package com.fenvavel.indiana.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfo2ActivityTest extends AppTestSupport {

    @Test
    public void showsTheUserAndUploadsTheCroppedAvatar() throws Exception {
        logIn("13700000201");
        UserInfo2Activity info = open(UserInfo2Activity.class);
        // The name and phone shown come from the logged-in user.
        assertEquals("夺宝0201", ((TextView) info.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("13700000201", ((TextView) info.findViewById(R.id.tv_user_phone)).getText().toString());
        info.findViewById(R.id.rl_user_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(1).performClick();
        Intent pick = next(info);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpeg(new File(info.getCacheDir(), "album.jpg"), 40))));
        Intent crop = next(info);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropper's output Uri is filled by hand before its result is delivered.
        jpeg(new File(((Uri) crop.getParcelableExtra("output")).getPath()), 40);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        settle(() -> !progress.isShowing());
        UserInfo user = IndianaData.getInstance().getUserInfo();
        // The stored image URL becomes the server's img path for this user id, followed by a dash.
        assertTrue(user.getImgUrl().startsWith(server.baseUrl() + "img/" + user.getId() + "-"));
        assertEquals(user.getId(), server.lastRequest(2056).get("user_id"));
        // The progress dialog has closed but still shows 100%, and the user name is left as it
        // was.
        assertEquals("100%", ((TextView) progress.findViewById(R.id.tv_progress_number)).getText().toString());
        assertEquals("修改成功", toast());
        assertEquals("夺宝0201", user.getUserName());
    }

    @Test
    public void aCameraPhotoIsUploadedAsCropped() throws Exception {
        logIn("13700000202");
        Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
        UserInfo2Activity info = open(UserInfo2Activity.class);
        info.findViewById(R.id.rl_user_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(0).performClick();
        Intent shoot = next(info);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // The camera answers with no Intent at all; the crop intent's data then points at the
        // photo file.
        shadowOf(info).receiveResult(shoot, Activity.RESULT_OK, null);
        Intent crop = next(info);
        jpeg(new File(crop.getData().getPath()), 40);
        // The photo is 40 px wide and the crop output 20 px, so a width of 20 on the server shows
        // that the cropped file was uploaded.
        jpeg(new File(((Uri) crop.getParcelableExtra("output")).getPath()), 20);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        settle(() -> server.lastRequest(2056) != null && "修改成功".equals(toast()));
        try (InputStream in = new URL(IndianaData.getInstance().getUserInfo().getImgUrl()).openStream()) {
            assertEquals(20, ImageIO.read(in).getWidth());
        }
    }

    /**
     * Writes a size by size RGB JPEG, creating parent folders first, and returns the same file.
     */
    private static File jpeg(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
