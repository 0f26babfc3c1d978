/*
 * Returns the download directory, creating it first, and deletes files by path.
 */
package com.welsalia.quicktransfer.view;

import com.welsalia.quicktransfer.util.AppConstants;

import java.io.File;

/**
 * 下载目录与文件删除.
 */
public class StorageUtils {

    /** 返回下载目录 (以 / 结尾), 不存在时先创建. */
    public static String getDownloadDir() {
        // The result of mkdirs is not checked, so the path is returned even if creation failed.
        new File(AppConstants.DOWNLOAD_DIR).mkdirs();
        return AppConstants.DOWNLOAD_DIR;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
