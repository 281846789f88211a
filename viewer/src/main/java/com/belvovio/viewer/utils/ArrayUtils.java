package com.belvovio.viewer.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers over arrays of page numbers.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /**
     * Creates the numbers from {@code start} to {@code end}, both included.
     * For example createRange(1, 3) gives {1, 2, 3}; an end below the start gives an empty array.
     */
    public static int[] createRange(int start, int end) {
        if (end < start) {
            return new int[0];
        }
        int[] range = new int[end - start + 1];
        for (int i = 0; i < range.length; i++) {
            range[i] = start + i;
        }
        return range;
    }

    /**
     * Maps each number to its 1-based position in the array. For example {4, 2, 7} gives
     * 4 to 1, 2 to 2 and 7 to 3. A number that occurs twice keeps its first position.
     */
    public static Map<Integer, Integer> createIndexMap(int[] values) {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                map.putIfAbsent(values[i], i + 1);
            }
        }
        return map;
    }
}
