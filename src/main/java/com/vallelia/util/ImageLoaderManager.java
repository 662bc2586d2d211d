/*
 * Lazily created singleton whose init touches Glide once with the application context, so Glide's
 * shared instance exists before any image load.
 */
package com.vallelia.util;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * 图片加载器的初始化
 */
public class ImageLoaderManager {

    private static ImageLoaderManager instance;

    public static synchronized ImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    /**
     * 用应用上下文建好图片加载器，之后的加载都用它
     */
    public void init(Context context) {
        // The application context is used so the shared loader is not tied to the lifetime of the
        // caller's activity.
        Glide.get(context.getApplicationContext());
    }
}
