/*
 * Converts between placeholder type names and their positions in a fixed table of sixteen names,
 * using one shared StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PlaceholderTypes {
    private final static StringIndex PLACEHOLDER_NAMES = new StringIndex(1, new String[] {
            // 0
            "title", "outline", "subtitle", "text", "graphic",
            // 5
            "object", "chart", "table", "orgchart", "page",
            // 10
            "notes", "handout", "header", "footer", "date-time",
            // 15
            "page-number" });

    public static int indexOf(final String placeholderType) {
        // A name outside the table yields 0 instead of the lookup's own miss result.
        return PLACEHOLDER_NAMES.contains(placeholderType) ? PLACEHOLDER_NAMES.indexOf(placeholderType) : 0;
    }

    public static String nameAt(final int index) {
        return PLACEHOLDER_NAMES.nameAt(index);
    }
}
