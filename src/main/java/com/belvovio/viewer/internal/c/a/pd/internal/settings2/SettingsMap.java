package com.belvovio.viewer.internal.c.a.pd.internal.settings2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CollectionView;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CultureStringComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;

/**
 Settings map
 */
public class SettingsMap {
    /**
     Inner collection
     */
    private StringDictionary map = new StringDictionary(
            ConstructorLoader.getDefault(), CultureStringComparer.createInvariant());

    private static final int defaultOrdinal = 2;

/**
 Creates new instance, copying the entries when the given object is a settings map
 @param content object
 */
public SettingsMap(Object content) {

    // Only entries of another SettingsMap are copied, one key at a time; null or any other object
    // leaves the new map empty.
    if ((content != null) && TypeHelper.isInstanceOf(content, SettingsMap.class)) {
        SettingsMap c = (SettingsMap) content;
        for (String key : (CollectionView<String>) c.map.getKeys()) {
            map.setItem(key, c.map.getItem(key));
        }
    }
}

/**
 Adds entry to map
 @param key key string
 @param rule rule string
 */
public void put(String key, String rule) {
    // A null or empty rule stores the default ordinal, so put("a", "") stores 2.
    if ((rule == null) || "".equals(rule)) {
        rule = Long.toString(defaultOrdinal);
    }
    // Every value is stored as a boxed Long, which getLong relies on when it unboxes.
    map.setItem(key,
            TypeHelper.boxValue(Long.valueOf(Int64Formatter.parse(rule))));
}

/**
 Adds entry to map
 @param key key string
 @param rule rule
 */
public void putInt(String key, int rule) {
    // Stored as a Long like put, so getLong reads both kinds of entries the same way.
    map.setItem(key, TypeHelper.boxValue(Long.valueOf(rule)));
}

/**
 Removes entry from map

 @param key key string
 */
public void remove(String key) {
    map.removeItem(key);
}

/**
 Clears internal map
 */
public void clear() {
    map.clear();
}

/**
 Retrieves long rule, falling back to the "*" entry
 @param key key string
 @return long rule
 */
public long getLong(String key) {
    // Lookup order is the exact key, then the "*" entry, then the default ordinal.
    Object result = map.getItem(key);

    if (result == null) {
        result = map.getItem("*");
    }

    if (result == null) {
        return TypeHelper.toLong(defaultOrdinal, 9);
    }

    return TypeHelper.unboxValue(result, long.class).longValue();
}

/**
 Retrieves map
 @return string dictionary
 */
public StringDictionary getMap() {
    // Returns the inner dictionary itself, so changes made through it change this map.
    return map;
}
}
