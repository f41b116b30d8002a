package com.drarevik.telrevo.android.gfx.assets;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.modules.ThreadHelper;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.NetUtils;
import com.drarevik.telrevo.utils.Str;
import com.drarevik.telrevo.utils.functional.Cont;
import com.drarevik.telrevo.utils.functional.Fn0;
import com.drarevik.telrevo.utils.functional.Fn1;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * A NetworkTexture handles the download, caching and rendering of a texture
 * from an external resource.
 *
 * A typical usage of a NetworkTexture is as follow:
 * <ol>
 *     <li>instantiate the object with a placeholder texture</li>
 *     <li>change the NetworkTexture's url</li>
 *     <li>
 *         call {@link #updateAsync()} or run the task returned by {@link #newAsyncUpdateTask()}:
 *         at this point, the image will be downloaded and the rendered texture will be
 *         updated accordingly.
 *     </li>
 *     <li>when the task returned by {@link #newAsyncUpdateTask()} completes,
 *         the loaded texture is ready.
 *     </li>
 *     <li>
 *         you can obtain a TextureRegion or a TextureRegionDrawable by calling
 *         {@link #getRegion()} or {@link #getDrawable()}.
 *     </li>
 *     <li>
 *         whenever the NetworkTexture is no longer used and
 *         you have no need of using it again, dispose it - see {@link #dispose()}.
 *     </li>
 * </ol>
 *
 * A NetworkTexture should not be used when it has been disposed, because it will
 * be in an undefined state.<br/>
 * It may be reused after a {@link #reset()} call.
 *
 * All live NetworkTextures are notified through two static methods:
 * <ul>
 *     <li>{@link #resume()}: every NetworkTexture is reloaded, from the disk cache
 *         when available, then from the network.</li>
 *     <li>
 *         {@link #pause()}: every NetworkTexture holding a pixmap is synchronously
 *         saved to disk.
 *     </li>
 * </ul>
 *
 * The asynchronous tasks created by a NetworkTexture switch to the rendering
 * thread when they deal with the output texture.
 */
public class NetworkTexture implements Disposable {
    // Resume/pause handling
    private static final Set<WeakReference<NetworkTexture>> textures;
    static {
        // Weak references let textures that were never disposed still be garbage collected;
        // resume() and pause() prune the cleared entries as they walk the set.
        textures = new HashSet<WeakReference<NetworkTexture>>();
    }
    /**
     * Called when the app resumes: every live texture restarts loading, trying its disk copy first
     * even when caching is off, and then the network.
     */
    public static void resume() {
        synchronized (textures) {
            final Iterator<WeakReference<NetworkTexture>> it = textures.iterator();
            while(it.hasNext()) {
                final NetworkTexture tex = it.next().get();
                if(tex == null) {
                    // this network texture was garbage collected
                    it.remove();
                }
                else {
                    // reload this network texture
                    tex.reloadAsync();
                }
            }
        }
    }

    /**
     * Saving runs on the calling thread while the set lock is held; textures without a pixmap are
     * skipped.
     */
    public static void pause() {
        synchronized (textures) {
            final Iterator<WeakReference<NetworkTexture>> it = textures.iterator();
            while(it.hasNext()) {
                final NetworkTexture tex = it.next().get();
                if(tex == null) {
                    // this network texture was garbage collected
                    it.remove();
                }
                else {
                    // pause this network texture
                    // (this means, if it has been correctly loaded and retained in memory,
                    // it will be saved to disk)
                    if(tex.getPixmap() != null)
                        tex.saveToDisk();
                }
            }
        }
    }

    // Temporary directory to hold all the cim files when it is not a cached folder
    private static final FileHandle TMP_DIR = newTempDirectory();
    /**
     * Returns null if the temp directory cannot be created; getCacheDir() then yields null and
     * disk saving is switched off.
     */
    private static FileHandle newTempDirectory() {
        try {
            return FileHandle.tempDirectory("networktexture_" + Config.getCacheVersion() + "_cim_");
        }
        catch(GdxRuntimeException exc) {
            exc.printStackTrace();
            return null;
        }
    }

    private TextureRegion region;
    private TextureRegionDrawable drawable;

    private TextureRegion defaultRegion;

    private final boolean useCache;

    private String url;    // url of the texture
    private Pixmap  pixmap;  // last downloaded bitmap
    private Texture texture;  // current OpenGL texture, valid only in rendering thread
    private FileHandle         savedFile;

    private boolean disposed = false;
    /**
     * -1 until set through setWidth/setHeight; nothing in this class reads them.
     */
    private float width  = -1;
    private float height = -1;

    private final Executor threadPool;
    private final Executor renderingThread;

    public NetworkTexture() {
        this((String) null);
    }

    public NetworkTexture(String _url) {
        this(_url, false);
    }

    public NetworkTexture(String _url, boolean cache) {
        this(_url, PSAssets.assets().common.empty.get(), cache);
    }

    public NetworkTexture(TextureRegion defaultRegion) {
        this(defaultRegion, false);
    }

    public NetworkTexture(TextureRegion defaultRegion, boolean cache) {
        this(null, defaultRegion, cache);
    }

    public NetworkTexture(String _url, TextureRegion defaultRegion) {
        this(_url, defaultRegion, false);
    }

    public NetworkTexture(String _url, TextureRegion defaultRegion, boolean cache) {
        this.threadPool = ThreadHelper.asyncExecutor;
        this.renderingThread = PSApplication.getInstance().getThreadHelper().getRenderingThreadExecutor();

        url = _url;
        this.defaultRegion = defaultRegion;
        region = defaultRegion;
        drawable = new TextureRegionDrawable(region);
        useCache = cache;
        synchronized (textures) {
            textures.add(new WeakReference<NetworkTexture>(this));
        }
    }

    /**
     * A texture dropped without dispose() is logged as an error and released here.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if(!isDisposed()) {
            Logs.get(this).log(Logs.Level.ERR, "NetworkTexture not dispose()'d: %s", this);
            dispose();
        }
    }

    /**
     * Resets the state of this NetworkTexture, placing it to its
     * initial state and preparing it for a new async loading process.
     *
     * This allows to reuse a disposed NetworkTexture.
     */
    public synchronized void reset() {
        // Clears the flag and releases pixmap and texture; textureUpdated() then restores the
        // placeholder region.
        disposed = false;
        if(drawable == null) drawable = new TextureRegionDrawable(defaultRegion);
        disposeBitmap();
        disposeTexture();

        textureUpdated();
    }

    @Override
    public void dispose() {
        disposed = true;
        disposeTexture();

        disposeBitmap();

        // With caching on, the file is kept for a later run; otherwise the copy in the temp
        // directory is removed.
        if(!useCache && savedFile != null) {
            // it can happen that savedFile refers to a temporary path...
            if(savedFile.exists()) {
                savedFile.delete();
                savedFile = null;
            }
        }

        synchronized (textures) {
            textures.remove(new WeakReference<NetworkTexture>(this));
        }
        drawable = null;
    }

    synchronized public boolean isDisposed() {
        return disposed;
    }

    synchronized private void disposeBitmap() {
        if(pixmap != null) {
            pixmap.dispose();
            pixmap = null;
        }
    }

    // The old texture is disposed on the rendering thread
    synchronized private void disposeTexture() {
        if(texture != null) {
            // The local copy makes the task dispose this exact texture, even though the field is
            // cleared right after.
            final Texture oldTexture = texture;
            Cont.runAt(renderingThread, new Runnable() {
                @Override
                public void run() {
                    oldTexture.dispose();
                }
            }).run();
            texture = null;
        }
    }

    /**
     * Blocks on the network while holding this object's lock. Returns false on a decode or I/O
     * error, a null image, or when the texture was disposed in the meantime.
     */
    synchronized private boolean download() {
        try {
            final ExternalActions.ImageDataWrapper imgWrapper =
                    PSApplication.getInstance().getExternalActions().newImage(NetUtils.download(url));
            // Rechecked after the slow download so that a texture disposed meanwhile does not get
            // a new pixmap.
            if(imgWrapper != null && !disposed) {
                disposeBitmap();
                pixmap = new Pixmap(imgWrapper.data, 0, imgWrapper.data.length);
                return true;
            }
            return false;
        } catch (GdxRuntimeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Logs.get(this).log(Logs.Level.ERR, "Error downloading NetworkTexture: %s", url);
        return false;
    }

    /**
     * Must run on the rendering thread because creating a Texture uploads to OpenGL. The pixmap is
     * kept afterwards so pause() can save it and a later bind can rebuild the texture.
     */
    synchronized private boolean bind() {
        if(disposed || drawable == null) return false;
        if(pixmap == null) return false;

        disposeTexture();
        texture = new Texture(pixmap);
        textureUpdated();
        return true;
    }

    synchronized private void textureUpdated() {
        // Invoked every time the underlying texture reference changes
        if(texture == null) {
            // The Texture has been invalidated: fill with default region
            region = defaultRegion;
        }
        else {
            texture.setFilter(PSAssets.FILTER, PSAssets.FILTER);
            region = new TextureRegion(texture);
        }

        drawable.setRegion(region);

        // With caching on, every texture change schedules a disk save on the thread pool.
        if(useCache) {
            Cont.runAt(threadPool, new Runnable() {
                @Override
                public void run() {
                    saveToDisk();
                }
            }).run();
        }
    }

    private FileHandle getCacheDir() {
        // A persistent local folder is used only when caching is on and not on desktop; otherwise
        // the shared temp dir, which may be null.
        if(useCache && Gdx.app.getType() != Application.ApplicationType.Desktop)
            return Gdx.files.local("networktexture_cache_v" + Config.getCacheVersion());
        else
            return TMP_DIR;
    }

    private static String getSaveFilename(String url) {
        String filename;
        try {
            filename = "NetworkTexture_" + URLEncoder.encode(url, "UTF-8") + ".cim";
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every JVM must support, so this fallback name is not expected to
            // occur.
            e.printStackTrace();
            filename = "NetworkTexture_UnsupportedEncodingException";
        }
        return filename;
    }

    synchronized private boolean initSaveFile() {
        // The file is chosen from the url and reused while the url stays the same.
        final String url = getUrl();
        if (savedFile != null && url != null && savedFile.name().equals(getSaveFilename(url))) return true;

        // Make sure the savefile dir is ready

        // False with no local storage or no url, and below when no directory is available.
        if (!Gdx.files.isLocalStorageAvailable() || url == null)
            return false;

        FileHandle dir = getCacheDir();
        if(dir == null) return false;

        if (!dir.exists())
            dir.mkdirs();

        savedFile = dir.child(getSaveFilename(url));
        return true;
    }

    synchronized private boolean loadFromDisk() {
        try {
            final Pixmap loaded = PixmapIO.readCIM(savedFile);
            disposeBitmap();
            pixmap = loaded;
            return true;
        } catch (GdxRuntimeException e) {
            e.printStackTrace();
            savedFile.delete();
            return false;
        }
    }

    protected synchronized boolean saveToDisk() {
        if(disposed || getPixmap() == null) return false;

        if(initSaveFile()) {
            if(savedFile.exists())
                savedFile.delete();
            try {
                PixmapIO.writeCIM(savedFile, getPixmap());
                return true;
            } catch (GdxRuntimeException e) {
                e.printStackTrace();
                // On a failed write the partial file is removed and savedFile cleared, so the next
                // save recomputes it.
                savedFile.delete();
                savedFile = null;
            }
        }
        return false;
    }

    // Task that, set as an outer continuation, will be loaded
    // asynchronously from the network and uploaded
    private Cont<Boolean> thenDownloadAndBind(Cont<Boolean> prevTask) {
        return prevTask
                .fmap(threadPool, new Fn1<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean arg) {
                        // The download runs whatever the previous step returned, so a failed disk
                        // reload still falls back to the network.
                        return download();
                    }
                })
                .fmap(renderingThread, new Fn1<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean arg) {
                        return arg && bind();
                    }
                });
    }

    /**
     * Returns null when disposed or when no cached file exists; the caller then starts from
     * Cont.pure(true) and goes straight to the network.
     */
    synchronized private Cont<Boolean> newReloadFromDiskTask() {
        if(disposed) return null;
        if(!initSaveFile() || !savedFile.exists()) return null;

        return Cont.runAt(threadPool, new Fn0<Boolean>() {
            @Override
            public Boolean apply() {
                return loadFromDisk();
            }
        })
        .fmap(renderingThread, new Fn1<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean arg) {
                return arg && bind();
            }
        });
    }

    private Cont<Boolean> newAsyncUpdateTask(boolean useDiskCache) {
        // Reload from the disk cache first
        Cont<Boolean> lastTask = null;
        if(useDiskCache)
            lastTask = newReloadFromDiskTask();
        // Redownload always
        return (lastTask == null) ? thenDownloadAndBind(Cont.pure(true)) : thenDownloadAndBind(lastTask);
    }

    public Cont<Boolean> newAsyncUpdateTask() {
        return newAsyncUpdateTask(useCache);
    }

    public void updateAsync() {
        newAsyncUpdateTask().run();
    }

    /**
     * Used by resume(): always tries the disk copy first, whatever useCache says.
     */
    private void reloadAsync() {
        newAsyncUpdateTask(true).run();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    synchronized public String getUrl() {
        return url;
    }

    /**
     * Changes the url; this does not reload the networktexture.
     */
    synchronized public void setUrl(String url) {
        this.url = url;
    }

    public Pixmap getPixmap() {
        return pixmap;
    }

    public Texture getTexture() {
        return texture;
    }

    public TextureRegion getRegion() {
        return region;
    }

    public TextureRegionDrawable getDrawable() {
        return drawable;
    }

    @Override
    public String toString() {
        return Str.fmt("NetworkTexture { %s }", getUrl());
    }
}
