/*
 * Caches lists of characters per FontFaceInfo, using BaseCache's oldest-first eviction but with
 * its own settable limit of 5 entries instead of the default 10.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache3;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.SynchronizedDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class CharListCache
        extends CacheManager.BaseCache<FontFaceInfo, GenericList<Character>> {
    private int maxItems = 5;

    public CharListCache(CacheManager cacheManager) {
        super(cacheManager);
    }

    /**
     * A lower value removes nothing at once: each later new key evicts only one oldest entry, so
     * the size stays where it is.
     */
    public void setMaxItems(int value) {
        maxItems = value;
    }

    @Override
    protected boolean isFull(SynchronizedDictionary<FontFaceInfo, GenericList<Character>> storage) {
        return storage.size() >= maxItems;
    }
}
