/*
 * Maps style codes to style indexes through a fixed table and applies the result to a GroupChild.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.IntMap;

final class SchemeColorMap {
    private static IntMap codeMap;

    static {
        (codeMap = new IntMap()).put(0, 0);
        codeMap.put(1, 1);
        codeMap.put(2, 2);
        codeMap.put(3, 3);
        codeMap.put(4, 4);
        codeMap.put(5, 5);
        codeMap.put(6, 6);
        codeMap.put(7, 7);
        codeMap.put(8, 8);
        codeMap.put(9, 9);
        // Codes 0 to 9 map to themselves, while 65, 105 and 107 map to 10, 11 and 12.
        codeMap.put(65, 10);
        codeMap.put(105, 11);
        codeMap.put(107, 12);
    }

    static int getIndexByName(String name) {
        return ColorParser3.toIndex(ColorParser3.parseName(name));
    }

    /**
     * The style id is set to the code in every case. The index comes from the table when the code
     * is known, otherwise from baseStyle; with neither, nothing more is set and false is returned.
     * Example: code 65 sets index 10 and returns true.
     */
    static boolean applyThemeColor(GroupChild style, int code, GroupChild baseStyle, boolean tracked) {
        boolean applied = false;
        style.setStyleIdTracked(code, tracked);
        int mapped;
        if ((mapped = mapCode(code)) != 12287) {
            style.setStyleIndexTracked(mapped, tracked);
            applied = true;
        } else if (baseStyle != null) {
            style.setStyleIndexTracked(baseStyle.getStyleIndex(), tracked);
            applied = true;
        }

        return applied;
    }

    // Returns 12287 for codes without a mapping.
    static int mapCode(int code) {
        int mapped;
        if (IntMap.isMissing(mapped = codeMap.get(code))) {
            mapped = 12287;
        }

        return mapped;
    }

    static boolean isKnownCode(int code) {
        return codeMap.containsKey(code);
    }

    /**
     * Index 0 is excluded, so only 1 to 9 count.
     */
    static boolean isBaseIndex(int index) {
        return index > 0 && index <= 9;
    }

    static boolean isColorCode(GroupChild style) {
        return style.getStyleId() == 65 || style.getStyleId() == 105;
    }
}
