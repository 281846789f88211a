/*
 * Caches GroupChild values per (StyleOwner, int) pair in an instance map. put stores one shared
 * static default in place of null, so a stored null stays distinguishable from an absent entry;
 * isDefaultValue checks for it by identity.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.HashMap;

final class ValueCache {
    private static GroupChild defaultValue = GroupChild.createByType(2);
    private HashMap<CacheKey, GroupChild> valueMap;

    ValueCache() {
        this.valueMap = new HashMap<>();
    }

    final GroupChild get(StyleOwner owner, int key) {
        CacheKey pair = new CacheKey(owner, key);
        return ArchiveUtil.get(this.valueMap, pair);
    }

    final void put(StyleOwner owner, int key, GroupChild value) {
        CacheKey pair = new CacheKey(owner, key);
        if (value == null) {
            value = defaultValue;
        }

        ArchiveUtil.putValue(valueMap, pair, value);
    }

    static boolean isDefaultValue(GroupChild value) {
        return value == defaultValue;
    }
}
