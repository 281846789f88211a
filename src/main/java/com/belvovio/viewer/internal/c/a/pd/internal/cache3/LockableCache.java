/*
 * Caches FontFaceInfo by integer key with DocumentCache's put guard and the default limit of 10,
 * except that eviction can be switched off so the cache keeps growing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache3;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.SynchronizedDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;

public class LockableCache
        extends CacheManager.DocumentCache<Integer, FontFaceInfo> {
    private boolean evictionDisabled = false;

    public LockableCache(CacheManager cacheManager) {
        super(cacheManager);
    }

    boolean isEvictionDisabled() {
        return evictionDisabled;
    }

    public void setEvictionDisabled(boolean value) {
        evictionDisabled = value;
    }

    /**
     * True once entries exceed the default limit of 10, as happens when new keys are added while
     * eviction is disabled.
     */
    boolean isOverCapacity() {
        return this.getItems().size() > 10;
    }

    @Override
    public void put(Integer key, FontFaceInfo value) {
        super.put(key, value);
    }

    @Override
    protected boolean isFull(SynchronizedDictionary<Integer, FontFaceInfo> storage) {
        // While disabled, every new key is added without removing the oldest.
        if (evictionDisabled)
            return false;
        else
            return super.isFull(storage);
    }
}
