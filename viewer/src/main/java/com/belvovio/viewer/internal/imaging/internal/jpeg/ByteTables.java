/*
 * Holds two fixed 64-entry byte tables and returns them through static getters.
 */
package com.belvovio.viewer.internal.imaging.internal.jpeg;

/**
 * Two precomputed 64-entry byte tables.
 */
public final class ByteTables {
    private static final byte[] bitLengths
            = {
            2, 2, 2, 2, 3, 4, 5, 6, 2, 2, 2, 2, 3, 4, 5, 6, 2, 2, 2, 2, 4, 5, 7, 9, 2, 2, 2, 4, 5, 7, 9, 12, 3, 3, 4, 5, 8, 10, 12, 12,
            4, 4, 5, 7, 10, 12, 12, 12, 5, 5, 7, 9, 12, 12, 12, 12,
            6, 6, 9, 12, 12, 12, 12, 12
    };
    private static final byte[] codeLengths
            = {
            7, 7, 0xd, 0x18, 0x14, 0x14, 0x11, 0x11, 7, 0xc, 0x10, 0xe, 0xe, 0xc, 0xc, 0xc,
            0xd, 0x10, 0xe, 0xe, 0xc, 0xc, 0xc, 0xc, 0x18, 0xe, 0xe, 0xc, 0xc, 0xc, 0xc, 0xc,
            20, 14, 12, 12, 12, 12, 12, 12, 20, 12, 12, 12, 12, 12, 12, 12,
            0x11, 12, 12, 12, 12, 12, 12, 12, 0x11, 12, 12, 12, 12, 12, 12, 12
    };

    /**
     * Returns the shared array itself rather than a copy, so a caller that writes into it changes
     * the table for every other caller.
     */
    public static byte[] getBitLengths() {
        return bitLengths;
    }

    /**
     * Shares its array in the same way as getBitLengths.
     */
    public static byte[] getCodeLengths() {
        return codeLengths;
    }

    private ByteTables() {
    }
}
