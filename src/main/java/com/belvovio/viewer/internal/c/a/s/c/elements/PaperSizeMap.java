/*
 * Converts slide size names to their positions in a fixed table and back; the order of SIZE_NAMES
 * defines each index, so reordering it changes the number every name maps to.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PaperSizeMap
{
    private static final StringIndex SIZE_NAMES = new StringIndex(
        new String[]{ "screen4x3", "letter", "A4", "35mm", "overhead", "banner", "custom", "ledger", 
            "A3", "B4ISO", "B5ISO", "B4JIS", "B5JIS", "hagakiCard", "screen16x9", "screen16x10" });

    public static int indexOfSize(String size) {
        return SIZE_NAMES.indexOf(size);
    }

    public static String sizeName(int index) {
        return SIZE_NAMES.nameAt(index);
    }
}
