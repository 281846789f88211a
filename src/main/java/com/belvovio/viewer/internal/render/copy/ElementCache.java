/*
 * Caches drawing elements in a two-level map from scope to key to a pair of element and use
 * counter. put stores an element with counter 1 and records its scope in the element's Matrix
 * property. acquire raises the counter and returns either the stored element, when the raised
 * counter is 1, or a fresh deep copy from NodeCloner. A null scope is treated as the empty string
 * in every method, so null and empty scopes share entries.
 */
package com.belvovio.viewer.internal.render.copy;

import com.belvovio.viewer.internal.codepages.Pair;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.imaging.engine.drawing.render.reflection2.Disposable;
import com.belvovio.viewer.internal.imaging.engine.drawing.render.reflection2.GarbageCollector;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public class ElementCache implements Disposable {
    private Dictionary2<String, Dictionary2<String, Pair<Element2, Integer>>> cache;
    private boolean disposed;

    public ElementCache() {
        cache = new Dictionary2<String, Dictionary2<String, Pair<Element2, Integer>>>();
    }

    protected void release(boolean disposing) {
        // The disposed flag makes release do its work once; later calls return at once.
        if (disposed)
            return;

        // Entries are cleared only when disposing is true; the disposed flag is set either way.
        if (disposing)
            clearEntries();

        disposed = true;
    }

    @Override
    public final void dispose() {
        release(true);
        GarbageCollector.suppressFinalize(this);
    }

    final void clearEntries() {
        if (cache != null)
            cache.clear();
    }

    public final boolean contains(String key, String scope) {
        // False for a null or empty key, a missing scope, or a scope mapped to null.
        if (cache == null || Strings.isNullOrEmpty(key))
            return false;

        if (scope == null)
            scope = Strings.EMPTY;

        if (!cache.containsKey(scope))
            return false;

        else if (cache.get_Item(scope) == null)
            return false;

        return cache.get_Item(scope).containsKey(key);
    }

    public final Element2 acquire(String key, String scope) {
        if (Strings.isNullOrEmpty(key))
            return null;

        if (scope == null)
            scope = Strings.EMPTY;

        // contains repeats the key and scope checks, so only an existing entry reaches the counter
        // update.
        if (!contains(key, scope))
            return null;

        // Increment copy counter
        cache.get_Item(scope).get_Item(key).setValue(cache.get_Item(scope).get_Item(key).getValue() + 1);

        // Use element for the first time
        if (cache.get_Item(scope).get_Item(key).getValue().intValue() == 1) {
            NodeCloner.markCopied(cache.get_Item(scope).get_Item(key).getKey());
            return cache.get_Item(scope).get_Item(key).getKey();
        }

        // Copy element and return it
        return NodeCloner.copyElement(cache.get_Item(scope).get_Item(key).getKey());
    }

    public final void put(String key, Element2 value, String scope) {
        if (value == null || Strings.isNullOrEmpty(key))
            return;

        if (scope == null)
            scope = Strings.EMPTY;

        // Create cache if needed
        if (cache == null)
            cache = new Dictionary2<String, Dictionary2<String, Pair<Element2, Integer>>>();

        // Add scope if needed
        if (!cache.containsKey(scope)) {
            // A scope's inner map is created on the first put to that scope.
            cache.addItem(scope, new Dictionary2<String, Pair<Element2, Integer>>());
        }

        // Add key to cache
        cache.get_Item(scope).addItem(key, new Pair<Element2, Integer>(value, 1));

        // Update properties of element
        value.getProperties().set("Matrix", scope);
    }
}
