/*
 * Downloads pass through fetch, which reads the whole response into memory. The bytes are then
 * either decoded to a Bitmap for OnImageLoaderListener or written as a file; writeToDisk instead
 * encodes a Bitmap the caller already has. Every failure is carried as an ImageError with a code
 * and sent through a main-looper Handler, so listener methods never run on the worker threads. All
 * downloads started by one manager report to the same listener, so callbacks from concurrent
 * downloads interleave on it.
 */
package com.priberio.colorsms.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches images over HTTP on a background thread, one thread per download. Every callback runs
 * on the main thread. URL.openConnection follows the http.proxyHost and http.proxyPort system
 * properties.
 */
public class ImageDownloadManager {
    /**
     * Relative to the external storage root; download(url, name) appends "/<name>.png".
     */
    private static final String THEMES_FOLDER = "color_sms/themes";

    /**
     * Shared by every download this instance starts, including the file-saving one, which reports
     * only its errors here.
     */
    private OnImageLoaderListener listener;
    /**
     * Bound to the main looper so that posts from worker threads run on the UI thread.
     */
    private Handler mainHandler;

    public ImageDownloadManager(OnImageLoaderListener listener) {
        this.listener = listener;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reports the progress in percent when showProgress is true, always ending at 100, then the
     * decoded image through onComplete.
     */
    public void download(final String url, final boolean showProgress) {
        // Each call starts its own unpooled thread, and nothing here keeps a reference to it or
        // stops it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = fetch(url, showProgress);
                    // decodeByteArray returns null instead of throwing for undecodable bytes,
                    // hence the explicit check that follows.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap == null) {
                        // Thrown inside the same try, so decode failures take the same error path
                        // as fetch failures.
                        throw new ImageError("Not an image: " + url, ImageError.ERROR_DECODE);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(bitmap);
                        }
                    });
                } catch (ImageError error) {
                    postError(error);
                }
            }
        }).start();
    }

    /**
     * Saves the fetched bytes as color_sms/themes/<name>.png on external storage. Only errors are
     * reported.
     */
    public void download(final String url, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] bytes = fetch(url, false);
                    // For example, name "blue" gives <external root>/color_sms/themes/blue.png.
                    // The bytes are written as received, not decoded or re-encoded.
                    File file = new File(Environment.getExternalStorageDirectory(), THEMES_FOLDER + File.separator + name + ".png");
                    // The result of mkdirs is ignored. If the folder is missing, FileOutputStream
                    // throws, and that becomes ERROR_WRITE.
                    file.getParentFile().mkdirs();
                    // try-with-resources closes the stream even when write throws. A successful
                    // save produces no callback.
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(bytes);
                    } catch (IOException e) {
                        throw new ImageError("Cannot write " + file + ": " + e.getMessage(), ImageError.ERROR_WRITE);
                    }
                } catch (ImageError error) {
                    postError(error);
                }
            }
        }).start();
    }

    /**
     * Blocks the calling thread, so it is only called from the worker threads above. The whole
     * body is returned as one array, and any IOException becomes an ImageError.
     */
    private byte[] fetch(String url, boolean showProgress) throws ImageError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // getResponseCode performs the request. Any code but 200 is an error, including other
            // 2xx codes such as 204.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new ImageError("HTTP " + code + " for " + url, ImageError.ERROR_HTTP);
            }
            // -1 when the server does not say; then only the final 100 is reported.
            int length = connection.getContentLength();
            // Grows to hold the whole body, so memory use follows the image size.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                int total = 0;
                int lastPercent = 0;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    total += read;
                    if (showProgress && length > 0) {
                        // The long multiply keeps total*100 from overflowing an int on bodies
                        // above about 21 MB. For example, 4096 of 10000 bytes gives 40.
                        int percent = (int) (total * 100L / length);
                        // Posts only rising values below 100. For example, a 20000-byte body read
                        // in 8192-byte chunks posts 40 and then 81. The last chunk reaches 100 and
                        // is skipped here.
                        if (percent > lastPercent && percent < 100) {
                            lastPercent = percent;
                            postProgress(percent);
                        }
                    }
                }
            }
            // Posted after the loop whatever the length was. onComplete is queued later on the
            // same handler, so the listener sees 100 before the bitmap.
            if (showProgress) {
                postProgress(100);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // MalformedURLException is an IOException, so a bad URL string also ends up here as
            // ERROR_IO.
            throw new ImageError("Cannot fetch " + url + ": " + e.getMessage(), ImageError.ERROR_IO);
        } finally {
            // Null only when building the URL or opening the connection threw.
            if (connection != null) {
                // Runs on both the success path and the failure path.
                connection.disconnect();
            }
        }
    }

    /**
     * percent is final so the Runnable can capture it; each call posts one message.
     */
    private void postProgress(final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgressChange(percent);
            }
        });
    }

    private void postError(final ImageError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    /**
     * Creates the parent folder and writes bitmap to file in format, then calls back on the main
     * thread. An existing file is kept, and reported as an error, unless overwrite is true.
     */
    public static void writeToDisk(final File file, final Bitmap bitmap, final OnBitmapSaveListener listener, final Bitmap.CompressFormat format, boolean overwrite) {
        // Unlike download, this runs on the caller's thread: compressing and writing block it, and
        // only the callback is posted.
        ImageError error = null;
        // When the file exists and overwrite is false, the method writes nothing and the existing
        // file is untouched.
        if (file.exists() && !overwrite) {
            error = new ImageError("File exists: " + file, ImageError.ERROR_FILE_EXISTS);
        } else {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                // compress returns false when encoding fails, which is reported as ERROR_WRITE
                // just like an I/O failure. PNG is lossless and ignores the quality value of 100.
                if (!bitmap.compress(format, 100, out)) {
                    error = new ImageError("Cannot encode " + file, ImageError.ERROR_WRITE);
                }
            } catch (IOException e) {
                error = new ImageError("Cannot write " + file + ": " + e.getMessage(), ImageError.ERROR_WRITE);
            }
        }
        // error is assigned on several paths, so it is copied to a final local for the Runnable to
        // capture.
        final ImageError result = error;
        // A static method has no mainHandler, so a fresh Handler on the main looper is made for
        // the single post.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    listener.onBitmapSaved();
                } else {
                    listener.onBitmapSaveError(result);
                }
            }
        });
    }

    /**
     * onProgressChange comes only with showProgress true. onComplete comes only from download(url,
     * boolean).
     */
    public interface OnImageLoaderListener {
        void onError(ImageError error);

        void onProgressChange(int percent);

        void onComplete(Bitmap result);
    }

    public interface OnBitmapSaveListener {
        void onBitmapSaved();

        void onBitmapSaveError(ImageError error);
    }

    /**
     * Extends Throwable rather than Exception, so it is checked and must be declared, and catch
     * (Exception) does not catch it.
     */
    public static class ImageError extends Throwable {
        /**
         * The server answered with a status other than 200.
         */
        public static final int ERROR_HTTP = 1;
        /**
         * The connection or the reading failed.
         */
        public static final int ERROR_IO = 2;
        /**
         * The bytes are not an image that BitmapFactory can decode.
         */
        public static final int ERROR_DECODE = 3;
        /**
         * The file exists and overwriting was not allowed.
         */
        public static final int ERROR_FILE_EXISTS = 4;
        /**
         * The file could not be written.
         */
        public static final int ERROR_WRITE = 5;
        /**
         * Holds one of the ERROR_ constants above.
         */
        private int errorCode;

        public ImageError(String message, int errorCode) {
            super(message);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
