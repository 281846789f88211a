package com.belvovio.viewer.internal.formatting;

import com.belvovio.viewer.internal.arrays2.StringComparer;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

/**
 * Factory for creating common collection types.
 */
public class CollectionFactory
{
    /**
     * Creates a string-keyed dictionary using the ordinal string comparer.
     */
    public static <TValue> Dictionary2<String, TValue> createStringMap()
    {
        // Keys compare ordinally and case-sensitively, so "Key" and "key" are separate entries and
        // no culture rules apply.
        return new Dictionary2<String, TValue>(StringComparer.getOrdinalCaseSensitive());
    }
}
