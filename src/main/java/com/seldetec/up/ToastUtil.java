package com.seldetec.up;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Toasts, and where DownloadTask keeps its files: cache/download/NAME, where NAME is the md5 of the
 * url for DownloadTask.start and the given file name for DownloadTask.download.
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static File getCachedFile(Context context, String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes("UTF-8"));
            return getFile(context, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static File getFile(Context context, String fileName) {
        return new File(new File(context.getCacheDir(), "download"), fileName);
    }
}
