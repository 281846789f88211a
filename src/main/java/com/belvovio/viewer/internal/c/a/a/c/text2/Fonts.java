package com.belvovio.viewer.internal.c.a.a.c.text2;

import com.belvovio.viewer.internal.core.shared.base.system.collections.BasicAllocator;
import com.belvovio.viewer.internal.collections.HashTable;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringComparer;
import com.belvovio.viewer.internal.core.shared.base.system.sources.SourceFactory;

/**
 * Provides font sources.
 */
public class Fonts {
    /**
     * Creates the default font source.
     *
     * @return The default font source.
     */
    public static BasicAllocator createDefaultSource() {
        return SourceFactory.createDefault();
    }

    /**
     * Creates a font source that uses the default string comparer.
     *
     * @return The created font source.
     */
    public static BasicAllocator createWrappedSource() {
        // Key equality for lookups in this table follows the default string comparer.
        return new HashTable(StringComparer.getDefaultComparer());
    }
}
