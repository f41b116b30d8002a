/*
 * Null-tolerant equality and null fallback; eq treats two nulls as equal.
 */
package com.drarevik.telrevo.utils;

public class ObjectUtils {
    public static <T> boolean eq(T a, T b) {
        return a == b || (a != null && a.equals(b));
    }

    public static <T> T defaultNullable(T nullable, T defaultValue) {
        return nullable != null? nullable : defaultValue;
    }
}
