/*
 * Two-argument functions that yield a Boolean, with subclasses that ignore both arguments and
 * return a fixed true or false.
 */
package com.drarevik.telrevo.utils.functional;

public abstract class Pred2<T1, T2> extends Fn2<Boolean, T1, T2> {

    public static class True<T1, T2> extends Pred2<T1, T2> {
        @Override public Boolean apply(T1 x, T2 y) {
            return true;
        }
    }

    public static class False<T1, T2> extends Pred2<T1, T2> {
        @Override public Boolean apply(T1 x, T2 y) {
            return false;
        }
    }
}
