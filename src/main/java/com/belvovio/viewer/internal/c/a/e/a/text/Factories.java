package com.belvovio.viewer.internal.c.a.e.a.text;

import com.belvovio.viewer.internal.c.a.e.a.core.StringComparer;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.specialized.DefaultFactory;
import com.belvovio.viewer.internal.ported.shared.runtime.system.collections.CellType;
import com.belvovio.viewer.internal.hashtable.HashTable;

/**
 * Provides a set of entries to create objects.
 */
public class Factories
{
    /**
     * Returns the default instance.
     *
     * @return the default instance
     */
    public static CellType createDefault()
    {
        return DefaultFactory.getInstance();
    }

    /**
     * Creates a HashTable over the default string comparer.
     *
     * @return the created instance
     */
    public static CellType createWrapped()
    {
        // Each call builds a new, separate table whose keys are compared with
        // StringComparer.getDefault().
        return new HashTable(StringComparer.getDefault());
    }
}
