/*
 * Makes bitmap fonts at requested sizes from a FreeType font file and caches one font per scaled
 * size. prepareLoad resolves the file under "fonts/" and creates the generator on the first
 * reference. get turns a requested size into a screen-scaled size and generates missing fonts on
 * the rendering thread. The cache is a concurrent map, so callers on different threads keep only
 * one font per size. When the last reference is released, unload disposes the generator and every
 * cached font.
 */
package com.drarevik.telrevo.android.gfx.assets;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.PSApplication;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class FontLoader extends Loader {
  public static final String DEFAULT_CHARS = "ABCDEFGHIJKLMNÑOPQRSTUVWXYZabcdefghijklmnñopqrstuvwxyz1234567890ÁÉÍÓÚÀÈÌÒÙÄËÏÖÜáéíóúàèìòùäëïöüâêôãç \"¡!`¿?'.,;:()[]{}<>|/@\\^$€™-%+=#_&~*⇄";
  public static final String DEFAULT_CHARS_UTF8 = "ABCDEFGHIJKLMNÑOPQRSTUVWXYZabcdefghijklmnñopqrstuvwxyz1234567890ÁÉÍÓÚÀÈÌÒÙÄËÏÖÜáéíóúàèìòùäëïöüâêôãç \"¡!`¿?'.,;:()[]{}<>|/@\\^$€™-%+=#_&~*⇄";
  private String path;
  private String originalPath;
  /**
   * Exists only while the reference count is above zero; get and generate depend on it.
   */
  private FreeTypeFontGenerator generator;
  /**
   * Keyed by scaled size, not by the size actually generated. get casts this to ConcurrentHashMap
   * for putIfAbsent, so the field must stay that type.
   */
  private Map<Integer, BitmapFont> fonts = new ConcurrentHashMap<Integer, BitmapFont>();

  public FontLoader(String path) {
    this.originalPath = path;
  }

  @Override
  public boolean isLoading() {
    return getRefCount() > 0 && generator == null;
  }

  @Override
  public void prepareLoad() {
    if (path == null)
      path = PSAssets.assets().resolveData("fonts/" + originalPath);
    // Checked before super.prepareLoad raises the count, so only the first reference creates the
    // generator.
    if (getRefCount() == 0)
      generator = new FreeTypeFontGenerator(PSAssets.assets().file(path));
    super.prepareLoad();
  }

  @Override
  public boolean unload() {
    // The generator and fonts are disposed only when the last reference goes.
    if (super.unload() && getRefCount() == 0) {
      generator.dispose();
      generator = null;
      for (BitmapFont f : fonts.values())
        f.dispose();
      fonts.clear();
      return true;
    }
    return false;
  }

  public BitmapFont get(int requestedSize) {
    // In release builds, a call made before loading or after the last unload returns null instead
    // of failing.
    if (Config.RELEASE && generator == null) return null;

    // Converts the requested size into a screen-scaled size, using the factor 1920/833 and scaleX.
    // For example, 10 becomes about 23.05 before scaleX, and the result is truncated to an int.
    int scaledSize = (int) PSAssets.assets().scaleX(requestedSize * 1920f / 833f);
    // Sizes below 7 are generated at 7 and scaled down afterwards.
    int generatingSize = scaledSize < 7 ? 7 : scaledSize;

    BitmapFont f = fonts.get(scaledSize);
    if (f == null) {
      final int fGeneratingSize = generatingSize;
      f = PSApplication.getInstance().getThreadHelper().callOnRenderingThread(new Callable<BitmapFont>() {
        @Override
        public BitmapFont call() {
          return generate(fGeneratingSize);
        }
      });
      // For example, a scaled size of 5 is generated at 7 and drawn at scale 5/7, about 0.714.
      if (scaledSize < 7)
        f.getData().setScale((float)scaledSize / generatingSize);
      // Two threads may generate the same size at once; only the first font stored is kept.
      final BitmapFont existing = ((ConcurrentHashMap<Integer, BitmapFont>) fonts).putIfAbsent(scaledSize, f);
      if (existing != null) {
        final BitmapFont lost = f;
        // The font that lost the race is disposed on the rendering thread, where it was made, and
        // the stored one is returned.
        PSApplication.getInstance().getThreadHelper().runOnRenderingThread(new Runnable() {
          @Override
          public void run() {
            lost.dispose();
          }
        });
        f = existing;
      }
    }

    return f;
  }

  private BitmapFont generate(int size) {
    FreeTypeFontGenerator.FreeTypeFontParameter param = new FreeTypeFontGenerator.FreeTypeFontParameter();
    param.size = size;
    // Only these characters get glyphs in the font.
    param.characters = DEFAULT_CHARS;
    param.genMipMaps = false;
    param.minFilter = PSAssets.FILTER;
    param.magFilter = PSAssets.FILTER;
    return generator.generateFont(param);
  }

  @Override
  public String getDebugInfo() {
    return path;
  }
}
