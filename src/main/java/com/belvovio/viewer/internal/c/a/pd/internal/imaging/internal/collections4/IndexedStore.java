/*
 * Contract for keyed entries addressed by position: insert places a key and value at an index, and
 * get, set and removeAt act by index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections4;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.collections.StoreIterator;

public interface IndexedStore {
    // Methods

    StoreIterator iterator();

    void insert(int index, Object key, Object value);

    void removeAt(int index);

    Object get(int index);

    void set(int index, Object value);
}
