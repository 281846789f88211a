/*
 * Contract for collections that list key names, test keys and copy from a string-to-string
 * collection.
 */
package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.c.a.connector.collections.ICollectionWrapper;

public interface KeyedStringCollection {
    String[] keyNames();

    boolean containsEntry(Object key);

    void copyFrom(ICollectionWrapper<String, String> source);
}
