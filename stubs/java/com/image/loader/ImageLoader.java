// Stand-in for the com.image.loader image loader: with(context) hands on to Glide, whose load(..).into(view) shows the image.
package com.image.loader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class ImageLoader {
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
