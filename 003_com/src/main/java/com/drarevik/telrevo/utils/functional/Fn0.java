/*
 * A function of no arguments, implemented by anonymous subclasses that override apply.
 */
package com.drarevik.telrevo.utils.functional;

public abstract class Fn0<R> {
    public abstract R apply();
}
