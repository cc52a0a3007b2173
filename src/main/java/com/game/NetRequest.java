/*
 * Downloads a URL to a file on a new thread, streaming it in 8 KB chunks and calling onProgress
 * after each chunk. It ends with onFinish once the streams are closed, or with onError. The error
 * code is the HTTP status for a non-200 answer, or -1 with the exception for any thrown failure.
 */
package com.game;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载。回调都在下载线程上执行。
 */
public class NetRequest {

    public interface DownloadCallback {
        void onProgress(long nowLen, long totalSize);
        void onFinish(String downloadPath);
        void onError(int errorCode, String errorMessage, Exception e);
    }

    /**
     * 在后台线程把 url 下载到 destPath。totalSize 为 -1 表示服务器未给出长度。
     */
    public static void download(Context context, final String url, final String destPath, final DownloadCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(30000);
                    int status = conn.getResponseCode();
                    // Any status other than 200 counts as an error here, including other 2xx codes
                    // and redirects that were not followed.
                    if (status != HttpURLConnection.HTTP_OK) {
                        conn.disconnect();
                        callback.onError(status, "HTTP " + status, null);
                        return;
                    }
                    // getContentLength gives -1 when the length is unknown, and that -1 is passed
                    // on unchanged as totalSize.
                    long total = conn.getContentLength();
                    long now = 0;
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(destPath);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            now += n;
                            callback.onProgress(now, total);
                        }
                    } finally {
                        out.close();
                        in.close();
                        conn.disconnect();
                    }
                    // An exception thrown by onFinish itself is also caught below and reported
                    // through onError.
                    callback.onFinish(destPath);
                } catch (Exception e) {
                    callback.onError(-1, String.valueOf(e.getMessage()), e);
                }
            }
        }).start();
    }
}
