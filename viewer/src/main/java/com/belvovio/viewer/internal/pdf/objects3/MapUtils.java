/*
 * Builds maps from flat key-value arrays and looks up keys, returning null for a null key.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import java.util.Map;

public class MapUtils {
    /**
     * Items alternate key, value; for ["a", 1, "b"] the count is 1, so only a maps to 1 and the
     * odd last item is ignored.
     */
    public static void fillMaps(Object[] items, Map directMap, Map reverseMap) {
        for (int i = 0, count = items.length / 2; i < count; i++) {
            directMap.put(items[i * 2], items[i * 2 + 1]);
            if (reverseMap != null)
                reverseMap.put(items[i * 2 + 1], items[i * 2]);
        }
    }

    public static Object lookupOrNull(Map m, Object o) {
        if (o == null)
            return null;
        return m.get(o);
    }
}
