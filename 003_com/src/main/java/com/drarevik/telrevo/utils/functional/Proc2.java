/*
 * Two-argument counterpart of Proc1: apply runs exec, then returns null.
 */
package com.drarevik.telrevo.utils.functional;

public abstract class Proc2<T,U> extends Fn2<Void, T, U> {

    public abstract void exec(T t, U u);

    @Override public final Void apply(T t, U u) {
        exec(t,u);
        return null;
    }


}
