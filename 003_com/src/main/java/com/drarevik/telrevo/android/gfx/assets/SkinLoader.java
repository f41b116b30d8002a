/*
 * Loads a libGDX Skin through the shared asset manager and hands out named parts of it.
 * prepareLoad resolves the path once and queues the skin, assetsLoaded fetches it and sets the
 * texture filter, and unload releases the manager entry, dropping the skin when no references
 * remain. The inner getter classes read the outer skin field on each get, so they return usable
 * values only after assetsLoaded or get() has filled it.
 */
package com.drarevik.telrevo.android.gfx.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Str;

public class SkinLoader extends Loader {
    private String originalPath,
            path;
    private Skin skin;

    public SkinLoader(String originalPath) {
        this.originalPath = originalPath;
    }

    protected SkinRegion region(String name) {
        return new SkinRegion(name);
    }

    protected SkinDrawable drawable(String name) {
        return new SkinDrawable(name);
    }

    protected SkinTintedDrawable tinted(String name, Color tint) {
        return new SkinTintedDrawable(name, tint);
    }

    protected <T> Style<T> style(Class<T> cls, String path) {
        return new Style<T>(cls, path);
    }

    /**
     * Builds names by appending a two-digit index, so frames("run", 3) yields run-00, run-01 and
     * run-02; nFrames of 0 gives an empty array.
     */
    protected SkinRegion[] frames(String path, int nFrames) {
        SkinRegion[] regions = new SkinRegion[nFrames];
        for (int i = 0; i < regions.length; ++i) {
            regions[i] = region(Str.fmt("%s-%02d", path, i));
        }
        return regions;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String getDebugInfo() {
        return getPath();
    }

    @Override
    public boolean isLoading() {
        return getRefCount() > 0 && (skin == null);
    }

    @Override
    public void prepareLoad() {
        // Resolution happens only on the first call; every call still queues the load, which is
        // paired with the assetManager.unload in unload.
        if (path == null) {
            path = PSAssets.assets().resolve("skin/" + originalPath);
        }
        PSAssets.assets().assetManager.load(path, Skin.class);
        super.prepareLoad();
    }

    @Override
    public void assetsLoaded() {
        if (path == null) {
            PSAssets.assets().log.log(Logs.Level.CRIT, this + ": assetsLoaded called before prepareLoad");
        } else {
            skin = PSAssets.assets().assetManager.get(path);
            // Every atlas texture gets the shared filter before any getter hands out a region from
            // it.
            for (Texture texture : skin.getAtlas().getTextures()) {
                texture.setFilter(PSAssets.FILTER, PSAssets.FILTER);
            }
            super.assetsLoaded();
        }
    }

    @Override
    public boolean unload() {
        // The manager entry is released on every successful unload, but skin is cleared only once
        // the count reaches 0, so getters keep working while other users remain.
        if (super.unload()) {
            if (path == null) {
                Gdx.app.error("Assets", "path is null, cannot unload! " + this);
            } else {
                PSAssets.assets().assetManager.unload(path);
            }
            if (getRefCount() == 0) {
                skin = null;
            }
            return true;
        }
        return false;
    }

    /**
     * Falls back to fetching from the manager when assetsLoaded has not run yet; if the skin is
     * not loaded it logs and returns null.
     */
    Skin get() {
        if (skin == null) {
            if (PSAssets.assets().assetManager.isLoaded(path)) {
                skin = PSAssets.assets().assetManager.get(path);
            } else {
                Gdx.app.error("Assets", "Skin " + path + " is not ready");
            }
        }
        return skin;
    }

    public class SkinRegion extends Loader.BaseGetter<TextureRegion> {

        private SkinRegion(String path) {
            super(path);
        }

        @Override
        public TextureRegion get() {
            // The null check applies only when Config.RELEASE is true; otherwise a missing skin
            // reaches skin.getRegion and throws NullPointerException.
            return Config.RELEASE && skin == null ? null : skin.getRegion(getName());
        }

        /**
         * Wraps a fresh TextureRegionDrawable around the current region on each call.
         */
        public TextureRegionDrawable drawable() {
            return new TextureRegionDrawable(get());
        }

    }

    public class SkinDrawable extends Loader.BaseGetter<Drawable> {

        private SkinDrawable(String path) {
            super(path);
        }

        @Override
        public Drawable get() {
            return skin.getDrawable(getName());
        }

    }

    public class SkinTintedDrawable extends Loader.BaseGetter<Drawable> {

        private Color tint;

        private SkinTintedDrawable(String path, Color tint) {
            super(path);
            this.tint = tint;
        }

        @Override
        public Drawable get() {
            // Skin.newDrawable creates a new tinted copy on each call rather than sharing one
            // instance.
            return Config.RELEASE && skin == null ? null : skin.newDrawable(getName(), tint);
        }

    }

    public class Style<T> extends Loader.BaseGetter<T> {

        private Class<T> cls;

        private Style(Class<T> cls, String path) {
            super(path);
            this.cls = cls;
        }

        @Override
        public T get() {
            return Config.RELEASE && skin == null ? null : skin.get(getName(), cls);
        }

    }

}
