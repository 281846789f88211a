package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.SystemColors;

/**
 * Represents the render state of a drawing.
 */
class ShapeRenderState {

    private ShapeElement owner;
    private boolean ready = false;
    /**
     * The key starts as the empty color.
     */
    private ArgbColor key = ArgbColor.empty();
    private FillProvider cache = null;

    boolean dirty = false;
    boolean locked = false;
    int version = 1;

    ShapeRenderState(ShapeElement owner) {
        this.owner = owner;
    }

    /**
     * Gets a value indicating whether the drawing is ready to use the state.
     */
    public boolean isReady() {
        // isNullOrEmpty decides whether the key counts as set.
        if (SystemColors.isNullOrEmpty(key) && !hasCache()) {
            return true;
        } else {
            return ready;
        }
    }

    /**
     * Sets a value indicating whether the drawing is ready to use the state.
     */
    public void setReady(boolean value) {
        ready = value;
    }

    /**
     * Gets the key of the render state.
     */
    public ArgbColor getKey() {
        return key;
    }

    /**
     * Sets the key of the render state.
     */
    public void setKey(ArgbColor value) {
        key = value;
    }

    /**
     * Gets the cache, or a new one if none has been set.
     */
    public FillProvider getCache() {
        // The new FillProvider is not stored, so each call returns a different instance until
        // setCache is called. Use hasCache to test whether one was set.
        if (cache == null) {
            return new FillProvider(this);
        } else {
            return cache;
        }
    }

    /**
     * Sets the cache.
     */
    public void setCache(FillProvider value) {
        // Passing null returns getCache to building a new provider on each call.
        cache = value;
    }

    /**
     * Gets a value indicating whether a cache has been set.
     */
    public boolean hasCache() {
        return cache != null;
    }
}
