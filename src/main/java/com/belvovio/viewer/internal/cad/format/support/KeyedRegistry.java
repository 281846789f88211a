/*
 * Keeps a static map from cache keys to compositors; unregister removes a key's entry when present
 * and does nothing for an absent key.
 */
package com.belvovio.viewer.internal.cad.format.support;

import com.belvovio.viewer.internal.codepages.CacheKey;
import com.belvovio.viewer.internal.halftone.ClipCompositor;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class KeyedRegistry {
    private static final Dictionary2<CacheKey, ClipCompositor> entries = new Dictionary2<CacheKey, ClipCompositor>();

    public static void unregister(CacheKey key) {
        if (entries.containsKey(key)) {
            entries.removeItemByKey(key);
        }
    }
}
