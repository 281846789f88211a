/*
 * Holds two 8x8 byte tables of 64 entries each, stored row-major, so entry (row, col) is at index
 * row * 8 + col.
 */
package com.belvovio.viewer.internal.jpeg.markers;

/**
 * Both tables are symmetric, so swapping row and column reads the same value; for example, widths
 * at (0,3) and (3,0) are both 24.
 */
public class JpegTables {
    // 8x8 table in row-major order.
    public static byte[] coefficientSizes = { 2, 2, 2, 2, 3, 4, 5, 6, 2, 2, 2,
        2, 3, 4, 5, 6, 2, 2, 2, 2, 4, 5, 7, 9, 2, 2, 2, 4, 5, 7, 9, 12, 3, 3, 4,
        5, 8, 10, 12, 12, 4, 4, 5, 7, 10, 12, 12, 12, 5, 5, 7, 9, 12, 12, 12,
        12, 6, 6, 9, 12, 12, 12, 12, 12 };

    // 8x8 table in row-major order.
    public static byte[] coefficientWidths = { 7, 7, 13, 24, 20, 20, 17, 17, 7,
        12, 16, 14, 14, 12, 12, 12, 13, 16, 14, 14, 12, 12, 12, 12, 24, 14, 14,
        12, 12, 12, 12, 12, 20, 14, 12, 12, 12, 12, 12, 12, 20, 12, 12, 12, 12,
        12, 12, 12, 17, 12, 12, 12, 12, 12, 12, 12, 17, 12, 12, 12, 12, 12, 12,
        12 };
}
