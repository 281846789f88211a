/*
 * Set of names for one scope, linked to an optional parent scope. Lookups by containsName walk up
 * through the parents, while toMap and getNames work only on this scope's own collection.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ScopedNameSet {
    private KeyedCollection<String> names = new KeyedCollection<String>();
    private ScopedNameSet parent;

    /**
     * A null parent makes this the outermost scope and ends the lookup chain.
     */
    public ScopedNameSet(ScopedNameSet parent) {
        this.parent = parent;
    }

    public final Map<String, String> toMap() {
        // Only this scope's entries are copied; names from parent scopes are not included.
        HashMap result = new HashMap<String, String>();
        for (Iterator iterator = names.iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            ObjectUtil.putValue(result, entry.getKey(), entry.getValue());
        }

        return result;
    }

    // Searches this scope and then every enclosing scope.
    final boolean containsName(String name) {
        // Loops until it runs past the outermost scope, whose parent is null.
        ScopedNameSet scope = this;

        while (scope != null) {
            if (scope.names.containsKey(name)) {
                return true;
            }

            scope = scope.parent;
        }

        return false;
    }

    final KeyedCollection<String> getNames() {
        return names;
    }
}
