// Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
// one HTTP GET over HttpURLConnection on a background thread, with its result (a bitmap, a string
// or a file written into a folder, with progress) handed to the listener on the main thread. A
// bad status or a failed connection goes to onError.
package com.androidnetworking.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.BitmapRequestListener;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ANRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String url;
    private final String dirPath;
    private final String fileName;
    private int maxWidth;
    private int maxHeight;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    private DownloadProgressListener progressListener;

    public ANRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * The tag is ignored in this stub, so unlike the library, where a tag lets callers cancel the
     * request, nothing can cancel it here.
     */
    public ANRequest setTag(Object tag) {
        return this;
    }

    /**
     * The priority is ignored here, unlike the library, which uses it to order queued requests;
     * this stub starts each request at once on a cached thread pool.
     */
    public ANRequest setPriority(Priority priority) {
        return this;
    }

    public ANRequest setBitmapMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public ANRequest setBitmapMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public ANRequest setBitmapConfig(Bitmap.Config config) {
        this.bitmapConfig = config;
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public void getAsString(StringRequestListener listener) {
        EXECUTOR.execute(() -> {
            try {
                String body = new String(readAll(), StandardCharsets.UTF_8);
                post(() -> listener.onResponse(body));
            } catch (ANError e) {
                post(() -> listener.onError(e));
            }
        });
    }

    public void getAsBitmap(BitmapRequestListener listener) {
        EXECUTOR.execute(() -> {
            try {
                Bitmap bitmap = decode(readAll());
                post(() -> listener.onResponse(bitmap));
            } catch (ANError e) {
                post(() -> listener.onError(e));
            }
        });
    }

    public void startDownload(DownloadListener listener) {
        EXECUTOR.execute(() -> {
            try {
                HttpURLConnection connection = open();
                long total = connection.getContentLengthLong();
                new File(dirPath).mkdirs();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(dirPath, fileName))) {
                    copy(in, out, total);
                } finally {
                    connection.disconnect();
                }
                post(listener::onDownloadComplete);
            } catch (ANError e) {
                post(() -> listener.onError(e));
            } catch (IOException e) {
                post(() -> listener.onError(new ANError(e.toString())));
            }
        });
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private HttpURLConnection open() throws ANError {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            if (status >= 400) {
                connection.disconnect();
                throw new ANError("HTTP " + status + " for " + url);
            }
            return connection;
        } catch (IOException e) {
            throw new ANError(e.toString());
        }
    }

    private byte[] readAll() throws ANError {
        HttpURLConnection connection = open();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out, -1);
            return out.toByteArray();
        } catch (IOException e) {
            throw new ANError(e.toString());
        } finally {
            connection.disconnect();
        }
    }

    private void copy(InputStream in, OutputStream out, long total) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            done += n;
            if (progressListener != null) {
                long soFar = done;
                post(() -> progressListener.onProgress(soFar, total));
            }
        }
    }

    /** Decodes the image and scales it down, keeping its shape, to fit the set maximum. */
    private Bitmap decode(byte[] bytes) throws ANError {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = bitmapConfig;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new ANError("not an image: " + url);
        }
        float scale = 1f;
        if (maxWidth > 0) scale = Math.min(scale, (float) maxWidth / bitmap.getWidth());
        if (maxHeight > 0) scale = Math.min(scale, (float) maxHeight / bitmap.getHeight());
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        return bitmap;
    }
}
