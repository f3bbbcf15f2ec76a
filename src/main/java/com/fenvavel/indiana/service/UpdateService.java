/*
 * Downloads an update package in the background and shows its progress in a custom notification.
 * onStartCommand reads the app name and URL extras. createNotification then builds the
 * notification and its RemoteViews, and downApk starts an OkHttp GET that writes temp.apk under
 * FileUtils.ACCOUNT_DIR. The download callbacks post DOWN_OK or DOWN_ERROR to the handler, which
 * rewrites the same notification and, on success, starts the intent from AppUtils.getFileIntent
 * and stops the service. createNotification must run before downApk because the progress callback
 * writes to contentView, notification and notificationManager.
 */
package com.fenvavel.indiana.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.net.okhttp.OkHttpUtils;
import com.fenvavel.indiana.net.okhttp.callback.FileCallBack;
import com.fenvavel.indiana.ui.activity.HomeMainActivity;
import com.fenvavel.indiana.ui.activity.user.UserSettingActivity;
import com.fenvavel.indiana.utils.AppUtils;
import com.fenvavel.indiana.utils.FileUtils;
import com.fenvavel.indiana.utils.L;

import java.io.File;

import okhttp3.Call;

public class UpdateService extends Service {

    private static final int DOWN_ERROR = 0;
    private static final int DOWN_OK = 1;
    /**
     * Static, so the URL from the most recent start is shared by every instance of the service.
     */
    private static String down_url;
    private String app_name;
    RemoteViews contentView;
    /**
     * Every notify call uses this one id, so each update replaces the single download notification
     * instead of adding another.
     */
    private int notification_id = 0;
    private PendingIntent pendingIntent;
    private NotificationManager notificationManager;
    private Notification notification;
    private Intent updateIntent;
    long totalSize = 0;
    /**
     * Set true when a download starts and cleared on success, failure or destruction, so other
     * code can read whether a download is in flight.
     */
    public static boolean hasDown = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no extras, so in that case no notification is shown and no
        // download starts.
        if (intent != null) {
            app_name = intent.getStringExtra("app_name");
            down_url = intent.getStringExtra("down_url");
            createNotification();
            downApk();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void downApk() {
        hasDown = true;
        OkHttpUtils.get()
                .url(down_url)
                .tag(this)
                .build()
                .execute(new FileCallBack(FileUtils.ACCOUNT_DIR, "temp.apk") {
                    private int mProgress = 0;

                    @Override
                    public void onError(Call call, Exception e) {
                        L.e(e.getMessage());
                        // Results go through the handler instead of touching the notification
                        // here, so all notification and activity work happens in handleMessage.
                        Message message = handler.obtainMessage();
                        message.what = DOWN_ERROR;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(File response) {
                        L.e(response.getAbsolutePath());
                        Message message = handler.obtainMessage();
                        message.what = DOWN_OK;
                        message.obj = response;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void inProgress(float progress, long total) {
                        L.e("进度" + progress + "/" + total);
                        // progress is scaled to a whole percent, so 0.423 gives 42. The
                        // notification is redrawn only when that percent rises above mProgress, so
                        // 42 reported many times triggers one notify, not one per callback.
                        int p = (int) (progress * 100);
                        if (p - mProgress > 0) {
                            contentView.setTextViewText(R.id.notificationPercent, p + "%");
                            contentView.setProgressBar(R.id.notificationProgress, 100, p, false);
                            notificationManager.notify(notification_id, notification);
                            mProgress = p;
                        }
                    }
                });
    }

    /**
     * Built during service construction, which runs on the main thread, so messages are handled on
     * the main looper.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_OK: {
                    hasDown = false;
                    // The same intent is attached to the notification for a later tap and is also
                    // started right away; FLAG_AUTO_CANCEL removes the notification once it is
                    // tapped.
                    Intent intent = AppUtils.getFileIntent((File) msg.obj);
                    pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, 0);
                    notification.contentIntent = pendingIntent;
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    //更改通知栏样式
                    contentView.setTextViewText(R.id.notificationTitle, "下载成功，点击安装");
                    notificationManager.notify(notification_id, notification);
                    startActivity(intent);
                    // Success ends the service, and onDestroy clears hasDown again.
                    stopSelf();
                    break;
                }
                // On failure the notification's tap target becomes UserSettingActivity, and the
                // service keeps running.
                case DOWN_ERROR:
                    hasDown = false;
                    //返回去下载，点通知栏
                    contentView.setTextViewText(R.id.notificationTitle, "下载失败");
                    notification.contentIntent = PendingIntent.getActivity(UpdateService.this, 0, new Intent(UpdateService.this, UserSettingActivity.class), 0);
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notification_id, notification);
                    break;
                // This class sends only DOWN_OK and DOWN_ERROR, so this branch just stops the
                // service for any other value.
                default:
                    stopSelf();
                    break;
            }
        }
    };

    /**
     * Shows the notification immediately with a 0–100 progress bar at zero, before any bytes
     * arrive.
     */
    public void createNotification() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        builder.setTicker("开始下载");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_DELETE), 0));
        notification = builder.build();
        // The custom contentView replaces the builder's standard layout; later updates change this
        // same object and call notify again.
        contentView = new RemoteViews(getPackageName(),
                R.layout.notification_item);
        contentView.setTextViewText(R.id.notificationTitle, "正在下载");
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        contentView.setProgressBar(R.id.notificationProgress, 100, 0,
                false);
        notification.contentView = contentView;
        updateIntent = new Intent(this, HomeMainActivity.class);
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        notificationManager.notify(notification_id, notification);

    }

    /**
     * Static helper that starts the file intent from any context, without needing a running
     * service.
     */
    public static void installApk(File file, Context context) {
        Intent intent = AppUtils.getFileIntent(file);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Clears the flag when the service is destroyed before a DOWN_OK or DOWN_ERROR message
        // arrives, such as when it is stopped mid-download.
        hasDown = false;
        super.onDestroy();
    }
}
