/*
 * Holds two fixed 64-entry byte tables, sizes and lengths, and hands each out through a getter,
 * with no computation.
 */
package com.belvovio.viewer.internal.shaded.lib.ps.internal.jpeg;

public final class JpegTables {
    private static final byte[] sizes = {2, 2, 2, 2, 3, 4, 5, 6, 2, 2, 2, 2, 3, 4, 5, 6, 2, 2, 2, 2, 4, 5, 7, 9, 2, 2, 2, 4, 5, 7, 9, 12, 3, 3, 4, 5, 8, 10, 12, 12, 4, 4, 5, 7, 10, 12, 12, 12, 5, 5, 7, 9, 12, 12, 12, 12, 6, 6, 9, 12, 12, 12, 12, 12};
    private static final byte[] lengths = {7, 7, 13, 24, 20, 20, 17, 17, 7, 12, 16, 14, 14, 12, 12, 12, 13, 16, 14, 14, 12, 12, 12, 12, 24, 14, 14, 12, 12, 12, 12, 12, 20, 14, 12, 12, 12, 12, 12, 12, 20, 12, 12, 12, 12, 12, 12, 12, 17, 12, 12, 12, 12, 12, 12, 12, 17, 12, 12, 12, 12, 12, 12, 12};

    /**
     * Returns the stored array itself, not a copy, so callers must treat it as read-only: a write
     * would change the table for every later caller.
     */
    public static byte[] getSizes() {
        return sizes;
    }

    public static byte[] getLengths() {
        return lengths;
    }

    private JpegTables() {
    }
}
