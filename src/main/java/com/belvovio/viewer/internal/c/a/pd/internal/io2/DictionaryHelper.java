/*
 * Static helpers for Dictionary2 maps. They bulk-load entries with an optional reverse map, offer
 * three lookups that differ only in how a missing or null key is handled, and test bit masks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class DictionaryHelper<TKey, TValue> {
    public static <TKey, TValue> void fillDictionary(IGenericList<DictionaryEntry2<TKey, TValue>> entries, Dictionary2<TKey, TValue> dictionary, Dictionary2<TValue, TKey> reverseDictionary) {
        // Entries are added in list order to the forward map. When reverseDictionary is non-null,
        // each is also added with key and value swapped. The finally block disposes the iterator
        // if it implements Disposable, even when an add throws.
        Iterator<DictionaryEntry2<TKey, TValue>> iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2<TKey, TValue> entry = iterator.next();
                dictionary.addItem(entry.getKey(), entry.getValue());
                if (null != reverseDictionary)
                    reverseDictionary.addItem(entry.getValue(), entry.getKey());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    public static <TKey, TValue> Object getValueOrDefault(Dictionary2<TKey, TValue> dictionary, TKey key, Object defaultValue) {
        // A null key skips the lookup; a key that is present returns its stored value even if that
        // value is null.
        if (null != key && dictionary.containsKey(key))
            return dictionary.get_Item(key);

        if (null != defaultValue)
            return defaultValue;

        // Reached only when the key is null or absent and no non-null default was given, which is
        // always the case for getValue with a missing key.
        throw new InvalidOperationException2(StringHelper.format("Cannot convert '{0}'.", new Object[]{key}));
    }

    public static <TKey, TValue> Object getValue(Dictionary2<TKey, TValue> dictionary, TKey key) {
        return getValueOrDefault(dictionary, key, null);
    }

    /**
     * Returns null for a null key, a missing key and a key stored with a null value alike, so
     * callers cannot tell these cases apart.
     */
    public static <TKey, TValue> Object tryGetValue(Dictionary2<TKey, TValue> dictionary, TKey key) {
        if (null == key)
            return null;

        return dictionary.containsKey(key) ? dictionary.get_Item(key) : null;
    }

    public static boolean hasFlag(int c, int flag) {
        // True only when every bit of flag is also set in c: c=6 with flag=2 gives true, flag=3
        // gives false, and flag=0 gives true for any c.
        return (c & flag) == flag;
    }
}
