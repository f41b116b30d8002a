/*
 * Loads a texture atlas through the shared asset manager and hands out lazy getters for regions
 * and drawables in it. prepareLoad resolves the path once under "atlas/" and queues the atlas with
 * the asset manager. assetsLoaded, which must come after it, fetches the atlas and sets texture
 * filters. unload releases the atlas with the asset manager each time the reference count drops,
 * and forgets it at zero. Getters look the region up on every get call, so they work across
 * reloads of the same loader.
 */
package com.drarevik.telrevo.android.gfx.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Str;

public class AtlasLoader extends Loader {
  /**
   * Resolved path. It is null until the first prepareLoad and is kept after that.
   */
  private String path;
  private String originalPath;

  private TextureAtlas atlas;

  public AtlasLoader(String path) {
    this.originalPath = path;
  }

  public String getOriginalPath() {
    return originalPath;
  }

  public String getPath() {
    return path;
  }

  @Override public String getDebugInfo() {
    return getPath();
  }

  @Override
  public boolean isLoading() {
    // True from the first prepareLoad until assetsLoaded sets the atlas.
    return getRefCount() > 0 && atlas == null;
  }

  @Override
  public void prepareLoad() {
    // Resolved only once; later calls reuse the first result.
    if (path == null)
      path = PSAssets.assets().resolve("atlas/" + originalPath);
    // The load is queued on every reference, and unload releases it on every reference too, so the
    // two calls stay paired.
    PSAssets.assets().assetManager.load(path, TextureAtlas.class);
    super.prepareLoad();
  }

  @Override
  public void assetsLoaded() {
    if (path == null)
      PSAssets.assets().log.log(Logs.Level.CRIT, this + ": assetsLoaded called before prepareLoad");
    else {
      atlas = PSAssets.assets().assetManager.get(path);
      // Applies the shared filter to both min and mag on every page texture of the atlas.
      for (Texture t : atlas.getTextures()) t.setFilter(PSAssets.FILTER, PSAssets.FILTER);
      super.assetsLoaded();
    }
  }

  @Override
  public boolean unload() {
    if (super.unload()) {
      if (path == null)
        Gdx.app.error("Assets", "path is null, cannot unload! " + this);
      else PSAssets.assets().assetManager.unload(path);
      // Other references still use the atlas, so it is kept until the count reaches zero.
      if (getRefCount() == 0)
        atlas = null;
      return true;
    }
    return false;
  }

  protected AtlasRegion region(String name) {
    return new AtlasRegion(name);
  }

  protected AtlasDrawable drawable(String name) {
    return new AtlasDrawable(name);
  }

  /**
   * Builds getters named prefix-NN with a two-digit index starting at 0. For example, prefix
   * "walk" and count 3 give "walk-00", "walk-01" and "walk-02".
   */
  protected AtlasRegion[] frames(String prefix, int count) {
    AtlasRegion[] out = new AtlasRegion[count];
    for (int i = 0; i < out.length; i++)
      out[i] = region(Str.fmt("%s-%02d", prefix, i));
    return out;
  }

  public class AtlasDrawable extends BaseGetter<Drawable> {
    public AtlasDrawable(String name) {
      super(name);
    }

    @Override
    public Drawable get() {
      // In release builds, a missing atlas yields null instead of an exception. A new drawable
      // wraps the looked-up region on each call.
      return Config.RELEASE && atlas == null ? null : new TextureRegionDrawable(atlas.findRegion(getName()));
    }
  }

  public class AtlasRegion extends BaseGetter<TextureRegion> {
    public AtlasRegion(String name) {
      super(name);
    }

    @Override
    public TextureRegion get() {
      // The region is looked up by name on every call rather than stored, so it reflects the
      // currently loaded atlas.
      return Config.RELEASE && atlas == null ? null : atlas.findRegion(getName());
    }

    public TextureRegionDrawable drawable() {
      return new TextureRegionDrawable(get());
    }
  }
}
