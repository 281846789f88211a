/*
 * Declares lookup and storage of DtdSource values keyed by ResourceKey, plus entry registration.
 */
package com.belvovio.viewer.internal.crypto.internal;

public interface DtdRegistry {
    DtdSource get(ResourceKey key);

    void register(DtdEntry entry);

    void put(ResourceKey key, DtdSource source);
}
