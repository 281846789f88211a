/*
 * Keeps one IndexedEntry per range object, created on first request and reused after that, with
 * the map guarded by a lock. renderCached looks up the entry and renders pixels into an area
 * through it, and evict drops the entry.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.lib.imaging.engine.caching.IndexedEntry;
import com.belvovio.viewer.internal.c.a.cd.g.collections.EqualityComparerBase;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.render.cache2.CachingRenderer;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public final class RenderCache {
    // Keys are compared by reference.
    private static final Dictionary2<Range, IndexedEntry> entryCache = new Dictionary2<>(new EqualityComparerBase() {
        public boolean equalsRange(Range first, Range second) {
            return first == second;
        }

        public int hashRange(Range range) {
            // Every key hashes to 0, so lookup rests solely on reference equality.
            return 0;
        }

        @Override
        public boolean equalsT(Object first, Object second) {
            return equalsRange((Range) first, (Range) second);
        }

        @Override
        public int hashCodeT(Object obj) {
            return hashRange((Range) obj);
        }
    });
    /**
     * Part of the key check in getOrCreateEntry; reassigning it changes the key callers must
     * supply.
     */
    public static Object cacheLock = new Object();

    public static IndexedEntry renderCached(RasterImageBase image, Rectangle2 area, int[] pixels, int key) {
        IndexedEntry entry = getOrCreateEntry(image, key);
        if (entry != null) {
            // The in-use flag is false during rendering and is set back to true in finally, even
            // if renderInto throws.
            entry.setInUse(false);

            try {
                entry.renderInto(area, pixels);
            } finally {
                entry.setInUse(true);
            }
        }

        return entry;
    }

    public static IndexedEntry getOrCreateEntry(Range range, int key) {
        IndexedEntry entry = null;
        synchronized (entryCache) {
            // Returns null unless key equals range.hashCode() XOR cacheLock.hashCode() and the
            // range is not a CachingRenderer; with hash codes 6 and 3, the key must be 5.
            if (key == (range.hashCode() ^ cacheLock.hashCode()) && !TypeHelper.isInstance(range, CachingRenderer.class)) {
                if (entryCache.containsKey(range)) {
                    entry = entryCache.get_Item(range);
                } else {
                    entry = new IndexedEntry(range);
                    entryCache.addItem(range, entry);
                }
            }
        }

        return entry;
    }

    public static void evict(Range range) {
        synchronized (entryCache) {
            entryCache.removeItemByKey(range);
        }
    }
}
