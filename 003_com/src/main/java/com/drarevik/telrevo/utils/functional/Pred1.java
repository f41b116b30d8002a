/*
 * Builds one-argument functions that yield a Boolean: constant true and false subclasses,
 * combinators that join or negate other predicates, and factories for reference, equality,
 * non-null and type tests. Each factory returns a new anonymous Pred1 that captures its arguments
 * and evaluates them again on every apply.
 */
package com.drarevik.telrevo.utils.functional;

import com.drarevik.telrevo.utils.ObjectUtils;

public abstract class Pred1<T> extends Fn1<Boolean, T> {

    public static class True<T> extends Pred1<T> {
        @Override public Boolean apply(T x) {
            return true;
        }
    }

    public static class False<T> extends Pred1<T> {
        @Override public Boolean apply(T x) {
            return false;
        }
    }

    public static <T> Pred1<T> and(final Pred1<T> a, final Pred1<T> b) {
        return new Pred1<T>() {
            @Override public Boolean apply(T x) {
                // Short-circuits, so b is not called when a returns false.
                return a.apply(x) && b.apply(x);
            }
        };
    }

    public static <T> Pred1<T> or(final Pred1<T> a, final Pred1<T> b) {
        return new Pred1<T>() {
            @Override public Boolean apply(T x) {
                // Short-circuits, so b is called only when a returns false.
                return a.apply(x) || b.apply(x);
            }
        };
    }

    public static <T> Pred1<T> not(final Pred1<T> a) {
        return new Pred1<T>() {
            @Override public Boolean apply(T x) {
                return !a.apply(x);
            }
        };
    }

    public static <T> Pred1<T> identical(final T sample) {
        return new Pred1<T>() {
            @SuppressWarnings("UnnecessaryUnboxing")
            @Override public Boolean apply(T x) {
                // Compares references, so a distinct object that equals the sample still gives
                // false.
                return x == sample;
            }
        };
    }

    public static <T> Pred1<T> equal(final T sample) {
        return new Pred1<T>() {
            @Override public Boolean apply(T x) {
                return ObjectUtils.eq(sample, x);
            }
        };
    }

    /**
     * A raw-typed shared instance that returns true for any non-null argument.
     */
    public static final Pred1 notNull = new Pred1<Object>() {
        @Override public Boolean apply(Object x) {
            return x != null;
        }
    };

    public static Pred1<Object> instanceOf(final Class<?> of) {
        return new Pred1<Object>() {
            @Override public Boolean apply(Object x) {
                // A null argument gives false, while subclasses and implementors give true:
                // instanceOf(Number.class) applied to an Integer returns true.
                return x != null && of.isAssignableFrom(x.getClass());
            }
        };
    }

}
