/*
 * Hands out UserAvatar actors by user id, keeping every avatar made for each id so they can be
 * reused or disposed together. New avatars start their own update for the id. When an id already
 * has an avatar but reuse is off, the new one is built on the first avatar's network texture.
 * process drives the internal AvatarBatch.
 */
package com.drarevik.telrevo.android.gfx.assets;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.actors.UserAvatar;
import com.drarevik.telrevo.utils.functional.Fn1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvatarCache {
  /**
   * Avatars per user id, in creation order; index 0 is the one reused or whose texture is shared.
   */
  private final Map<Long,List<UserAvatar>> cache = new HashMap<Long, List<UserAvatar>>();
  private final boolean reuseAvatars;
  private final AsyncActionBatch.AvatarBatch batch;
  private final Fn1<UserAvatar,NetworkTexture> newAvatar;

  public AvatarCache(int maxDownloading, boolean reuseAvatars, final Drawable frameDrawable,
                     final float imageScale, final boolean touchFeedback) {
    this.reuseAvatars = reuseAvatars;
    batch = new AsyncActionBatch.AvatarBatch(maxDownloading);
    newAvatar = new Fn1<UserAvatar, NetworkTexture>() {
      // A null texture produces an avatar without a network texture; otherwise the avatar is built
      // on the given texture.
      @Override
      public UserAvatar apply(NetworkTexture texture) {
        return texture == null ? new UserAvatar(frameDrawable, imageScale, touchFeedback)
          : new UserAvatar(texture, frameDrawable, imageScale, touchFeedback);
      }
    };
  }

  public UserAvatar get(long id) {
    return get(id, null);
  }

  public UserAvatar get(long id, EventListener listener) {
    List<UserAvatar> l = cache.get(id);
    if (l == null) cache.put(id, l = new ArrayList<UserAvatar>(1));
    UserAvatar a;

    // With reuse on, the first avatar is returned and the listener is ignored, because it is
    // attached only to newly created avatars.
    if (reuseAvatars && l.size() != 0)
      a = l.get(0);
    else {
      // For example, with reuse off, a second get(5) builds a new avatar on the texture of the
      // first avatar for id 5 and appends it to the list.
      a = newAvatar.apply(l.isEmpty() ? null : l.get(0).getNetworkTexture());
      if (listener != null) a.addListener(listener);
      l.add(a);
      a.update(id);
    }

    return a;
  }

  public void process() {
    batch.process();
  }

  public void dispose() {
    for (List<UserAvatar> l : cache.values())
      for (UserAvatar a : l)
        a.dispose();
  }
}
