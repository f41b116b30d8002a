/*
 * Base for one-argument functions built as anonymous subclasses, with helpers for composition,
 * identity and reflective construction.
 */
package com.drarevik.telrevo.utils.functional;

/**
 * One-argument function; the result type comes first.
 */
public abstract class Fn1<R, T> {
    public abstract R apply(T x);

    /** next(this(x)). */
    public <R2> Fn1<R2, T> then(final Fn1<R2, ? super R> next) {
        // Nothing runs here. Each apply of the composed function calls this function first and
        // then next.
        return new Fn1<R2, T>() {
            @Override public R2 apply(T x) {
                return next.apply(Fn1.this.apply(x));
            }
        };
    }

    public static <T> Fn1<T, T> id() {
        return new Fn1<T, T>() {
            @Override public T apply(T x) {
                return x;
            }
        };
    }

    /** Calls klass's constructor taking argType; its exceptions are rethrown unchecked. */
    public static <R, A> Fn1<R, A> construct(final Class<R> klass, final Class<A> argType) {
        return new Fn1<R, A>() {
            @Override public R apply(A x) {
                try {
                    // getConstructor finds only a public constructor whose single parameter is
                    // exactly argType. A missing one throws NoSuchMethodException at apply time,
                    // which is rethrown wrapped in RuntimeException.
                    return klass.getConstructor(argType).newInstance(x);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }
}
