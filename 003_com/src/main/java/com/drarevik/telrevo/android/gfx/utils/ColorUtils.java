/*
 * Weighted gray level of an RGB colour, scaled by alpha.
 */
package com.drarevik.telrevo.android.gfx.utils;

public class ColorUtils {
    public static float grayscale(float r, float g, float b, float a) {
        return (r * 0.299f + g * 0.587f + b * 0.114f) * a;
    }
}
