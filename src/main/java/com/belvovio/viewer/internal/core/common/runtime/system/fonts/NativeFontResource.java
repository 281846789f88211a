package com.belvovio.viewer.internal.core.common.runtime.system.fonts;

import com.belvovio.viewer.internal.font.cache.FontCache;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.core.common.runtime.system.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Sink;
import com.belvovio.viewer.internal.geometry6.FontFamily2;

/**
 * Base class for font collections backed by a font cache.
 */
public abstract class NativeFontResource implements Disposable {

    /**
     * Font cache.
     */
    protected FontCache handle;

    /**
     * Returns an array of all the <see cref="FontFamily2"/> objects associated with this collection.
     *
     * @return the array of Font Family object
     */
    public FontFamily2[] getFontFaces() {

        if (handle == null) {
            throw new ArgumentException2("Parameter is not valid");
        }

        FontFamily2[] families;
        // Locks on the cache object itself. PrivateFontCollection2 holds the same lock while it
        // adds a face and rebuilds families, so this read never sees a half-rebuilt list.
        synchronized (handle) {
            families = handle.getFontFamilies();
        }

        return families;
    }

    /**
     * Disposes the object.
     */
    @Override
    public void dispose() {
        // Passes true, while the finalizer passes false, so overrides can tell an explicit dispose
        // from garbage collection.
        this.disposeNative(true);

        Sink.consume(this);
    }

    /**
     * Disposes native resources.
     *
     * @param disposing Flag indicating whether to dispose managed resources.
     */
    protected void disposeNative(boolean disposing) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        this.disposeNative(false);
    }

    /**
     * Gets the font cache.
     *
     * @return Font cache object.
     */
    public FontCache getHandle() {
        return handle;
    }
}
