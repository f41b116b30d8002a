/*
 * Queues work items and starts them asynchronously through an Updater, keeping at most maxRunning
 * of them in flight at once. Items go into a concurrent queue through add, leave it through cancel
 * or clear, and are started only when a caller invokes process, which starts at most one item per
 * call. Each started item holds a slot in the shared running counter until the updater calls the
 * callback it was given. An updater must be set before process runs; the two nested subclasses
 * each install a fixed updater for network textures or user avatars.
 */
package com.drarevik.telrevo.android.gfx.assets;

import com.drarevik.telrevo.android.gfx.actors.UserAvatar;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.utils.Pair;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AsyncActionBatch<T> {
  private final int maxRunning;
  /**
   * Slots in use. It is only changed under the instance lock, either in process or in the
   * completion callback.
   */
  private int running = 0;
  private Queue<T> objects = new ConcurrentLinkedQueue<T>();
  private Updater<T> updater;

  public static interface Updater<T> {
    void update (T object, Runnable callback);
  }

  public AsyncActionBatch(int maxRunning) {
    this.maxRunning = maxRunning;
  }

  public void add(T object) {
    objects.add(object);
  }

  public void cancel(T object) {
    if (objects.contains(object))
      objects.remove(object);
  }

  public void clear() {
    objects.clear();
  }

  public Updater<T> getUpdater() {
    return updater;
  }

  public void setUpdater(Updater<T> updater) {
    this.updater = updater;
  }

  public synchronized void process() {
    // At most one item starts per call, so callers poll this repeatedly. For example, with
    // maxRunning 2 and three queued items, three calls start two items, and the third waits until
    // a callback frees a slot.
    if (running < maxRunning && !objects.isEmpty()) {
      final T object = objects.poll();
      // Another thread's cancel or clear can empty the queue between the isEmpty check and poll.
      if (object == null)
        return;
      running++;
      // The slot is freed only when the updater runs this callback; an updater that never calls it
      // keeps the slot taken for good.
      updater.update(object, new Runnable() {
        @Override
        public void run() {
          synchronized (AsyncActionBatch.this) {
            running--;
          }
        }
      });
    }
  }

  public static class NetworkTextureBatch extends AsyncActionBatch<NetworkTexture> {
    private static Updater<NetworkTexture> updater = new Updater<NetworkTexture>() {
      @Override
      public void update(NetworkTexture object, Runnable callback) {
        // Builds the texture's async update task, attaches the slot-freeing callback with fmap,
        // and runs it.
        object.newAsyncUpdateTask().fmap(callback).run();
      }
    };

    public NetworkTextureBatch(int maxDownloading) {
      super(maxDownloading);
      setUpdater(updater);
    }
  }

  public static class AvatarBatch extends AsyncActionBatch<Pair<User,UserAvatar>> {
    private static final Updater<Pair<User,UserAvatar>> updater = new Updater<Pair<User, UserAvatar>>() {
      @Override
      public void update(Pair<User, UserAvatar> object, Runnable callback) {
        // Updates the avatar (second) for the user (first).
        object.second.newUpdateTask(object.first).fmap(callback).run();
      }
    };

    public AvatarBatch(int maxDownloading) {
      super(maxDownloading);
      setUpdater(updater);
    }

    /** Queues the user and avatar as a new Pair. */
    public void add(User user, UserAvatar avatar) {
      super.add(Pair.of(user, avatar));
    }
  }
}
