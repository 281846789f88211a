/*
 * Process-wide singleton that maps the hash codes of document, renderer, browsing-context and
 * configuration objects to CacheEntry records. put is the only writer and takes a static lock; get
 * and getByHash read without it. Entries are keyed by hashCode alone, so two objects with equal
 * hash codes share one slot and the later put wins.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache5;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.html.rendering.RendererBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

public class ValueCache {
    /**
     * Lazy holder: the instance is created on the first getInstance call, and class initialization
     * makes its publication thread-safe.
     */
    private static class Holder {
        public static final ValueCache INSTANCE = new ValueCache();
    }

    private static final Object lock = new Object();
    private Dictionary3<Integer, CacheEntry> entries = new Dictionary3<>();

    private ValueCache() {
    }

    public static ValueCache getInstance() {
        return ValueCache.Holder.INSTANCE;
    }

    public boolean put(CacheEntry entry, Object key) {
        // A key of any other type is refused and nothing is stored.
        if (!(TypeHelper.is(key, Document2.class) ||
                TypeHelper.is(key, RendererBase.class) ||
                TypeHelper.is(key, BrowsingContext.class) ||
                TypeHelper.is(key, Configuration.class))) {
            return false;
        }

        int hashCode = key.hashCode();
        synchronized (lock) {
            // Replaces an existing entry for the same hash rather than adding a second one.
            if (entries.containsKey(hashCode)) {
                entries.set_Item(hashCode, entry);
            } else {
                entries.addItem(hashCode, entry);
            }
        }
        return true;
    }

    public boolean putDefault(Object key) {
        // Checksum masks; the checksum below XORs the same values written in hex.
        int mask1 = 78077268;
        int mask2 = 127116514;
        int mask3 = 106380833;
        CacheEntry entry = new CacheEntry();
        // Kind 2 with an empty byte array. ValueDecoder.decode returns null for this entry,
        // because it accepts only kind 1 with an Object[] argument.
        entry.kind = TypeHelper.box(Integer.valueOf(2));
        entry.args = new byte[0];
        entry.checksum = entry.hashCode() ^ 0x4a75d54 ^ 0x793a4e2 ^ 0x6573e21;
        return put(entry, key);
    }

    public CacheEntry get(Object hash) {
        // An Integer is accepted as a ready-made hash, since its hashCode is its value.
        // BrowsingContext and Configuration keys can be stored but yield null here, so they must
        // be looked up through getByHash with their hash code.
        if (!(TypeHelper.is(hash, Document2.class) ||
                TypeHelper.is(hash, RendererBase.class) ||
                TypeHelper.is(hash, Integer.class))) {
            return null;
        }

        int hashCode = hash.hashCode();
        return !entries.containsKey(hashCode) ? null : entries.get_Item(hashCode);
    }

    public CacheEntry getByHash(int hash) {
        return !entries.containsKey(hash) ? null : entries.get_Item(hash);
    }
}
