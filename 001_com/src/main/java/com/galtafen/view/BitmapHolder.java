package com.galtafen.view;

import android.graphics.Bitmap;

/**
 * Mutable box for a Bitmap; it holds null until setBitmap is called.
 */
public class BitmapHolder {
    private Bitmap mBitmap;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }
}
