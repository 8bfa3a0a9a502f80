/*
 * Copies an image given by a URI into a project's images folder under a random name, and records
 * the URI→name pair in DataRegister so that later calls for the same URI stop early.
 * storeItInImagesBitmapSplash tries an app resource, then an asset, then a local file. If none of
 * them copies, it hands the URI to RetrieveFeedTask, which downloads or Base64-decodes it off the
 * main thread. The listener receives the stored path: directly for local copies, and after the
 * task for the rest.
 */
package ir.lorlelia.appche.themes.bluxtheme.core.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ir.lorlelia.appche.themes.bluxtheme.core.data.DataRegister;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Random;

import org.apache.commons.io.FileUtils;

public class BitmapUtils {


    /**
     * Creates the parent directories, then writes the bitmap as PNG; errors are printed and
     * swallowed, and the stream is always closed.
     */
    public static void storeBitmap(Bitmap bmp, String storePath) {
        File file = new File(storePath).getParentFile();
        file.mkdirs();

        FileOutputStream out = null;

        try {


            out = new FileOutputStream(storePath);


            // PNG is lossless, so the quality value 80 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Builds a 10-character name from 36 symbols (A–Z, 0–9), giving 36^10 possible names;
     * SecureRandom.nextInt(36) returns an index from 0 to 35.
     */
    public static String random() {
        Random random = new SecureRandom();


        char[] result = new char[10];

        char[] CHARSET_AZ_09 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();

        for (int i = 0; i < result.length; i++) {
            // picks a random index out of character set > random character
            int randomCharIndex = random.nextInt(CHARSET_AZ_09.length);
            result[i] = CHARSET_AZ_09[randomCharIndex];
        }

        return new String(result);

    }

    /**
     * Same copy as below, but nobody is told when the image is ready.
     */
    public static void storeItInImages(Context context, DataRegister dataRegister, String uri, String project) {

        BitmapUtils.storeItInImagesBitmapSplash(context, dataRegister, uri, project, null);
    }


    public static void storeItInImagesBitmapSplash(Context context, DataRegister dataRegister, String uri, String project, CacheReadyListener cacheReadyListener) {
        // A cached name means the URI was already stored, so the method returns without calling
        // the listener.
        String testPrefix = dataRegister.giveCacheToMe(uri);
        if (testPrefix != null) {
            return;
        }

        // For example, project "/data/p/" and name "A7K2Q9ZB0M.0" give
        // "/data/p/images/A7K2Q9ZB0M.0", so project must end with a path separator.
        String name = random() + ".0";
        String storePath = project + "images/" + name;

        // Each local branch returns on success. A failure falls through to the later checks and
        // finally to the download task.
        if (Urichecker.isResourceUri(uri)) {
            try {
                // After the prefix is stripped, the rest must be a numeric id of a bitmap resource;
                // any other resource uri is not copied.
                saveImageFromResource(context, uri.replace("android.resource://" + context.getPackageName() + "/", ""), storePath);
                dataRegister.storeCacheForMe(uri, name);

                if (cacheReadyListener != null) {
                    cacheReadyListener.onImageReady(storePath);
                }

                return;
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            }

        }

        if (Urichecker.isAssetsUri(uri)) {


            try {
                saveImageFromAssets(context, uri.replace("file:///android_asset/", ""), storePath);
                dataRegister.storeCacheForMe(uri, name);
                if (cacheReadyListener != null) {
                    cacheReadyListener.onImageReady(storePath);
                }
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (uri.startsWith("file:/")) {
            try {
                FileUtils.copyFile(new File(uri.replace("file:", "")), new File(storePath));
                dataRegister.storeCacheForMe(uri, name);
                if (cacheReadyListener != null) {
                    cacheReadyListener.onImageReady(storePath);
                }
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }


        }

        // The argument order (source, destination, cache name) must match the urls[0..2] indices
        // read in RetrieveFeedTask.doInBackground.
        RetrieveFeedTask retrieveFeedTask = new RetrieveFeedTask(dataRegister, cacheReadyListener);
        retrieveFeedTask.execute(uri, storePath, name);

    }


    /**
     * Copies the asset byte for byte in 1 KB chunks, after creating the destination's parent
     * directories; both streams close even when a read or write throws.
     */
    public static void saveImageFromAssets(Context context, String imagePath, String destinationFile) throws IOException {

        AssetManager assetManager = context.getAssets();
        try (InputStream is = assetManager.open(imagePath)) {


            File out = new File(destinationFile);

            out.getParentFile().mkdirs();

            try (FileOutputStream fos = new FileOutputStream(out)) {

                int read;
                byte[] buffer = new byte[1024];
                while ((read = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                }
                fos.flush();
            }
        }
    }

    /**
     * res must be a decimal resource id; parseInt throws NumberFormatException otherwise, and the
     * caller catches it. The bitmap is re-encoded as PNG rather than copied as raw bytes.
     */
    public static void saveImageFromResource(Context context, String res, String destinationFile) throws IOException {

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(res));
        // Null for a resource that is not a bitmap, such as an XML drawable.
        if (bm == null)
            throw new IOException("not a bitmap resource: " + res);

        File file = new File(destinationFile);
        file.getParentFile().mkdirs();

        try (FileOutputStream outStream = new FileOutputStream(file)) {


            bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
        }

    }
}
