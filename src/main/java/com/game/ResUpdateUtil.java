/*
 * Extracts an update zip into the app's files directory on the calling thread, reporting each
 * entry's name and then the running percentage. Success ends with onFinish(destDir); an
 * IOException ends with onError code 1. The zip is closed in both cases.
 */
package com.game;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 游戏资源更新包安装：把 zip 解压到应用的 files 目录。在调用线程上执行。
 */
public class ResUpdateUtil {

    public interface OnResInstallProgress {
        void onProgress(int progress);
        void onProgressMessage(String message);
        void onFinish(Object result);
        void onError(int code, String message);
    }

    /**
     * 解压 zipFile 到 context.getFilesDir()，每个条目报告一次进度（0-100）；完成时 result 为目标目录。
     */
    public static void installUpdate(Context context, File zipFile, OnResInstallProgress listener) {
        File destDir = context.getFilesDir();
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            int total = zip.size();
            int done = 0;
            // One buffer is reused for every entry.
            byte[] buf = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                listener.onProgressMessage(entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent directories are created first because a zip may list a file before
                    // its directory entry, or have no directory entries at all.
                    target.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    // An existing file at the target path is overwritten.
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                }
                done++;
                // The multiplication comes before the integer division: with 3 entries the reports
                // are 33, 66, then 100. An empty zip never enters the loop, so no division by zero
                // occurs.
                listener.onProgress(done * 100 / total);
            }
            listener.onFinish(destDir);
        } catch (IOException e) {
            listener.onError(1, String.valueOf(e.getMessage()));
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
