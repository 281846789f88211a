package com.belvovio.viewer.internal.encoding;

import com.belvovio.viewer.internal.core.base.platform.system.collections.GraphicsState;

/**
 * Provides common utility methods for map operations and flag checking.
 */
public final class MapUtils {

    /**
     * Populates a bidirectional map with key-value pairs.
     * The pairs parameter contains alternating key-value entries.
     * Each pair is also added reversed to the reverse map when it is not null.
     *
     * @param pairs Alternating key-value pairs to add.
     * @param forwardMap The forward map.
     * @param reverseMap The reverse map (can be null).
     */
    public static void populateBidirectionalMap(Object[] pairs, GraphicsState forwardMap, GraphicsState reverseMap) {
        // With an odd number of entries, the last one is ignored.
        int count = pairs.length / 2;
        for (int i = 0; i < count; i++) {
            // Even entries are keys and odd entries are their values; the reverse map receives the
            // same pair swapped.
            forwardMap.put(pairs[i * 2], pairs[i * 2 + 1]);
            if (reverseMap != null) {
                reverseMap.put(pairs[i * 2 + 1], pairs[i * 2]);
            }
        }
    }

    /**
     * Looks up a value from a map, returning null if the key is null.
     *
     * @param map The map to search.
     * @param key The key to look up.
     * @return The mapped value, or null if key is null.
     */
    public static Object lookupValue(GraphicsState map, Object key) {
        // A null key returns null without touching the map.
        if (key == null) return null;
        return map.get(key);
    }

    /**
     * Checks if a flag set contains all specified flags.
     *
     * @param value The value to check.
     * @param flags The flags to check for.
     * @return true if all specified flags are set.
     */
    public static boolean hasFlags(int value, int flags) {
        // True only when every bit in flags is set, so flags 0 always gives true; for 0b0110,
        // flags 0b0100 is true and 0b0101 is false.
        return (value & flags) == flags;
    }
}
