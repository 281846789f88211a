/*
 * Static helpers that return a default instead of failing: one for array indexes and several for
 * dictionary lookups. In the lookups, Dictionary3.tryGetValue writes a found value into a
 * one-element array used as an out parameter.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class MapLookup {
    public static <TValue> TValue elementOrDefault(TValue[] array, int index,
                                                   TValue defaultValue) {
        // With a length-3 array, index 3 or -1 returns defaultValue, while index 2 returns
        // array[2].
        return index < 0 || index >= array.length ? defaultValue : array[index];
    }

    public static <TKey, TValue> TValue lookup(Class<TValue> tValue,
                                               Dictionary3<TKey, TValue> map, TKey key, TValue defaultValue) {
        TValue[] local = TypeHelper.createArray(tValue, 1);
        // tryGetValue fills local[0] only on success; on failure the default is returned.
        TValue result = map.tryGetValue(key, local) ? local[0] : defaultValue;
        TValue value = local[0];
        return result;
    }

    public static <TValue> TValue lookup(Class<TValue> tValue,
                                         Dictionary3<String, TValue> map, String key, TValue defaultValue) {
        TValue[] local = TypeHelper.createArray(tValue, 1);
        // A null key returns the default without consulting the map.
        TValue result = (key != null) && map.tryGetValue(key, local) ? local[0]
                : defaultValue;
        TValue value = local[0];
        return result;
    }

    static <TKey> int lookupInt(Dictionary3<TKey, Integer> map, TKey key,
                                int defaultValue) {
        // The int default is boxed for the lookup and the result unboxed, so a null Integer stored
        // under the key would throw NullPointerException.
        return lookup(Integer.class, map, key, defaultValue);
    }

    static int lookupInt(Dictionary3<String, Integer> map, String key,
                         int defaultValue) {
        // With a String key, this call resolves to the String overload and so gets its null-key
        // check.
        return lookup(Integer.class, map, key, defaultValue);
    }
}
