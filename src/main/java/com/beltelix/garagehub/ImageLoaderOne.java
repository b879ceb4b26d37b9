package com.beltelix.garagehub;

import android.content.Context;

/**
 * The image loader under the name some screens use; it behaves as ImageLoader.
 */
public class ImageLoaderOne extends ImageLoader {

    public ImageLoaderOne(Context context) {
        super(context);
    }
}
