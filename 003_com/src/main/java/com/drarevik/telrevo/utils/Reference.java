/*
 * Mutable single-value holder; ref is read and replaced directly.
 */
package com.drarevik.telrevo.utils;

public class Reference<T> {
    public T ref;

    public Reference(T ref) {
        this.ref = ref;
    }
}
