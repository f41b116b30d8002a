/*
 * An immutable two-field holder. equals compares each field through ObjectUtils.eq, and hashCode
 * is first*31 + second with null counted as 0; for example, hashes 2 and 5 give 67.
 */
package com.drarevik.telrevo.utils;

/** Immutable pair with value equality. */
public class Pair<A, B> {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }

    @Override
    public boolean equals(Object o) {
        // Generics are erased, so any Pair can match whatever its type arguments.
        if (!(o instanceof Pair)) return false;
        Pair<?, ?> p = (Pair<?, ?>) o;
        return ObjectUtils.eq(first, p.first) && ObjectUtils.eq(second, p.second);
    }

    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
