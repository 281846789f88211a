/*
 * Wraps a map of top-level dictionary entries and returns the value stored under key 1230 as a
 * list of doubles, which CffTable tests for null.
 */
package com.belvovio.viewer.internal.font.table;

import com.belvovio.viewer.internal.core.engine.text.shared.collections.ObjectMap;
import com.belvovio.viewer.internal.collections7.VersionedList;

public class CffDict
{
    private ObjectMap entries = new ObjectMap();

    public CffDict(ObjectMap entries)
    {
        this.entries = entries;
    }

    public final VersionedList<Double> getRos()
    {
        return (VersionedList<Double>) entries.get(1230);
    }
}
