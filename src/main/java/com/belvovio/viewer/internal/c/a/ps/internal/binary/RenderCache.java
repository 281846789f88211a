/*
 * Process-wide map from a surface to its FillCallback, guarded by synchronizing on the map itself.
 * getOrCreate hands out a callback only when the caller's accessKey equals the surface hash XORed
 * with keySalt's hash, and never for a RawPixelSource. In every other case it returns null.
 * renderInto disables the callback around fill(rect, buffer) and re-enables it in a finally block
 * even if fill throws. remove drops a surface's entry.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.ISurface;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.brush.FillCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.EqualityComparer;
import com.belvovio.viewer.internal.imaging.pixels3.RawPixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;

public final class RenderCache {
    private RenderCache() {
    }

    /**
     * Keys match by reference identity, so distinct but equal surfaces get separate entries. Every
     * key hashes to 0, so hashing never separates entries.
     */
    private static final Dictionary2<ISurface, FillCallback> cache = new Dictionary2<ISurface, FillCallback>(new EqualityComparer() {
        @Override
        public boolean equalsT(Object x, Object y) {
            return this.isSame((ISurface) x, (ISurface) y);
        }

        @Override
        public int hashCodeT(Object obj) {
            return this.hashOf((ISurface) obj);
        }

        public boolean isSame(ISurface a, ISurface b) {
            return a == b;
        }

        public int hashOf(ISurface surface) {
            return 0;
        }
    });
    /**
     * The salt is a single shared object, so callers must build accessKey from this same
     * instance's hashCode.
     */
    public static final Object keySalt = new Object();

    public static FillCallback renderInto(RasterImage3 source, Rectangle2 rect, int[] buffer, int accessKey) {
        FillCallback cacheAccess = getOrCreate(source, accessKey);
        // cacheAccess is null when the key was rejected, and that null is returned to the caller
        // unchanged.
        if (cacheAccess != null)
        {
            cacheAccess.setEnabled(false);
            try {
                cacheAccess.fill(rect, buffer);
            } finally {
                cacheAccess.setEnabled(true);
            }
        }

        return cacheAccess;
    }

    public static FillCallback getOrCreate(ISurface source, int accessKey) {
        FillCallback result = null;

        synchronized (cache) {
            // the key has to be the surface hash salted with keySalt
            int saltedRef = source.hashCode() ^ keySalt.hashCode();
            // A wrong key or a RawPixelSource returns null without touching the map.
            if (accessKey != saltedRef || TypeHelper.isInstance(source, RawPixelSource.class)) {
                return result;
            } else {
                if (cache.containsKey(source)) {
                    result = cache.get_Item(source);
                } else {
                    // The first valid request for a surface creates its callback, and later
                    // requests reuse that same instance.
                    result = new FillCallback(source);
                    cache.addItem(source, result);
                }
            }

        }

        return result;
    }

    public static void remove(ISurface source) {
        synchronized (cache) {
            cache.removeItemByKey(source);
        }
    }
}
