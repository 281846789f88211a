/*
 * Pairs a rectangle with an index array: the rectangle is copied into an instance this object
 * owns, while the index array is kept by reference, so later changes to the caller's array show
 * through getIndices.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public class IndexedCache {
    private final Rectangle2 cache = new Rectangle2();
    private final int[] indices;

    public IndexedCache(Rectangle2 cache, int[] indices) {
        cache.copyTo(this.cache);
        this.indices = indices;
    }

    public Rectangle2 getCache() {
        return this.cache;
    }

    public int[] getIndices() {
        return this.indices;
    }
}
