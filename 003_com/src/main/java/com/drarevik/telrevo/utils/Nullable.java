/*
 * Marker annotation with no members; default class retention hides it from reflection.
 */
package com.drarevik.telrevo.utils;

public @interface Nullable {
}
