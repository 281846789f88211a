/*
 * Joins the leading and trailing code tables into one int array a single time, when the class is
 * first initialized, and then hands out that array.
 */
package com.belvovio.viewer.internal.c.a.s.c.huffman;

import com.belvovio.viewer.internal.arrays2.SystemArray;

class CombinedTables {

    private static final int[] combined;

    static {
        // the leading table first, the trailing table right after it
        int[] leading = LeadingCodeTable.getTable();
        int[] trailing = TrailingCodeTable.getTable();
        int[] result = new int[leading.length + trailing.length];
        SystemArray.wrap(leading).copyTo(SystemArray.wrap(result), 0);
        SystemArray.wrap(trailing).copyTo(SystemArray.wrap(result), leading.length);
        combined = result;
    }

    /**
     * Every call returns the same array, so a write through it changes the table for all callers.
     */
    public static int[] getCombined() {
        return combined;
    }
}
