/*
 * Base for reference-counted asset loaders that can also drive nested child loaders. prepareLoad,
 * assetsLoaded and unload change or act on this loader's count and then pass the same call to
 * every nested loader, so one call to the parent loads or releases the whole tree. Named getters
 * register themselves in the getters set when they are created. check evaluates each getter, then
 * checks the nested loaders, and stops at the first failure.
 */
package com.drarevik.telrevo.android.gfx.assets;

import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Str;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class Loader {
  private Loader[] nested = new Loader[0];
  /**
   * Insertion-ordered, so check runs the getters in the order they were created.
   */
  protected Set<Getter<?>> getters = new LinkedHashSet<Getter<?>>();
  private int refCount = 0;

  public boolean check() {
    String info = toString();
    PSAssets.assets().log.log(Logs.Level.MSG, "Checking " + info + "...");

    for (Getter<?> b : getters) {
      Object o = null;
      try {
        // Any exception from a getter is swallowed and counted as a failure, the same as a null
        // result.
        o = b.get();
      }
      catch (Exception e) {
      }
      if (o == null) {
        PSAssets.assets().log.log(Logs.Level.ERR, "Error in %s", b);
        PSAssets.assets().log.log(Logs.Level.ERR, "Errors found in %s.", info);
        return false;
      }
    }
    // Nested loaders are checked only after all of this loader's own getters pass.
    for (Loader l : nested) if (!l.check()) return false;
    PSAssets.assets().log.log(Logs.Level.MSG, "%s correct.", info);
    return true;
  }

  protected void nest(Loader... l) {
    // Replaces any earlier nested loaders instead of adding to them.
    nested = l;
  }

  public int getRefCount() {
    return refCount;
  }

  public void prepareLoad() {
    PSAssets.assets().log.log(Logs.Level.VERBOSE, "Loading [%s] %s", getRefCount(), this);
    // Subclasses often test the count before calling super, so a count of 0 there means the first
    // reference.
    refCount++;
    for (Loader l : nested) l.prepareLoad();
  }

  public void assetsLoaded() {
    PSAssets.assets().log.log(Logs.Level.VERBOSE, "Loaded %s", this);
    for (Loader l : nested) l.assetsLoaded();
  }

  public boolean unload() {
    PSAssets.assets().log.log(Logs.Level.VERBOSE, "Unloading [%d] %s", getRefCount(), this);
    // An extra unload is refused, and nested loaders are left alone, so the count never goes below
    // zero.
    if (getRefCount() <= 0) {
      PSAssets.assets().log.log(Logs.Level.ERR, "Asset is not loaded, can't unload! %s", this);
      return false;
    }
    refCount--;
    for (Loader l : nested) l.unload();
    return true;
  }

  @Override
  public String toString() {
    String type = getClass().toString();

    // For example, "class com.drarevik.telrevo.android.gfx.assets.FontLoader" becomes "FontLoader";
    // any other name loses everything up to "Assets$".
    if (type.endsWith("Loader"))
      type = type.replaceFirst(".*assets\\.", "");
    else type = type.replaceFirst(".*Assets\\$", "");
    String info = getDebugInfo();
    return Str.fmt("%s (%s)", type, info);
  }

  public abstract String getDebugInfo();

  public abstract boolean isLoading();

  public interface Getter<T> {
    T get();
  }

  public abstract class BaseGetter<T> implements Getter<T> {
    private final String name;

    protected BaseGetter(String name) {
      this.name = name;
      // Since equality depends on the enclosing loader, type and name, building a second getter of
      // the same type and name on the same loader leaves the set unchanged.
      getters.add(this);
    }

    public String getName() {
      return name;
    }

    @Override
    public String toString() {
      return getClass().getSimpleName() + ": " + name;
    }

    @Override
    public int hashCode() {
      // Hashes the name only, which stays consistent with equals because equal getters have the
      // same name.
      return name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      return obj instanceof BaseGetter &&
             Loader.this == ((BaseGetter)obj).getEnclosingInstance() &&
             obj.toString().equals(toString());
    }

    private Loader getEnclosingInstance() {
      return Loader.this;
    }
  }
}
