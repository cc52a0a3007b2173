/*
 * Static helpers that move whole files or streams to and from memory. readFile and the
 * one-argument readStream funnel into readStream(in, charset), and the File overload of writeBytes
 * opens a stream and hands it to the stream overload. The stream methods close what they are given
 * even when reading or writing fails, so callers must not use a stream after passing it in.
 */
package com.s1.lib.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写。读出的文本按指定字符集（默认 UTF-8）解码；传入的流用完即关闭。
 */
public final class FileUtil {
    private static final String TAG = "FileUtil";

    private FileUtil() {
    }

    /**
     * 读出整个文件；文件不存在或读不了时返回 null。
     */
    public static String readFile(File file) {
        // A missing file returns null silently; any other read error also returns null but is
        // logged first.
        try {
            return readStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            Log.w(TAG, "cannot read " + file + ": " + e);
            return null;
        }
    }

    /**
     * 读完整个流并按 charset 解码，之后关闭流。
     */
    public static String readStream(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks into memory, so the whole content must fit in the heap.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding happens only after every byte is in, so a multi-byte character split across
            // two chunks still decodes correctly.
            return out.toString(charset);
        } finally {
            in.close();
        }
    }

    public static String readStream(InputStream in) throws IOException {
        return readStream(in, "UTF-8");
    }

    /**
     * 写入全部数据，之后关闭流。
     */
    public static void writeBytes(OutputStream out, byte[] data) throws IOException {
        try {
            out.write(data);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * 用 data 覆盖文件，需要时先建好上级目录；失败只记日志。
     */
    public static void writeBytes(File file, byte[] data) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if it fails, opening the file throws and the
            // error is logged below.
            parent.mkdirs();
        }
        try {
            writeBytes(new FileOutputStream(file), data);
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file + ": " + e);
        }
    }
}
