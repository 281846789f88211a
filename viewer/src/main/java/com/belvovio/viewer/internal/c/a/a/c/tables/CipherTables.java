/*
 * Static lookup data kept in public mutable arrays, which static initializers fill when the class
 * loads; every caller shares the same arrays.
 */
package com.belvovio.viewer.internal.c.a.a.c.tables;

public class CipherTables {
    public static int[] tableA = {};
    public static int[] tableB = {};
    public static int[] tableC = {};

    public static int[][] shifts = new int[4][];

    static {
        // Four rows of ascending offsets, each starting at 0, with six, five, four and four
        // entries.
        shifts[0] = new int[]{0, 4, 7, 11, 14, 18};
        shifts[1] = new int[]{0, 5, 10, 15, 20};
        shifts[2] = new int[]{0, 6, 11, 17};
        shifts[3] = new int[]{0, 6, 11, 16};
    }

    public static byte[][] patterns = new byte[6][];

    static {
        // Rows 2, 4 and 5 are empty; the other rows hold five bytes each.
        patterns[0] = new byte[]{0, 0, 0, 0, 0};
        patterns[1] = new byte[]{0, 0, 0, 0, 1};
        patterns[2] = new byte[]{};
        patterns[3] = new byte[]{0, 0, 0, 1, 1};
        patterns[4] = new byte[]{};
        patterns[5] = new byte[]{};
    }
}
