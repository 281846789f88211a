/*
 * Holds two Integer-to-StringPair dictionaries made with each instance and an active reference
 * that setActive can point at one of them or at any other dictionary; the getters return the
 * dictionaries themselves.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.engine.layout.runtime.collections.generic.Dictionary;
import com.belvovio.viewer.internal.core.engine.layout.runtime.collections.generic.IDictionary;

final class IndexMaps {
    private final IDictionary<Integer, StringPair> primary = new Dictionary<>();
    private final IDictionary<Integer, StringPair> secondary = new Dictionary<>();

    /**
     * Null until setActive is first called, so getActive returns null before that.
     */
    private IDictionary<Integer, StringPair> active;

    final IDictionary<Integer, StringPair> getPrimary() {
        return this.primary;
    }

    final IDictionary<Integer, StringPair> getActive() {
        return this.active;
    }

    final void setActive(IDictionary<Integer, StringPair> dictionary) {
        this.active = dictionary;
    }

    final IDictionary<Integer, StringPair> getSecondary() {
        return this.secondary;
    }
}
