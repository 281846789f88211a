/*
 * Caches a FontMap per FontFaceInfo with DocumentCache's put guard and a settable limit of 50
 * entries in place of the default 10.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache3;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.SynchronizedDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fontmaps.FontMap;

public class SmallCache
        extends CacheManager.DocumentCache<FontFaceInfo, FontMap> {
    private int maxItems = 50;

    public SmallCache(CacheManager cacheManager) {
        super(cacheManager);
    }

    /**
     * Lowering the limit below the current size removes nothing: each later new key evicts one
     * oldest entry and adds itself.
     */
    public void setMaxItems(int value) {
        maxItems = value;
    }

    @Override
    protected boolean isFull(SynchronizedDictionary<FontFaceInfo, FontMap> storage) {
        return storage.size() >= maxItems;
    }
}
