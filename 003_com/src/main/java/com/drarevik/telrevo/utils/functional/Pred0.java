/*
 * Zero-argument functions that yield a Boolean, with constant true and false subclasses and one
 * shared instance of each.
 */
package com.drarevik.telrevo.utils.functional;

public abstract class Pred0 extends Fn0<Boolean> {

    public static class True extends Pred0 {
        @Override public Boolean apply() {
            return true;
        }
    }

    public static class False extends Pred0 {
        @Override public Boolean apply() {
            return false;
        }
    }

    /**
     * These hold no state, so one shared instance of each is enough.
     */
    public static final True TRUE = new True();
    public static final False FALSE = new False();
}
