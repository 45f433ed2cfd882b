/*
 * The download jobs are triples: url, expected md5 (or null) and target path. start and download
 * build them, and run posts onStart and then walks them on one worker thread. For each job, fetch
 * streams the body into a ".tmp" file while hashing it, then renames it into place. The volatile
 * cancelled flag is shared by the caller, the worker and the main thread. Every callback goes
 * through post, so the flag is checked again just before the listener runs.
 */
package com.seldetec.up.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import com.seldetec.up.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a set of files one after another on a background thread and reports to one listener on
 * the main thread: onStart, onProgress (0..1 over all files), then onComplete or onError. A file
 * already in place is not fetched again; a file with an md5 is kept only when it matches. After
 * cancel nothing more is reported.
 */
public class DownloadTask {

    public interface DownloadListener {
        void onStart();

        void onComplete();

        void onError(String errMsg);

        void onProgress(float progress);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final DownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because cancel sets it on the caller's thread while the worker thread and the
     * posted runnables read it.
     */
    private volatile boolean cancelled;
    /**
     * Starts at -1 so the first progress value, even 0%, is always reported; only the worker
     * thread touches it.
     */
    private int lastPercent = -1;

    private DownloadTask(Context context, DownloadListener listener) {
        // The application context keeps the background thread from holding an activity alive.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public static DownloadTask create(Context context, DownloadListener listener) {
        return new DownloadTask(context, listener);
    }

    public static boolean hasEnoughSpace(long bytes) {
        // Free bytes on the data partition must be strictly greater than the request.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes() > bytes;
    }

    /** url to md5; each file lands at ToastUtil.getCachedFile(url). */
    public void start(Map<String, String> urlToMd5) {
        List<String[]> jobs = new ArrayList<>();
        for (Map.Entry<String, String> e : urlToMd5.entrySet()) {
            // The map's iteration order decides the download order and the progress index of each
            // file.
            jobs.add(new String[]{e.getKey(), e.getValue(), ToastUtil.getCachedFile(context, e.getKey()).getPath()});
        }
        run(jobs);
    }

    /** file name to url; each file lands at ToastUtil.getFile(name), unchecked. */
    public void download(HashMap<String, String> nameToUrl) {
        List<String[]> jobs = new ArrayList<>();
        for (Map.Entry<String, String> e : nameToUrl.entrySet()) {
            // A null md5 makes fetch skip both hash checks, so any existing file is kept as it is.
            jobs.add(new String[]{e.getValue(), null, ToastUtil.getFile(context, e.getKey()).getPath()});
        }
        run(jobs);
    }

    public void cancel() {
        cancelled = true;
        // Drops runnables that are queued but not yet run; post's own check covers one that is
        // already dequeued.
        handler.removeCallbacksAndMessages(null);
    }

    private void run(final List<String[]> jobs) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A cancel stops the loop before the next file; the file in flight stops at
                    // its next buffer.
                    for (int i = 0; i < jobs.size() && !cancelled; i++) {
                        fetch(jobs.get(i), i, jobs.size());
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete();
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // A null exception message reaches the listener as the text "null".
                            listener.onError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "DownloadTask").start();
    }

    private void fetch(String[] job, int index, int count) throws Exception {
        File target = new File(job[2]);
        // An existing file whose hash differs from the expected one is deleted and downloaded
        // again.
        if (target.exists() && !TextUtils.isEmpty(job[1]) && !job[1].equalsIgnoreCase(md5(target))) {
            target.delete();
        }
        if (!target.exists()) {
            if (TextUtils.isEmpty(job[0])) {
                throw new IOException("empty url");
            }
            target.getParentFile().mkdirs();
            // Writing to a temporary file means the target exists only once it is complete and
            // verified, so exists() never accepts a partial download.
            File tmp = new File(job[2] + ".tmp");
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            try (Response response = CLIENT.newCall(new Request.Builder().url(job[0]).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + job[0]);
                }
                ResponseBody body = response.body();
                // contentLength is -1 when the size is unknown; then no progress is reported until
                // the file ends.
                long length = body.contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (cancelled) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        md5.update(buffer, 0, n);
                        done += n;
                        if (length > 0) {
                            // Example: the second of four files (index 1), half read, gives (1 +
                            // 0.5) / 4 = 0.375.
                            progress((index + done / (float) length) / count);
                        }
                    }
                }
            } finally {
                // Runs on the early return of a cancel as well as on exceptions; the temporary
                // file is deleted only when cancelled.
                if (cancelled) {
                    tmp.delete();
                }
            }
            // "%032x" pads to 32 hex digits so leading zeros survive; the comparison ignores case.
            String sum = String.format("%032x", new BigInteger(1, md5.digest()));
            if (!TextUtils.isEmpty(job[1]) && !job[1].equalsIgnoreCase(sum)) {
                tmp.delete();
                throw new IOException("md5 mismatch " + job[0]);
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot save " + target);
            }
        }
        // Also reached for files that were already present, so overall progress still moves one
        // file forward.
        progress((index + 1) / (float) count);
    }

    private static String md5(File file) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                md5.update(buffer, 0, n);
            }
        }
        return String.format("%032x", new BigInteger(1, md5.digest()));
    }

    private void progress(final float value) {
        // Truncated to whole percent: 0.375 and 0.379 both give 37, so the second is not posted;
        // the listener gets the exact value.
        int percent = (int) (value * 100);
        if (percent != lastPercent) {
            lastPercent = percent;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(value);
                }
            });
        }
    }

    private void post(final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread when the runnable runs, so a cancel between posting
                // and running suppresses the callback.
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }
}
