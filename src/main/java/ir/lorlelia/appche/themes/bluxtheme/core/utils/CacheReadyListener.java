package ir.lorlelia.appche.themes.bluxtheme.core.utils;

public interface CacheReadyListener {

    /**
     * path is the stored copy of the image.
     */
    void onImageReady(String path);
}
