/*
 * Started service that does one of two jobs chosen by the "cmd" extra: downloading a package with
 * a progress notification, or pulling the daily wallpaper update. A download runs on
 * DownloadThread, reports through DownloadController, and posts progress via the five-thread
 * executor; the downloading flag decides whether each update still shows. Dismissing the
 * notification broadcasts "removed" to CancelReceiver, which is registered in onCreate and
 * unregistered in onDestroy. A pull is answered by PullCallback, which posts any notification and
 * stops the service.
 */
package com.cyladex.wallpaperhd.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cyladex.wallpaperhd.R;
import com.cyladex.wallpaperhd.util.HttpRequest;
import com.cyladex.wallpaperhd.util.ResultCallback;
import com.cyladex.wallpaperhd.util.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyService extends Service {

    private static final String serviceKey = Utils.decodeKey("");

    /**
     * Built by showDownloadNotification and reused by updateProgress, so it must exist before the
     * first progress update.
     */
    private Notification notification;

    /**
     * 请求壁纸更新的回调
     */
    private final ResultCallback pullCallback = new PullCallback(this);

    /**
     * Set by a download command; cleared by endDownload, CancelReceiver, onFinish and onDestroy.
     * Progress updates and installing depend on it.
     */
    boolean downloading = false;

    /**
     * 下载操作集合
     */
    DownloadActions actionHandler = new DownloadController(this);

    /**
     * 线程池
     */
    final ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * 取消下载的广播
     */
    private BroadcastReceiver cancelReceiver = new CancelReceiver(this);

    /**
     * Synchronized with endDownload, so an update either lands before the notification is
     * cancelled or sees the flag cleared and posts nothing. The bar's maximum is 100, so percent
     * is expected to be in 0 to 100.
     */
    final synchronized void updateProgress(Integer percent, String percentText, String current) {
        if (!downloading) return; // an update that comes after the download's end posts nothing
        NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews rv = notification.contentView;
        rv.setProgressBar(R.id.progressBar, 100, percent, false);
        rv.setTextViewText(R.id.percent, percentText);
        rv.setTextViewText(R.id.current, current);
        notification.contentView = rv;
        notifyManager.notify(0x3a, notification);
    }

    /**
     * 结束下载: 移除进度通知, 之后的进度更新不再显示
     */
    final synchronized void endDownload() {
        downloading = false;
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(0x3a);
    }

    /**
     * Creates the notification under id 0x3a that updateProgress later rewrites; its delete intent
     * fires the "removed" broadcast that CancelReceiver handles.
     */
    final void showDownloadNotification(String fileName) {
        NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = fileName;
        notification.when = System.currentTimeMillis();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent intent = new Intent("CMD_SHOW_DOWNLOAD");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
        notification.deleteIntent = PendingIntent.getBroadcast(this, 3, new Intent("removed"), PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_notification);
        contentView.setTextViewText(R.id.tv_apk_name, fileName);
        contentView.setProgressBar(R.id.progressBar, 100, 1, false);
        notification.contentView = contentView;
        notifyManager.notify(0x3a, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(cancelReceiver, new IntentFilter("removed"));
    }

    @Override
    public void onDestroy() {
        downloading = false;
        // shutdown lets queued progress tasks run, but with the flag cleared first they post
        // nothing.
        executor.shutdown();
        unregisterReceiver(cancelReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.hasExtra("cmd")) {
            switch (intent.getIntExtra("cmd", -1)) {
                case 0x3a: {
                    // 开始下载
                    Toast.makeText(getApplicationContext(), R.string.start_download_apk, Toast.LENGTH_LONG).show();
                    String fileName = intent.getStringExtra("size");
                    String url = intent.getStringExtra("url");
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(8);
                    // Set before the thread starts so the first progress callbacks are not
                    // discarded.
                    downloading = true;
                    new DownloadThread(this, url, fileName).start();
                    break;
                }
                case 0x44:// 拉取壁纸更新
                    SharedPreferences sp = getSharedPreferences("user_pull", Context.MODE_PRIVATE);
                    // A missing setting counts as 1, so pulls are allowed by default.
                    if (sp.getInt("user_pull", 1) != 1) {// 不允许拉取时停止服务
                        stopSelf();
                        return super.onStartCommand(intent, flags, startId);
                    }
                    HttpRequest request = new HttpRequest(null, serviceKey, 6);
                    // PullCallback stops the service once the response is handled.
                    request.execute(pullCallback);
                    break;
                default:
                    // Unknown commands stop the service; an intent without "cmd" leaves it
                    // running.
                    stopSelf();
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
