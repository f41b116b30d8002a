/*
 * Declares an empty, deprecated generic class with two type parameters.
 */
package com.drarevik.telrevo.utils.concurrent;

@Deprecated
public class Task<R, T> {
}
