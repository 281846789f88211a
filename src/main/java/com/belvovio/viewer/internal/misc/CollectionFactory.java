/*
 * Creates new KeyedStore instances: one built by KeyedStoreFactory, the other an ObjectMap whose
 * keys are compared ordinally while ignoring case.
 */
package com.belvovio.viewer.internal.misc;

import com.belvovio.viewer.internal.c.a.t.b.arrays.StringComparer;
import com.belvovio.viewer.internal.core.runtime.lib.system.collections.KeyedStore;
import com.belvovio.viewer.internal.core.runtime.lib.system.collections.ObjectMap;
import com.belvovio.viewer.internal.core.runtime.lib.system.collections.specialized.KeyedStoreFactory;

public class CollectionFactory
{
    public static KeyedStore getDefaultEncoding()
    {
        return KeyedStoreFactory.create();
    }

    /**
     * Each call returns a fresh map, so keys differing only in case, such as "Arial" and "ARIAL",
     * address the same entry.
     */
    public static KeyedStore getSystemEncoding()
    {
        return new ObjectMap(StringComparer.getOrdinalIgnoreCaseComparer());
    }
}
