/*
 * Callback that receives the ImageView, bitmap and URL after a load, plus whether the cache
 * supplied it.
 */
package com.galtafen.imagecache;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface UrlImageViewCallback {
    void onLoaded(ImageView imageView, Bitmap loadedBitmap, String url, boolean loadedFromCache);

}
