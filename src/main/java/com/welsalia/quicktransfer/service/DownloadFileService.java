/*
 * Downloads the file named by the "downUrl" start extra into the storage download directory and
 * shows its progress in a custom notification. onCreate deletes any earlier copy and prepares the
 * notification and a Timer whose task posts MSG_PROGRESS. onStartCommand starts a FileDownloader
 * on a new thread with a listener and schedules that task every 500 ms. The Handler does all
 * notification work: progress messages redraw the percentage, and MSG_COMPLETE points the
 * notification at an install intent, launches it and stops the service. MSG_ERROR shows a toast,
 * removes the notification and stops the service; completion and error both cancel the timer.
 */
package com.welsalia.quicktransfer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.SignUtils;
import com.welsalia.quicktransfer.view.StorageUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadFileService extends Service {

    /**
     * Null until onStartCommand receives a non-empty URL; once it is set, later start commands do
     * not begin another download.
     */
    private FileDownloader downloader;

    private Notification notification;
    private NotificationManager notificationManager;
    private RemoteViews notificationView;

    private String downUrl, downloadDir;

    private Toast toast;

    /**
     * Every notify and cancel call uses this one id, so progress, completion and error all act on
     * the same notification.
     */
    private final int notificationId = 100;
    private final int MSG_PROGRESS = 1000;
    private final int MSG_COMPLETE = 2000;
    private final int MSG_ERROR = 3000;
    private Timer timer;
    private TimerTask progressTask;

    private final String tag = "DownloadFileService";

    /**
     * The file under downloadDir with this name is deleted on create, written by the downloader,
     * and opened by the completion intent.
     */
    private String fileName = "dinpayplaform.apk";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        initNotification();
    }

    private void initNotification() {
        // Resolved here, before any start command, because the downloader is constructed with this
        // directory.
        downloadDir = StorageUtils.getDownloadDir();
        File file = new File(downloadDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.icon;
        notification.tickerText = getResources().getString(R.string.dialog_download);

        notificationView = new RemoteViews(getPackageName(), R.layout.comm_down_notification);
        notificationView.setImageViewResource(R.id.iv_down_icon, R.drawable.icon);

        // Any earlier Timer and TimerTask are cancelled first. A TimerTask can be scheduled only
        // once, so a fresh pair is built.
        if(timer != null && progressTask != null){
            timer.cancel();
            progressTask.cancel();
            timer = null;
            progressTask = null;
        }
        timer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so it only posts a message and leaves
                // the view updates to the Handler.
                handler.sendEmptyMessage(MSG_PROGRESS);
            }
        };
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PROGRESS) {
                // For example, 512 of 2048 bytes gives 25.0, shown as "25.00%" with the bar at 25
                // of 100. Nothing is drawn until at least one byte is counted.
                long fileSize = downloader.getFileSize();
                long downloadSize = downloader.getDownloadSize();
                if (downloadSize > 0) {
                    float size = downloadSize * 100.0F / fileSize;
                    DecimalFormat df = new DecimalFormat("0.00");
                    String sizeStr = df.format(size);
                    notificationView.setTextViewText(R.id.tv_down_progress, getResources().getString(R.string.dialog_downloaded) + sizeStr + "%");
                    notificationView.setProgressBar(R.id.progressBar_down, 100, (int) size, false);
                    notification.contentView = notificationView;
                    notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationManager.notify(notificationId, notification);
                }
            } else if (msg.what == MSG_COMPLETE) {
                Intent completeIntent = new Intent(Intent.ACTION_VIEW);
                completeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The install intent uses the APK MIME type so a package installer can handle it;
                // its path is downloadDir followed directly by fileName.
                completeIntent.setDataAndType(Uri.parse("file://" + downloadDir + fileName), "application/vnd.android.package-archive");
                notificationView.setTextViewText(R.id.tv_down_progress, getResources().getString(R.string.dialog_downloadComplete));
                notificationView.setProgressBar(R.id.progressBar_down, 100, 100, false);
                notification.contentView = notificationView;
                // FLAG_AUTO_CANCEL makes the finished notification disappear when tapped.
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, completeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager.notify(notificationId, notification);

                // Polling stops here so that no later progress message redraws the finished
                // notification.
                if(timer != null && progressTask != null){
                    timer.cancel();
                    progressTask.cancel();
                    timer = null;
                    progressTask = null;
                }

                // The install screen is also opened directly; completeIntent already carries
                // NEW_TASK, which a start from a non-activity context needs.
                getApplicationContext().startActivity(completeIntent);
                stopService(new Intent(getApplicationContext(), DownloadFileService.class));
            } else if (msg.what == MSG_ERROR) {
                showToast(getResources().getString(R.string.file_download_error));

                if(timer != null && progressTask != null){
                    timer.cancel();
                    progressTask.cancel();
                    timer = null;
                    progressTask = null;
                }
                // On error the notification is removed instead of staying at its last percentage.
                notificationManager.cancel(notificationId);
                stopService(new Intent(getApplicationContext(), DownloadFileService.class));
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            downUrl = intent.getStringExtra("downUrl");
            CommUtils.logDebug("downUrl: "+downUrl);
            if(!SignUtils.isEmpty(downUrl) && downloader == null){
                downloader = new FileDownloader(downUrl, downloadDir, fileName, 2,callback);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloader.start();
                    }
                }).start();
                // The first progress poll runs after 500 ms, then every 500 ms, while the download
                // runs on its own thread.
                timer.schedule(progressTask, 500, 500);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The callbacks only post messages, so notification and toast work happens in the Handler;
     * onFinish has no effect here.
     */
    DownloadListener callback = new DownloadListener() {
        @Override
        public void onSuccess(Object t) {
            handler.sendEmptyMessage(MSG_COMPLETE);
        }

        @Override
        public void onFailure(Exception e, String strMsg) {
            handler.sendEmptyMessage(MSG_ERROR);
        }

        @Override
        public void onFinish(Object t) {

        }
    };

    @Override
    public void onDestroy() {
        CommUtils.logDebug(tag + " is onDestory...");
        super.onDestroy();
    }

    /**
     * One Toast is reused, so a new message replaces the text of the current toast instead of
     * queuing another; it is always centred.
     */
    public void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
