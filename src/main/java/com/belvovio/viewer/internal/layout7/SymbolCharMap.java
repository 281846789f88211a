/*
 * Replaces character codes for the Wingdings and Symbol fonts using a fixed per-font table built
 * once in the static initializer. mapSymbolChar returns 0 when there is no replacement.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.HashMap;

final class SymbolCharMap
{
    private static HashMap<String, HashMap<Integer, Integer>> fontCharMaps;
    
    static {
        SymbolCharMap.fontCharMaps = new HashMap<String, HashMap<Integer, Integer>>();
        final HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
        ArchiveUtil.put(hashMap, 61607, 9642);
        ArchiveUtil.put(hashMap, 61558, 10070);
        ArchiveUtil.put(hashMap, 61656, 10146);
        ArchiveUtil.put(hashMap, 61692, 10003);
        final HashMap<Integer, Integer> hashMap2 = new HashMap<Integer, Integer>();
        ArchiveUtil.put(hashMap2, 61623, 8226);
        ArchiveUtil.put(SymbolCharMap.fontCharMaps, "Wingdings", hashMap);
        ArchiveUtil.put(SymbolCharMap.fontCharMaps, "Symbol", hashMap2);
    }
    
    /**
     * The font name must match exactly, since HashMap keys are case-sensitive, and a null name
     * simply finds nothing. For example, key 61623 with "Symbol" gives 8226, while the same key
     * with "Wingdings" gives 0.
     */
    static int mapSymbolChar(final int key, final String str) {
        boolean found = false;
        if (SymbolCharMap.fontCharMaps.containsKey(str) && SymbolCharMap.fontCharMaps.get(str).containsKey(key)) {
            found = true;
        }
        if (found) {
            return SymbolCharMap.fontCharMaps.get(str).get(key);
        }
        return 0;
    }
}
