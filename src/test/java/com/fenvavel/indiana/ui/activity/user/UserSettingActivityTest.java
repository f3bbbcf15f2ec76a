/*
 * Tests UserSettingActivity's cache, logout and update rows. The cache test writes a 2048-byte
 * file into the cache directory and expects it shown as 2.00KB; after the clear is confirmed, the
 * file is gone and 0K is shown. Confirming logout clears the login and closes the screen. The
 * update test confirms the new-version dialog, then runs the started UpdateService by hand until
 * it opens the package installer for the downloaded APK.
 */
package com.fenvavel.indiana.ui.activity.user;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenvavel.indiana.AppTestSupport;
import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.service.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserSettingActivityTest extends AppTestSupport {

    @Test
    public void showsAndClearsTheCacheThenLogsOut() throws Exception {
        logIn("13700000401");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        UserSettingActivity settings = open(UserSettingActivity.class);
        // 2048 bytes divided by 1024 gives 2, which is shown with two decimals.
        assertEquals("2.00KB", text(settings.findViewById(R.id.tv_show_cache)));
        settings.findViewById(R.id.rl_clear_cache).performClick();
        // On this screen the dialog's negative button is the one that confirms the action.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_negative).performClick();
        assertEquals("0K", text(settings.findViewById(R.id.tv_show_cache)));
        assertFalse(cached.exists());
        settings.findViewById(R.id.tv_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_negative).performClick();
        assertFalse(IndianaData.getInstance().hasLogin());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void updateCheckDownloadsTheApkAndOpensTheInstaller() throws Exception {
        UserSettingActivity settings = open(UserSettingActivity.class);
        settings.findViewById(R.id.rl_check_update).performClick();
        // Waits until the latest dialog has a message view, which is the update dialog.
        settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.findViewById(R.id.tv_dialog_message)).startsWith("新版本 2.0"));
        dialog.findViewById(R.id.tv_dialog_negative).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(server.baseUrl() + "download/indiana-2.apk", start.getStringExtra("down_url"));
        // The download runs as a service, so the settings screen itself starts no activity.
        assertNull(next(settings));
        // Robolectric only records started services and does not run them, so the service is built
        // from the captured intent and given one start command.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        settle(() -> shadowOf(service).peekNextStartedActivity() != null);
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Opening the file as a zip and finding version.txt shows that a complete archive was
        // written at the path given to the installer.
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            assertNotNull(apk.getEntry("version.txt"));
        }
        // The static hasDown flag must be back to false once the download ends.
        assertFalse(UpdateService.hasDown);
        assertTrue(shadowOf(service).isStoppedBySelf());
        settings.findViewById(R.id.iv_normal_back).performClick();
        assertTrue(settings.isFinishing());
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
