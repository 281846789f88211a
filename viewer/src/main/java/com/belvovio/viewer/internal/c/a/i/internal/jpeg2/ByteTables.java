/*
 * Holds two fixed 64-entry byte tables, each written as eight rows of eight, and hands them out
 * through static getters.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg2;

public final class ByteTables {
    private static final byte[] sizeTable = {
            2, 2, 2, 2, 3, 4, 5, 6,
            2, 2, 2, 2, 3, 4, 5, 6,
            2, 2, 2, 2, 4, 5, 7, 9,
            2, 2, 2, 4, 5, 7, 9, 12,
            3, 3, 4, 5, 8, 10, 12, 12,
            4, 4, 5, 7, 10, 12, 12, 12,
            5, 5, 7, 9, 12, 12, 12, 12,
            6, 6, 9, 12, 12, 12, 12, 12
    };
    private static final byte[] depthTable = {
            7, 7, 13, 24, 20, 20, 17, 17,
            7, 12, 16, 14, 14, 12, 12, 12,
            13, 16, 14, 14, 12, 12, 12, 12,
            24, 14, 14, 12, 12, 12, 12, 12,
            20, 14, 12, 12, 12, 12, 12, 12,
            20, 12, 12, 12, 12, 12, 12, 12,
            17, 12, 12, 12, 12, 12, 12, 12,
            17, 12, 12, 12, 12, 12, 12, 12
    };

    private ByteTables() {
        // Utility class
    }

    public static byte[] getSizeTable() {
        // Returns the stored array itself, not a copy, so a caller's write changes the table for
        // every later caller; the same holds for getDepthTable.
        return sizeTable;
    }

    public static byte[] getDepthTable() {
        return depthTable;
    }
}
