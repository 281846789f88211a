package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;

import java.util.Comparator;

/**
 * The dictionary of string keys which maintains keys in a sorted order.
 *
 * @param <TValue> Type of values contained within the dictionary.
 */
public class StringKeyedMap<TValue> extends SortedDictionary2<String, TValue> {
    public StringKeyedMap() {
        this(true);
    }

    public StringKeyedMap(boolean ordinal) {
        super(ordinal ? PairOperands.ordinalComparer : CaseInsensitiveComparator.instance);
    }

    public StringKeyedMap(Comparator<String> comparer) {
        super(comparer);
    }
}
