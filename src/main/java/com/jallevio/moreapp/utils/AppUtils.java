/*
 * Gathers the more-apps module's shared helpers: the server addresses and screen parameters, asset
 * and store-page helpers, and one HTTP routine. The routine is used by recordDownload, by
 * DownloadTask and by SDKInitForServerData. Every network call goes through request, which runs on
 * whatever thread calls it. That is why recordDownload starts its own thread and DownloadTask uses
 * doInBackground. Failures never reach callers: they are printed and turned into null or nothing.
 */
package com.jallevio.moreapp.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUtils {

    /**
     * Address of the more-apps server: the list, the downloads and the download records. A setting
     * like AdConfig's fields; the default is the server replacement on this machine.
     */
    public static String BASE_URL = "http://127.0.0.1:8642/";
    /**
     * Where the apps' image paths are resolved.
     */
    public static String IMAGE_BASE_URL = "http://127.0.0.1:8642/images/";

    /**
     * Read by SelectDesignActivity: the design to show and the screen that asked for it ("ExitApp"
     * or "MoreApp").
     */
    public static String designId;
    public static String source;

    /**
     * Decodes an image from the assets; null when the file is missing or not an image.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        // A missing file throws IOException and returns null. A file that is present but is not an
        // image makes decodeStream return null, which is passed on as the result.
        try {
            InputStream in = context.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the app's store page.
     */
    public static void openAppPage(Context context, String packageName) {
        // The market: scheme is handled by an installed store app; with no store app,
        // startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /**
     * Tells the server, in the background, that this app led to a download of packageName.
     */
    public static void recordDownload(final Context context, final String packageName) {
        // Built on the calling thread as a form-style body with the target package and this app's
        // own package name.
        final String body = "package=" + packageName + "&from=" + context.getPackageName();
        // Starts a fresh thread per call and does not wait for it, so callers such as the list tap
        // go on straight away. A failed request is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    request(BASE_URL + "record", body);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * GET (body null) or POST of a request; returns the response body.
     */
    static byte[] request(String url, String body) throws IOException {
        // Opening the connection does not contact the server; the request is sent when the output
        // or input stream is first used.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            // Turning on output makes HttpURLConnection send a POST; with a null body the request
            // stays a GET.
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        // For an error status (400 and above) HttpURLConnection throws IOException here, so
        // callers see a failure instead of an error page.
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies 8 KB at a time until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /**
     * Downloads an app's package from the server (url relative to BASE_URL) into the app's
     * external downloads folder as fileName.apk; the result is the file, or null on failure.
     */
    public static class DownloadTask extends AsyncTask<Void, Void, File> {
        String url;
        String fileName;
        Context context;

        public DownloadTask(String url, String fileName, Context context) {
            this.url = url;
            this.fileName = fileName;
            // Keeps only the application context, so the task holds no Activity.
            this.context = context.getApplicationContext();
        }

        @Override
        protected File doInBackground(Void... voids) {
            try {
                // The url is appended to BASE_URL: with a url of "files/a" the request goes to
                // BASE_URL followed by "files/a".
                byte[] data = request(BASE_URL + url, null);
                // The app-specific downloads folder needs no storage permission. FileOutputStream
                // truncates an existing file with the same name, so a repeat download replaces it.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName + ".apk");
                FileOutputStream out = new FileOutputStream(file);
                out.write(data);
                out.close();
                return file;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
