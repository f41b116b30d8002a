/*
 * Compile-time constants shared by the image-cache code, including a logging switch and a log tag.
 */
package com.galtafen.imagecache;

public interface Constants {
    public static final boolean LOG_ENABLED = false;

    public static final int HONEYCOMB = 11;
    public static final String LOGTAG = "UrlImageViewHelper";
}
