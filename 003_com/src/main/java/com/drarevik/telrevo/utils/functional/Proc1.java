/*
 * Adapts side-effect-only callbacks to the Fn1 interface and provides two shared callbacks that
 * print to standard output or standard error.
 */
package com.drarevik.telrevo.utils.functional;

/**
 * A one-argument function without result; subclasses implement 'exec' and 'apply' returns null.
 */
public abstract class Proc1<T> extends Fn1<Void, T> {

    public abstract void exec(T t);

    /**
     * Final, so every Proc1 used as an Fn1 runs exec and yields null.
     */
    @Override public final Void apply(T t) {
        exec(t);
        return null;
    }


    /**
     * println prints the argument's toString, or "null" for a null argument.
     */
    public static final Proc1<Object> printOut = new Proc1<Object>() {
        @Override public void exec(Object o) {
            System.out.println(o);
        }
    };

    public static final Proc1<Object> printErr = new Proc1<Object>() {
        @Override public void exec(Object o) {
            System.err.println(o);
        }
    };
}
