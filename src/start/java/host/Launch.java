package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.IndianaData;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubs.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does a phone's part for the app, with Robolectric as the host. It starts the back-end
 * stand-in, points the app's server setting at it, launches the manifest's launcher activity (or the
 * activity named by -Dscreen, after a login through the real login screen), lets the splash (and the
 * guide on a first run) run,
 * then prints the showing activity's name and visible texts and saves a PNG of its screen.
 * Not a test: run it with `mvn -q test-compile exec:exec@start [-Dscreen=<activity class>]`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    private static BackendServer server;

    public static void main(String[] args) {
        int failures = 0;
        for (Failure f : JUnitCore.runClasses(Launch.class).getFailures()) {
            System.err.println(f.getTrace());
            failures++;
        }
        System.exit(failures == 0 ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("indiana.server", server.baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        String screen = System.getProperty("screen", "");
        Activity shown;
        if (screen.isEmpty()) {
            shown = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            // The splash, then the guide on a first run, each open the next screen when their time is up.
            for (Intent next; (next = nextAfter(shown)) != null; ) {
                shown = open(next);
            }
        } else {
            logIn(app);
            shown = open(new Intent().setClassName(app, screen));
        }
        settle(3000, null);
        System.out.println("Showing: " + shown.getClass().getName());
        printTexts(shown.getWindow().getDecorView());
        System.out.println("Screen saved: " + savePng(shown));
        server.stop();
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent nextAfter(Activity activity) {
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next;
    }

    /** Logs in as a phone user does: asks for a code, reads it from the stand-in, types it in. */
    private static void logIn(Context app) throws Exception {
        String phone = "13800000000";
        Activity login = open(new Intent().setClassName(app, "com.fenvavel.indiana.ui.activity.QuickLoginActivity"));
        ((EditText) login.findViewById(R.id.phoneNumber)).setText(phone);
        login.findViewById(R.id.verification_code).performClick();
        settle(5000, () -> server.codeFor(phone) != null);
        ((EditText) login.findViewById(R.id.code)).setText(server.codeFor(phone));
        login.findViewById(R.id.login).performClick();
        settle(5000, () -> IndianaData.getInstance().hasLogin());
        System.out.println("Logged in as " + phone + ": " + IndianaData.getInstance().hasLogin());
    }

    /** Lets replies from the server's threads reach the main looper, until done or the time is up. */
    private static void settle(long millis, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && (done == null || !done.getAsBoolean())) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof WebView && view.isShown()) {
            System.out.println("  web page: " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String savePng(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
