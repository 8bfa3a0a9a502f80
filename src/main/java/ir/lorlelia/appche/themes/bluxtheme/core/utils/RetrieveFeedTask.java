/*
 * An AsyncTask that writes an image to a file off the main thread, either by decoding a Base64
 * data URI or by downloading a URL, and then records the source in DataRegister under the given
 * cache name. onPostExecute calls the listener with the stored path only when the background step
 * threw nothing. Arguments are passed to execute in the order source, destination path, cache
 * name.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.os.AsyncTask;
import android.util.Base64;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class RetrieveFeedTask extends AsyncTask<String, Void, Void> {

    /**
     * Set on the background thread and read in onPostExecute to hold back the listener after a
     * failure.
     */
    private Exception exception;
    DataRegister dataRegister;
    CacheReadyListener cacheReadyListener;
    /**
     * Kept from urls[1] so that onPostExecute, which receives no arguments, can report where the
     * file was written.
     */
    String storePath;

    public RetrieveFeedTask(DataRegister dataRegister, CacheReadyListener cacheReadyListener) {
        this.dataRegister = dataRegister;
        this.cacheReadyListener = cacheReadyListener;
    }

    @Override
    protected Void doInBackground(String... urls) {
        try {
            storePath = urls[1];
            if(urls[0].startsWith("data:image")){
                saveImageFromData(urls[0], urls[1]);
            }else{
                saveImageFromUrl(urls[0], urls[1]);
            }
            // Runs only after the save returned normally, so a failed write is never cached.
            dataRegister.storeCacheForMe(urls[0] , urls[2]);
        } catch (Exception e) {
            this.exception = e;
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Streams the response body into the file in 2 KB chunks, creating parent directories first.
     */
    public static void saveImageFromUrl(String imageUrl, String destinationFile) throws IOException {
        URL url = new URL(imageUrl);
        try (InputStream is = url.openStream()) {


            File file = new File(destinationFile);
            file.getParentFile().mkdirs();

            try (OutputStream os = new FileOutputStream(destinationFile)) {

                byte[] buffer = new byte[2048];
                int length;

                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
            }
        }
    }

    public static void saveImageFromData(String imageData, String destinationFile) throws IOException {


        // The Base64 payload is everything after the first comma of a data URI; with no comma, the
        // whole string is decoded.
        String encodedDataString = imageData.substring(imageData.indexOf(",") + 1);
        // Invalid Base64 makes Base64.decode throw IllegalArgumentException, which
        // doInBackground's catch records as a failure.
        byte[] imageAsBytes = Base64.decode(encodedDataString.getBytes(), Base64.DEFAULT);


        File file = new File(destinationFile);
        file.getParentFile().mkdirs();

        try (FileOutputStream fos = new FileOutputStream(destinationFile)) {
            fos.write(imageAsBytes);
        }
    }

    /**
     * Runs on the main thread after doInBackground, so the listener may touch views.
     */
    @Override
    protected void onPostExecute(Void feed) {
        if (this.exception == null && cacheReadyListener != null) {
            cacheReadyListener.onImageReady(storePath);
        }
    }
}
