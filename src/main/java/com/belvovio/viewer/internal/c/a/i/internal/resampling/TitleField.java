/*
 * Keeps one RegionCache per ConnectionFilter in a weak map, creating it lazily under a lock, and
 * lets callers write int pixels into a rectangle of that cache. writeRegion obtains the cache
 * through getRegion, and removeCache drops an entry.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.ConnectionFilter;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.indexed.RegionCache;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.filters.PixelSurfaceBase;

import java.util.WeakHashMap;

public final class TitleField {
    /**
     * Weak keys let an entry disappear once its filter is otherwise unreferenced; every access
     * locks on this map.
     */
    private static final WeakHashMap<ConnectionFilter, RegionCache> cache = new WeakHashMap<ConnectionFilter, RegionCache>();
    public static final Object marker = new Object();

    private TitleField() {

    }

    /**
     * Returns null and writes nothing when getRegion refuses the source or key.
     */
    public static com.belvovio.viewer.internal.c.a.i.internal.indexed.RegionCache writeRegion(RasterImage3 source, Rectangle2
            bounds, int[] pixels, int key) {
        RegionCache result = getRegion(source, key);
        if (result != null) {
            result.setSkipCovered(false);
            // The finally block sets skip-covered back to true even if writeInts throws.
            try {
                result.writeInts(bounds, pixels);
            } finally {
                result.setSkipCovered(true);
            }
        }
        return result;
    }

    /**
     * Returns null for a mismatched key or a PixelSurfaceBase source; otherwise repeated calls
     * return the same cached instance.
     */
    public static RegionCache getRegion(ConnectionFilter source, int key) {
        RegionCache result = null;
        synchronized (cache) {
            // Only callers passing the source's hash combined with the marker's hash get a cache entry.
            if (key == (source.hashCode() ^ marker.hashCode()) && !TypeHelper.isInstance(source, PixelSurfaceBase.class)) {
                result = cache.get(source);
                if (result == null) {
                    result = new RegionCache(source);
                    cache.put(source, result);
                }
            }
        }
        return result;
    }

    /**
     * The next accepted getRegion call for this source builds a fresh cache.
     */
    public static void removeCache(ConnectionFilter source) {
        synchronized (cache) {
            cache.remove(source);
        }
    }
}
