package com.drarevik.telrevo.android.gfx.modules;

import com.drarevik.telrevo.android.gfx.ApplicationModule;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.NotNull;

import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs tasks in the background or on the rendering thread.
 */
public class ThreadHelper extends ApplicationModule<RankingClient> {

    /**
     * Static, so one pool is shared by every ThreadHelper. A cached pool makes new threads as
     * needed and reuses idle ones.
     */
    public static final Executor asyncExecutor = Executors.newCachedThreadPool();

    private final Executor renderingThreadExecutor = new RenderingThreadExecutor();
    private Queue<Runnable> runnables = new ConcurrentLinkedQueue<Runnable>();
    /**
     * -1 until the first render; real thread ids are positive.
     */
    private long glThreadId = -1L;
    private long mainThreadId = -1L;

    public ThreadHelper(PSApplication<? extends RankingClient> application) {
        super(application);
    }

    @Override
    public void create() {
        super.create();
        mainThreadId = Thread.currentThread().getId();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // Refreshed every frame, so this tracks whichever thread calls render.
        glThreadId = Thread.currentThread().getId();
        // Runnables added by other threads during the loop also run this frame.
        while (!runnables.isEmpty()) {
            runnables.remove().run();
        }
    }

    /**
     * Run a runnable in a background thread. No return value is promised.
     */
    public final void async(Runnable action) {
        asyncExecutor.execute(action);
    }

    /**
     * Run a callable in a background thread. You can expect a return value in the
     * return {@link Future}'s {@link Future#get()} method.
     */
    public final <T> Future<T> async(Callable<T> action) {
        FutureTask<T> future = new FutureTask<T>(action);
        // A FutureTask is itself a Runnable, so it goes through the same pool.
        async(future);
        return future;
    }

    /**
     * Runs the runnable immediately if on the rendering thread, otherwise queues it for the
     * next {@link #render(float)} call. Queued runnables are run FIFO.
     */
    public final void runOnRenderingThread(Runnable r) {
        // Inline calls are not ordered against runnables already queued.
        if (isRenderingThread()) {
            r.run();
        } else {
            runnables.add(r);
        }
    }

    /**
     * Run a callable on the rendering thread and wait for its result. Returns null if the
     * call was interrupted or failed.
     */
    public final <T> T callOnRenderingThread(Callable<T> c) {
        FutureTask<T> task = new FutureTask<T>(c);
        // From another thread, this blocks until the next render. From the rendering thread it
        // runs inline, so it cannot wait on itself.
        runOnRenderingThread(task);
        try {
            return task.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // A callable that returns null looks the same as a failure.
        return null;
    }

    /**
     * @return The ID of the thread that {@link #render(float)} was last called on, or -1 if
     * there is none yet.
     */
    public long getGlThreadId() {
        return glThreadId;
    }

    /**
     * @return The ID of the thread that {@link #create()} was called on, or -1 if there is
     * none yet.
     */
    public long getMainThreadId() {
        return mainThreadId;
    }

    /**
     * @return True if the current thread is the rendering thread {@link #getGlThreadId()} or the
     * main thread {@link #getMainThreadId()}
     */
    public boolean isRenderingThread() {
        // The main thread also counts, so work issued during create runs inline before the first
        // render.
        return (Thread.currentThread().getId() == getGlThreadId() || Thread.currentThread().getId() == getMainThreadId());
    }

    public final Executor getRenderingThreadExecutor() {
        return renderingThreadExecutor;
    }


    private class RenderingThreadExecutor implements Executor {
        @Override
        public final void execute(@NotNull Runnable runnable) {
            runOnRenderingThread(runnable);
        }
    }
}
