/*
 * Static shortcuts over the xUtils image manager. The bindImage overloads load a URL into an
 * ImageView, optionally with ImageOptions and a completion callback. loadDrawable fetches a
 * Drawable without any view, and loadFile fetches the image as a File. Each call delegates its
 * arguments unchanged to x.image().
 */
package com.torrovex.bsst.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageUtil {
    public static void bindImage(ImageView imageView, String url) {
        x.image().bind(imageView, url);
    }

    public static void bindImage(ImageView imageView, String url, Callback.CommonCallback<Drawable> callback) {
        x.image().bind(imageView, url, callback);
    }

    public static void bindImage(ImageView imageView, String url, ImageOptions imageOption) {
        x.image().bind(imageView, url, imageOption);
    }

    public static void bindImage(ImageView imageView, String url, ImageOptions imageOption, Callback.CommonCallback<Drawable> callback) {
        x.image().bind(imageView, url, imageOption, callback);
    }

    public static void loadDrawable(String url, ImageOptions options, Callback.CommonCallback<Drawable> callback) {
        x.image().loadDrawable(url, options, callback);
    }

    /**
     * Takes a CacheCallback, which adds a cache hook to CommonCallback, so the caller can also
     * react when the file comes from the cache.
     */
    public static void loadFile(String url, ImageOptions options, Callback.CacheCallback<File> callback) {
        x.image().loadFile(url, options, callback);
    }
}
