/*
 * A keyed collection with String keys: the no-argument constructor compares keys ordinally, and
 * passing false makes them case-insensitive.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

import com.belvovio.viewer.internal.collections7.KeyedCollection;

public class DictionaryCollection<TValue> extends KeyedCollection<String, TValue> {

    public DictionaryCollection() {
        this(true);
    }

    public DictionaryCollection(boolean caseSensitive) {
        super(caseSensitive ? OrdinalStringComparer.INSTANCE : InvariantStringComparer.INSTANCE);
    }
}
