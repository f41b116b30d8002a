/*
 * A function taking any number of arguments of one type, received as an array.
 */
package com.drarevik.telrevo.utils.functional;

public abstract class FnN<R, T> {
    @SuppressWarnings("unchecked")
    public abstract R apply(T... values);
}
