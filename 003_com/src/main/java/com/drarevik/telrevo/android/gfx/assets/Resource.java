package com.drarevik.telrevo.android.gfx.assets;

public abstract class Resource<T> extends Loader implements Loader.Getter<T> {
    protected T resource;

    abstract protected void setup();

    protected void dispose() {
    }

    @Override
    public boolean isLoading() {
        // Loading means referenced while setup() has not yet produced a resource.
        return getRefCount() > 0 && (resource == null);
    }

    @Override
    public void assetsLoaded() {
        if (resource == null) {
            setup();
        }
    }

    @Override
    public boolean unload() {
        // The dispose() hook runs only when the base unload succeeds, no references remain
        // and a resource exists; clearing it lets the next assetsLoaded() run setup() again.
        if (super.unload()) {
            if (resource != null && getRefCount() == 0) {
                dispose();
                resource = null;
            }
            return true;
        }
        return false;
    }

    @Override
    public T get() {
        return resource;
    }

    @Override
    public String getDebugInfo() {
        return "Resource from " + getClass().getEnclosingClass().getSimpleName();
    }
}
