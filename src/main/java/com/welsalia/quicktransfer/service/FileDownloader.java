/*
 * Downloads one URL into a file on the calling thread, retrying the whole download from byte zero
 * after an IOException. Progress fields are volatile, so another thread can read getFileSize and
 * getDownloadSize, or call cancel, while start runs. After the attempts end, exactly one listener
 * callback fires: onFinish if cancelled, onFailure with the last error, or onSuccess.
 */
package com.welsalia.quicktransfer.service;

import com.bluelinelabs.conductor.demo.controllers.base.BaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载文件到 savePath + fileName (经 BaseApp 的 OkHttpClient, 与服务端同一证书).
 * 出错时从头重试, 最多 attempts 次. 结束时回调: onSuccess(文件), onFailure, 或调用 cancel 后 onFinish(文件).
 */
public class FileDownloader {

    private String url;
    private File file;
    private int attempts;
    private DownloadListener listener;
    /**
     * Set per attempt from the response; OkHttp gives -1 when the length is unknown.
     */
    private volatile long fileSize;
    private volatile long downloadSize;
    private volatile boolean cancelled;

    public FileDownloader(String url, String savePath, String fileName, int attempts, DownloadListener listener) {
        this.url = url;
        this.file = new File(savePath, fileName);
        this.attempts = attempts;
        this.listener = listener;
    }

    /** 在调用的线程里下载 */
    public void start() {
        IOException error = null;
        // Cancel is checked before each attempt, so a cancel stops further retries.
        for (int i = 0; i < attempts && !cancelled; i++) {
            try {
                download();
                // Clears the error of an earlier failed attempt, so a later success reports
                // onSuccess. For example, with attempts 3, two failures and then a success end in
                // onSuccess.
                error = null;
                break;
            } catch (IOException e) {
                error = e;
            }
        }
        // Cancellation takes priority over both failure and success, and the file may hold a
        // partial download.
        if (cancelled) {
            listener.onFinish(file);
        } else if (error != null) {
            listener.onFailure(error, error.getMessage());
        } else {
            listener.onSuccess(file);
        }
    }

    private void download() throws IOException {
        // Progress restarts with each attempt because the file is rewritten from the start.
        downloadSize = 0;
        Response response = BaseApp.getInstance().getOkHttpClient()
                .newCall(new Request.Builder().url(url).build()).execute();
        try {
            // A non-2xx reply is treated like an I/O error, so it uses up one attempt and is
            // retried.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            fileSize = response.body().contentLength();
            InputStream in = response.body().byteStream();
            // FileOutputStream without append truncates, so each retry overwrites what an earlier
            // attempt left.
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                // Stops on cancel or end of stream; read returns -1 at the end, so the n > 0 test
                // ends the loop.
                for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    downloadSize += n;
                }
            } finally {
                // The streams are closed even when a read or write throws, before the exception
                // reaches the retry loop.
                out.close();
            }
        } finally {
            response.close();
        }
    }

    /**
     * cancel(false) clears the flag again, but only attempts that have not yet started are
     * affected.
     */
    public void cancel(boolean cancel) {
        cancelled = cancel;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }
}
