/*
 * Builds the 9 by 9 table as freshly allocated rows, so each call returns arrays a caller can
 * change without affecting later calls.
 */
package com.belvovio.viewer.internal.components.vendor.imaging.core.dithering;

// 9x9 table of ordering values.
class BaseRecord {
    /**
     * Entries run from 0 to 80; rows are stored in the order listed, so result[0] starts with 2
     * and ends with 1, and result[8] starts with 0 and ends with 3.
     */
    static int[][] buildTable() {
        int[][] result = new int[9][];
        int index = 0;
        result[index++] = new int[] { 2, 19, 55, 10, 46, 28, 64, 73, 1 };
        result[index++] = new int[] { 62, 17, 53, 35, 71, 8, 80, 44, 26 };
        result[index++] = new int[] { 49, 31, 67, 4, 76, 40, 22, 58, 13 };
        result[index++] = new int[] { 69, 6, 78, 42, 24, 60, 15, 51, 33 };
        result[index++] = new int[] { 74, 38, 20, 56, 11, 47, 29, 65, 37 };
        result[index++] = new int[] { 25, 61, 16, 52, 34, 70, 7, 79, 43 };
        result[index++] = new int[] { 12, 48, 30, 66, 63, 75, 39, 21, 57 };
        result[index++] = new int[] { 32, 68, 5, 77, 41, 23, 59, 14, 50 };
        result[index++] = new int[] { 0, 72, 36, 18, 54, 9, 45, 27, 3 };
        return result;
    }
}
