/*
 * Converts between the five chart grouping names and their indices held in a StringIndex table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ChartGroupingLookup {
    private static final StringIndex groupingValues = new StringIndex(1, new String[]{"allAtOnce", "series", "category", "seriesEl", "categoryEl"});

    public static int indexOf(String value){
        // A value not in the table returns 0 instead of a looked-up index.
        return groupingValues.contains(value) ? groupingValues.indexOf(value) : 0;
    }

    public static String nameOf(int index){
        return groupingValues.nameAt(index);
    }
}
