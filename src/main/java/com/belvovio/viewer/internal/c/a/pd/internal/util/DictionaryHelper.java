/*
 * Small static helpers over the dictionary types. They fill a dictionary, and optionally its
 * inverse, from a flat key/value array, and look up values where a missing or null value falls
 * back to a default, an exception or null. They also test bit flags.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.IDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

public class DictionaryHelper {

    public static void populateDictionary(Object[] entries, IDictionary dictionary,
                                          Dictionary2<Object, Object> inverseDictionary) {
        // Entries alternate key then value, and the integer division drops a trailing odd element,
        // so five entries give two pairs.
        for (int i = 0; i < entries.length / 2; i++) {
            dictionary.add(entries[i * 2], entries[i * 2 + 1]);
            if (inverseDictionary != null) {
                inverseDictionary.addItem(entries[i * 2 + 1], entries[i * 2]);
            }
        }
    }

    public static <TKey, TValue> TValue getOrDefault(Dictionary2<TKey, TValue> generic, TKey key, TValue dflt) {
        if (key != null) {
            Object[] valueRef = {null};
            generic.tryGetValue(key, valueRef);
            Object obj = valueRef[0];
            // A stored null value counts as absent, the same as a missing key.
            if (obj != null) {
                return (TValue) obj;
            }
        }
        if (dflt != null)
            return dflt;
        // Reached when the key is null or has no non-null value and no default was given, which is
        // always the case for getRequired.
        throw new InvalidOperationException2(StringHelper.format("Cannot convert '{0}'.", new Object[]{key}));
    }

    public static <TKey, TValue> TValue getRequired(Dictionary2<TKey, TValue> generic, TKey key) {
        return getOrDefault(generic, key, null);
    }

    public static <TKey, TValue> TValue getOrNull(Dictionary2<TKey, TValue> generic, TKey key) {
        if (key == null)
            return null;

        Object[] valueRef = {null};
        generic.tryGetValue(key, valueRef);
        return (TValue) valueRef[0];
    }

    public static boolean hasFlag(int flags, int flag) {
        // True only when every bit of flag is set: flags 0b0110 with flag 0b0010 gives true, with
        // 0b0011 false, and a flag of 0 is always true.
        return (flags & flag) == flag;
    }


}
