package com.drarevik.telrevo.utils.functional;

public abstract class Fn2<R, T1, T2> {
    public abstract R apply(T1 a, T2 b);

    /** The larger argument; the first one on a tie. */
    public static <T extends Comparable<? super T>> Fn2<T, T, T> max() {
        return new Fn2<T, T, T>() {
            @Override public T apply(T a, T b) {
                return a.compareTo(b) >= 0 ? a : b;
            }
        };
    }
}
