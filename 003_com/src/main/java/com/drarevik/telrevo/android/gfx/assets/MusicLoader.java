/*
 * Loads a music track from "sounds/" and serves it as its own Getter. prepareLoad resolves the
 * path on every call and opens the track on the first reference, but only if the file exists.
 * unload disposes it when the last reference is released. Loading is synchronous, so isLoading is
 * always false. The loader is not a BaseGetter, so it does not register in the getters set and
 * check does not test it.
 */
package com.drarevik.telrevo.android.gfx.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.drarevik.telrevo.utils.Logs;

public class MusicLoader extends Loader implements Loader.Getter<Music> {
  private final String originalPath;
  private String path;
  private Music music;
  /**
   * Kept for callers to read; no loading or playback code here uses it.
   */
  private float defaultVolume;

  public MusicLoader(String path) {
    this(path, 1f);
  }

  public MusicLoader(String path, float defaultVolume) {
    this.originalPath = path;
    this.defaultVolume = defaultVolume;
  }

  @Override public boolean isLoading() {
    return false;
  }

  @Override public String getDebugInfo() {
    return getPath();
  }

  @Override public void prepareLoad() {
    path = PSAssets.assets().resolveData("sounds/" + getOriginalPath());

    if (getRefCount() == 0) {
      FileHandle file = PSAssets.assets().file(path);
      // When the file is missing, music stays null and get returns null.
      if (file.exists())
        music = Gdx.audio.newMusic(file);
    }

    super.prepareLoad();
  }

  @Override public void assetsLoaded() {
    if (path == null)
      PSAssets.assets().log.log(Logs.Level.CRIT, this + ": assetsLoaded called before prepareLoad");
    else super.assetsLoaded();
  }

  @Override public boolean unload() {
    if (super.unload() && getRefCount() == 0) {
      // A missing file leaves music null, so the last unload only logs an error.
      if (music == null)
        Gdx.app.error("Assets", "sound is null, cannot dispose! " + this);
      else music.dispose();
      music = null;
      return true;
    }
    return false;
  }

  public float getDefaultVolume() {
    return defaultVolume;
  }

  public void setDefaultVolume(float defaultVolume) {
    this.defaultVolume = defaultVolume;
  }

  @Override public Music get() {
    return music;
  }

  public String getOriginalPath() {
    return originalPath;
  }

  public String getPath() {
    return path;
  }

  public boolean exists() {
    // Meaningful only after prepareLoad has set path.
    return PSAssets.assets().file(path).exists();
  }
}
