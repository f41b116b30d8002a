/*
 * Loads a sound effect for the shared asset system and hands it out through get. The Sound is
 * created synchronously in prepareLoad when the reference count is zero, so isLoading is always
 * false, and unload disposes it once the last reference goes; defaultVolume is only stored here
 * for callers to read.
 */
package com.drarevik.telrevo.android.gfx.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.drarevik.telrevo.utils.Logs;

public class SoundLoader extends Loader implements Loader.Getter<Sound> {

    private final String originalPath;
    private FileHandle path;
    private float defaultVolume;
    private Sound sound;

    public SoundLoader(String path) {
        this(path, 1.0f);
    }

    public SoundLoader(String originalPath, float defaultVolume) {
        this.originalPath = originalPath;
        this.defaultVolume = defaultVolume;
    }

    /**
     * path is set only by prepareLoad, so this and getDebugInfo need that call first.
     */
    public String getPath() {
        return path.path();
    }

    @Override
    public String getDebugInfo() {
        return getPath();
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void prepareLoad() {
        if (path == null) {
            path = PSAssets.assets().file(PSAssets.assets().resolveData("sounds/" + originalPath));
        }
        // Only a call made while getRefCount() is still 0 creates the Sound; later calls reuse it.
        if (getRefCount() == 0) {
            sound = Gdx.audio.newSound(path);
        }
        super.prepareLoad();
    }

    @Override
    public void assetsLoaded() {
        if (path == null) {
            PSAssets.assets().log.log(Logs.Level.CRIT, this + ": assetsLoaded called before prepareLoad");
        } else {
            super.assetsLoaded();
        }
    }

    @Override
    public boolean unload() {
        // Returns true only when the count has dropped to 0 and disposal was attempted; an unload
        // that leaves references returns false even though the base unload succeeded.
        if (super.unload()) {
            if (getRefCount() == 0) {
                if (sound == null) {
                    Gdx.app.error("Assets", "sound is null, cannot dispose! " + this);
                } else {
                    sound.dispose();
                }
                return true;
            }
        }
        return false;
    }

    public float getDefaultVolume() {
        return defaultVolume;
    }

    public void setDefaultVolume(float defaultVolume) {
        this.defaultVolume = defaultVolume;
    }

    @Override
    public Sound get() {
        return sound;
    }

}
