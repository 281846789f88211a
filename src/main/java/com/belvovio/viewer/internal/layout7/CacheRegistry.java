/*
 * Lazily creates one CacheEntry per FieldBeginNode and returns that same entry on later lookups,
 * relying on the key's equals and hashCode.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.HashMap;

final class CacheRegistry {
    private HashMap<FieldBeginNode, CacheEntry> cache = new HashMap<FieldBeginNode, CacheEntry>();

    final CacheEntry getOrCreate(FieldBeginNode k) {
       
        CacheEntry keyState;
        // A lookup that yields null creates and stores a fresh entry under k.
        if ((keyState = ArchiveUtil.get(cache, k)) == null) {
            keyState = new CacheEntry();
            cache.put(k, keyState);
        }
        return keyState;
    }
}
