/*
 * Builds a new HashTable on each call, with keys compared by StringComparer.createIgnoreCase().
 */
package com.belvovio.viewer.internal.vendor.imaging.port.drawing.specialized;

import com.belvovio.viewer.internal.c.a.e.a.core.StringComparer;
import com.belvovio.viewer.internal.hashtable.HashTable;

public class DefaultFactory
{
    public static HashTable createHashTable()
    {
        return new HashTable(StringComparer.createIgnoreCase());
    }
}
