package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Contains methods for converting between types.
 */
public final class ObjectConverter {
    private ObjectConverter() {
    }

    /**
     * Fills two dictionaries with key-value pairs.
     *
     * @param values values, provided in pairs
     * @param dict   dictionary
     * @param dict2  reverse dictionary
     */
    public static void populateMaps(Object[] values, FontFilter dict, FontFilter dict2) {
        // Pairs are read as key then value, so {a, 1, b, 2} maps a to 1 and b to 2. A trailing
        // unpaired element is ignored. The reverse map is filled only when dict2 is non-null.
        int len = values.length / 2;
        for (int i = 0; i < len; i++) {
            dict.put(values[i * 2], values[i * 2 + 1]);
            if (dict2 != null) dict2.put(values[i * 2 + 1], values[i * 2]);
        }
    }

    /**
     * Converts to one type to another using given dictionary; if the value cannot be converted, it uses specified default value.
     *
     * @param dict     dictionary
     * @param key      key
     * @param fallback default value
     * @return converted value
     */
    public static Object convertWithFallback(FontFilter dict, Object key, Object fallback) {
        // A null key, or a key mapped to null, falls through to the fallback. With no fallback
        // either, the call throws.
        if (key != null) {
            Object dictValue = dict.get(key);
            if (dictValue != null) return dictValue;
        }
        if (fallback != null) return fallback;

        throw new InvalidOperationException(StringHelper.format("Cannot convert '{0}'.", new Object[]{key}));
    }

    /**
     * Converts to one type to another using given dictionary.
     *
     * @param dict dictionary
     * @param key  key
     * @return converted value
     */
    public static Object convert(FontFilter dict, Object key) {
        // Passing a null fallback makes any failed lookup throw instead of returning a default.
        return convertWithFallback(dict, key, null);
    }

    /**
     * Converts to one type to another using given dictionary. If the value cannot be found in dictionary, returns null.
     *
     * @param dict dictionary
     * @param key  key
     * @return converted value
     */
    public static Object convertOrNull(FontFilter dict, Object key) {
        // A null key returns null without consulting the dictionary.
        return key == null ? null : dict.get(key);
    }

    /**
     * Every bit set in mask must also be set in u. For example u=0b0111 and mask=0b0101 gives
     * true. A zero mask is always true.
     */
    public static boolean hasAllFlags(int u, int mask) {
        return (u & mask) == mask;
    }
}
