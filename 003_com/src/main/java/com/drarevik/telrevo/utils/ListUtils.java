/*
 * Builds a mutable ArrayList from varargs, sized to the arguments, so callers may later add or
 * remove items.
 */
package com.drarevik.telrevo.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListUtils {
    /** A new growable list holding xs. */
    @SafeVarargs
    public static <T> List<T> from(T... xs) {
        List<T> list = new ArrayList<>(xs.length);
        Collections.addAll(list, xs);
        return list;
    }
}
