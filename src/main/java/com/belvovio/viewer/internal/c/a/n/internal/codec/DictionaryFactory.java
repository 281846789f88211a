/*
 * Creates empty string-keyed dictionaries that compare keys with the ordinal comparer, so a lookup
 * matches exact character codes, with no case folding and no culture rules.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.vendor.engine.core.internal.arrays.StringComparer;
import com.belvovio.viewer.internal.vendor.engine.core.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.vendor.engine.core.system.collections.Generic.IGenericDictionary;

public class DictionaryFactory {
    public static <TValue> IGenericDictionary<String, TValue> createDictionary() {
        return new Dictionary<>(StringComparer.getOrdinal());
    }
}
