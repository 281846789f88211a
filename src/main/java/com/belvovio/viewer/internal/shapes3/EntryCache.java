/*
 * Caches font entries built by a FontProvider in a bounded list. Entries are looked up by family,
 * style, size, point size, charset and antialias flag before a new one is built. getOrCreate
 * searches with findEntry, builds through createItem on a miss, and then adds the result with
 * addEntry, which trims the list to its capacity. Every access to the list happens under one
 * static lock, which all EntryCache instances share even though each one has its own list.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.I.FontValue;
import com.belvovio.viewer.internal.c.a.s.c.c.FontProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class EntryCache {
    private final BoundedItemList cache;
    private final FontProvider factory;
    /**
     * The lock is static, so two different caches also block each other.
     */
    private static final Object lock = new Object();

    public EntryCache(FontProvider factory) {
        cache = new BoundedItemList();
        this.factory = factory;
    }

    public EntryCache(int capacity, FontProvider factory) {
        cache = new BoundedItemList(capacity);
        this.factory = factory;
    }

    /**
     * The search and the add take the lock separately, so concurrent misses on the same key can
     * each build and add an entry. A null result from createItem is returned without being cached,
     * so the next call tries to build it again.
     */
    public final FontSpec2 getOrCreate(String familyName, byte style, int size, float sizeInPoints, int charset, boolean antialias) {
        FontSpec2 entry = findEntry(familyName, style, size, sizeInPoints, charset, antialias);
        if (entry == null) {
            entry = createItem(factory, familyName, style, size, sizeInPoints, charset, antialias);
            if (entry != null) {
                addEntry(entry);
            }
        }
        return entry;
    }

    public final FontValue createKey(String familyName, float sizeInPoints, int scriptCode) {
        return factory.createLayout(familyName, sizeInPoints, scriptCode);
    }

    public void reset() {
        clear();
    }

    public final void clear() {
        synchronized (lock) {
            cache.clear();
        }
    }

    /**
     * An overridable hook that runs only on a cache miss. Subclasses can change how entries are
     * built here.
     */
    protected FontSpec2 createItem(FontProvider factory, String familyName, byte style, int size, float sizeInPoints, int charset, boolean antialias) {
        return FontResolver.create(familyName, charset, factory, antialias, sizeInPoints, style, size, false);
    }

    protected final void addEntry(FontSpec2 entry) {
        synchronized (lock) {
            cache.add(entry);
            // Trimming right after each add keeps the list within its capacity.
            cache.trimToCapacity();
        }
    }

    /**
     * A linear scan that returns the first match, or null when nothing matches. The finally block
     * disposes the iterator when it is Disposable, on both return paths.
     */
    private FontSpec2 findEntry(String familyName, byte style, int size, float sizeInPoints, int charset, boolean antialias) {
        synchronized (lock) {
            Iterator iter = cache.getView().iterator();
            try {
                while (iter.hasNext()) {
                    FontSpec2 entry = (FontSpec2) iter.next();
                    if (FontSpec2.matches(entry, familyName, style, size, charset, sizeInPoints, antialias))
                        return entry;
                }
                return null;
            } finally {
                if (TypeUtil.isAssignable(iter, Disposable.class)) {
                    ((Disposable) iter).dispose();
                }
            }
        }
    }
}
