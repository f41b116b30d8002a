/*
 * Builds a HashSet from the values; duplicates collapse into one element.
 */
package com.drarevik.telrevo.utils;

import java.util.HashSet;
import java.util.Set;

public class SetUtils {
    public static <T> Set<T> from(T... xs) {
        Set<T> set = new HashSet<>(xs.length);
        for (T x: xs) set.add(x);
        return set;
    }
}
