package com.drarevik.telrevo.utils.functional;

import java.util.concurrent.Executor;

/**
 * Continuation monad: wraps a function that receives the continuation callback to which the
 * computed value is passed.
 *
 * @param <T> the type of the value passed to the continuation
 */
public class Cont<T> implements Runnable {

    /**
     * The callback gets x synchronously, on the caller's thread, every time the continuation is
     * run.
     */
    public static <T> Cont<T> pure(final T x) {
        return new Cont<>(new Proc1<Fn1<?, ? super T>>() {
            @Override
            public void exec(Fn1<?, ? super T> callback) {
                callback.apply(x);
            }
        });
    }

    /**
     * r runs before the continuation, which then receives null. If r throws, k is never applied.
     */
    public static Cont<Void> from(final Runnable r) {
        return make(new Proc1<Fn1<?, ? super Void>>() {
            @Override
            public void exec(Fn1<?, ? super Void> k) {
                r.run();
                k.apply(null);
            }
        });
    }

    /**
     * f is evaluated on every run, not once at construction, so each run may deliver a different
     * value.
     */
    public static <T> Cont<T> from(final Fn0<T> f) {
        return make(new Proc1<Fn1<?, ? super T>>() {
            @Override
            public void exec(Fn1<?, ? super T> k) {
                k.apply(f.apply());
            }
        });
    }

    public static <T> Cont<T> make(Fn1<?,Fn1<?,? super T>> k) {
        return new Cont<T>(k);
    }

    /**
     * Flattens a nested continuation. The identity function makes the inner continuation run with
     * the outer callback.
     */
    public static <T> Cont<T> join(Cont<Cont<T>> cont) {
        return cont.bind(Fn1.<Cont<T>>id());
    }

    /**
     * Call with current continuation: 'cont' receives an escape function which, when applied to
     * a value, passes that value directly to the outer continuation.
     *
     * @param cont
     * @param <E>  type of the value passed to the outer continuation
     * @param <T>  type of the escape continuation
     * @return
     */
    public static <T, E> Cont<E> callCC(final Fn1<Cont<E>, Fn1<Cont<T>, E>> cont) {
        // The escape continuation never calls its own callback (fn1) and hands err straight to the
        // outer k, so nothing bound after it runs.
        return make(new Proc1<Fn1<?, ? super E>>() {
            @Override
            public void exec(final Fn1<?, ? super E> k) {
                cont.apply(new Fn1<Cont<T>, E>() {
                    @Override public Cont<T> apply(final E err) {
                        return make(new Proc1<Fn1<?, ? super T>>() {
                            @Override public void exec(Fn1<?, ? super T> fn1) {
                                k.apply(err);
                            }
                        });
                    }
                }).run(k);
            }
        });
    }

    /**
     * k runs on the executor's thread. run() returns before the value is produced, and if f
     * throws, k is not called.
     */
    public static <T> Cont<T> runAt(final Executor executor, final Fn0<T> f) {
        return make(new Proc1<Fn1<?, ? super T>>() {
            @Override public void exec(final Fn1<?, ? super T> k) {
                executor.execute(new Runnable() {
                    @Override public void run() {
                        k.apply(f.apply());
                    }
                });
            }
        });
    }

    public static Cont<Void> runAt(final Executor executor, final Runnable r) {
        return make(new Proc1<Fn1<?, ? super Void>>() {
            @Override public void exec(final Fn1<?, ? super Void> k) {
                executor.execute(new Runnable() {
                    @Override public void run() {
                        r.run();
                        k.apply(null);
                    }
                });
            }
        });
    }

    /**
     * Takes the callback and delivers the value to it. The result of apply is ignored.
     */
    @SuppressWarnings("unchecked")
    private final Fn1<?,Fn1<?,? super T>> f;

    private Cont(Fn1<?,Fn1<?,? super T>> f) {
        this.f = f;
    }

    /**
     * Runs 'r' after this continuation and passes its value on unchanged.
     *
     * @param r
     * @return
     */
    public final Cont<T> fmap(final Runnable r) {
        return fmap(new Fn1<T,T>() {
            @Override public T apply(T x) {
                r.run();
                return x;
            }
        });
    }

    @SuppressWarnings("unchecked")
    public final <T2> Cont<T2> fmap(final Fn1<T2, ? super T> g) {
        // Running the result runs this continuation once and feeds g's output to k.
        return make(new Proc1<Fn1<?, ? super T2>>() {
            @Override public void exec(final Fn1<?, ? super T2> k) {
                Cont.this.run(g.then(k)); // applies k into g output
            }
        });
    }

    /**
     * Applies 'g' to the value of this continuation on the given executor.
     *
     * @param executor
     * @param g
     * @param <T2>
     * @return
     */
    @SuppressWarnings("unchecked")
    public final <T2> Cont<T2> fmap(final Executor executor, final Fn1<T2, ? super T> g) {
        // Each value is handed to the executor, so g and everything downstream run on the
        // executor's thread.
        return bind(new Fn1<Cont<T2>, T>() {
            @Override public Cont<T2> apply(final T x) {
                return runAt(executor, new Fn0<T2>() {
                    @Override public T2 apply() {
                        return g.apply(x);
                    }
                });
            }
        });
    }

    /**
     * Chains a continuation produced by 'g' from the value of this one.
     *
     * @param g
     * @param <T2>
     * @return
     */
    @SuppressWarnings("unchecked")
    public final <T2> Cont<T2> bind(final Fn1<Cont<T2>, T> g) {
        // g is only called once this continuation delivers a value. If this continuation never
        // calls back, nothing downstream runs.
        return make(new Proc1<Fn1<?, ? super T2>>() {
            @Override public void exec(final Fn1<?, ? super T2> k) {
                Cont.this.run(new Proc1<T>() {
                    @Override public void exec(T x) {
                        g.apply(x).run(k);
                    }
                });
            }
        });
    }

    /**
     * g runs on the executor, then join runs the continuation it returned with the outer callback.
     */
    public final <T2> Cont<T2> bind(Executor executor, Fn1<Cont<T2>, T> g) {
        return join(fmap(executor, g));
    }

    /**
     * Synchronous up to the first executor hop. The callback's return value is discarded.
     */
    public final void run(Fn1<?,? super T> k) {
        f.apply(k);
    }

    /**
     * Runs for side effects only; the identity callback discards the delivered value.
     */
    @Override public final void run() {
        run(Fn1.id());
    }
}
