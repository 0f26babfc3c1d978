/*
 * Downloads a file from a URL into the download directory while showing progress, then launches
 * the package installer on it. show() starts the downloader on a new thread and a timer that posts
 * a progress code every 500 ms. The downloader's callbacks post complete, error or cancel codes to
 * the same handler. The handler updates the bar, stops the timer, and on cancel deletes the
 * partial file from a background thread. setupViews, run from onCreate, must have set savePath and
 * created the timer before show() uses them.
 */
package com.welsalia.quicktransfer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welsalia.quicktransfer.R;
import com.welsalia.quicktransfer.service.DownloadListener;
import com.welsalia.quicktransfer.service.FileDownloader;
import com.welsalia.quicktransfer.util.CommUtils;
import com.welsalia.quicktransfer.util.SignUtils;
import com.welsalia.quicktransfer.view.StorageUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**自定义的文件下载对话框*/
public class DownloadDialog extends Dialog {

    /**
     * Codes only need to differ from each other within this dialog's handler.
     */
    private final int progressMsg = 1000;
    private final int completeMsg = 2000;
    private final int errorMsg = 3000;
    private final int cancelMsg = 5000;

    //日志标签
    private final String logTag = "DownloadFileDialog";

    /**
     * Fixed target name; any existing file at that path is deleted in setupViews before
     * downloading.
     */
    private String fileName = "appplatform.apk";
    private String savePath;
    private String url;
    private Context context;
    private FileDownloader downloader;
    private Toast toast;
    private Timer timer;
    private TimerTask timerTask;
    private Button cancelButton;
    private ProgressBar progressBar;
    private TextView progressText;


    public DownloadDialog(Context context, String url) {
        super(context, R.style.comm_load_dialog);

        this.context = context;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comm_down_dialog);

        setupViews();
    }

    @Override
    public void show() {
        // On first display super.show() runs onCreate, and so setupViews, which sets savePath and
        // creates the timer used below.
        super.show();

        // With an empty URL the dialog appears but no download or timer starts.
        if (!SignUtils.isEmpty(url)) {

            downloader = new FileDownloader(url,
                    savePath, fileName, 2,
                    downloadListener);
            // start() is called on a separate thread, off the thread that shows the dialog.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    downloader.start();
                }
            }).start();

            // First tick after 500 ms, then every 500 ms.
            timer.schedule(timerTask, 500, 500);
        }
    }

    private void setupViews() {
        savePath = StorageUtils.getDownloadDir();//获取下载目录
        int screenWidth = CommUtils.getScreenWidth(context);

        //删除已存在的文件
        File file = new File(savePath, fileName);
        if (file.exists()) {
            file.delete();
        }

        LinearLayout dialogFrame = (LinearLayout) findViewById(R.id.ly_down_dialog_frame);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_down_dialog);
        progressText = (TextView) findViewById(R.id.tv_down_dialog_progress);
        cancelButton = (Button) findViewById(R.id.btn_down_dialog_cancel);

        // Frame width is the screen width minus 30 px.
        dialogFrame.getLayoutParams().width = screenWidth - 30;

        //按钮的监听事件
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After cancel(true), the downloader's onFinish callback posts cancelMsg, which
                // shows the toast and removes the partial file.
                downloader.cancel(true);
                DownloadDialog.this.dismiss();
            }
        });

        // Cancels any earlier timer pair before a new one is made.
        if (timer != null && timerTask != null) {
            timer.cancel();
            timerTask.cancel();

            timer = null;
            timerTask = null;
        }

        timer = new Timer();

        timerTask = new TimerTask() {

            @Override
            public void run() {

                // Runs on the Timer's thread and only posts a code, so all view updates happen in
                // the handler.
                handler.sendEmptyMessage(progressMsg);
            }
        };
    }

    /**消息处理*/
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            /**
             * 依次获取文件的总大小和已经完成的大小，换算成百分比，在进度条中显示
             * */
            if (msg.what == progressMsg) {
                // Percentage = complete * 100 / totalSize, e.g. 512000 of 2048000 bytes gives
                // "25.00" and a bar value of 25. Nothing is updated while complete is 0.
                long totalSize = downloader.getFileSize();
                long complete = downloader.getDownloadSize();
                if (complete > 0) {
                    float f = complete * 100f / totalSize;

                    String data = new DecimalFormat("0.00").format(f);

                    progressText.setText(context.getResources().getString(R.string.dialog_downloaded) + " " + data + "%");
                    progressBar.setProgress((int) f);

                }
            }
            /**
             * 下载结束后，准备安装的Intent
             * */
            else if (msg.what == completeMsg) {

                DownloadDialog.this.dismiss();
                // savePath and fileName are joined with no separator here, so the path depends on
                // savePath ending with one.
                CommUtils.logWarn(logTag, savePath + fileName);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets startActivity work when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://"
                        + savePath + fileName), "application/vnd.android.package-archive");

                progressText.setText(context.getResources().getString(R.string.dialog_downloadComplete));
                progressBar.setProgress(100);

                if (timer != null && timerTask != null) {
                    timer.cancel();
                    timerTask.cancel();

                    timer = null;
                    timerTask = null;
                }

                context.startActivity(intent);

            }
            /**
             * 下载过程中出现错误
             * */
            else if (msg.what == errorMsg) {
                // On error the partial file is left in place; only the cancel path deletes it.
                DownloadDialog.this.dismiss();
                showToast(R.string.file_download_error);

                if (timer != null && timerTask != null) {
                    timer.cancel();
                    timerTask.cancel();

                    timer = null;
                    timerTask = null;
                }
            }
            /**
             * 下载过程中进行取消的处理
             * */
            else if (msg.what == cancelMsg) {
                DownloadDialog.this.dismiss();
                showToast(R.string.file_download_cancle);

                if (timer != null && timerTask != null) {
                    timer.cancel();
                    timerTask.cancel();

                    timer = null;
                    timerTask = null;
                }

                // The file is deleted on a background thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean delResult = StorageUtils.deleteFile(savePath + fileName);
                        CommUtils.logWarn(logTag, "delResult=" + delResult);
                    }
                }).start();

            }
        }
    };

    /**下载的监听事件*/
    DownloadListener downloadListener = new DownloadListener() {

        // Each callback only posts a code, so the UI work runs on the handler's thread whichever
        // thread calls these.
        @Override
        public void onSuccess(Object t) {
            handler.sendEmptyMessage(completeMsg);
        }

        @Override
        public void onFailure(Exception e, String strMsg) {
            handler.sendEmptyMessage(errorMsg);
        }

        @Override
        public void onFinish(Object cancelObj) {
            handler.sendEmptyMessage(cancelMsg);
        }
    };

    /**toast*/

    public void showToast(String msg) {
        // One Toast is reused, so repeated calls replace its text instead of queueing new toasts.
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    /**
     * Resolves the string resource and delegates to the text overload.
     */
    public void showToast(int resId) {
        showToast(context.getResources().getString(resId));
    }
}
