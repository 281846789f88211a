/*
 * Holds two fixed 64-entry byte tables laid out as eight rows of eight. The getters return the
 * stored arrays themselves, not copies, so any write by a caller changes them for every later
 * caller.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg2;

public final class JpegTables {
    private static final byte[] codeLengths =
            {2, 2, 2, 2, 3, 4, 5, 6, 2, 2, 2, 2, 3, 4, 5, 6, 2, 2, 2, 2, 4, 5, 7, 9, 2, 2, 2, 4, 5, 7, 9, 12, 3, 3, 4, 5, 8, 10, 12, 12, 4, 4, 5, 7, 10, 12, 12, 12, 5, 5, 7, 9, 12, 12, 12, 12, 6, 6, 9, 12, 12, 12, 12, 12};

    private static final byte[] codeValues =
            {7, 7, 13, 24, 20, 20, 17, 17, 7, 12, 16, 14, 14, 12, 12, 12, 13, 16, 14, 14, 12, 12, 12, 12, 24, 14, 14, 12, 12, 12, 12, 12, 20, 14, 12, 12, 12, 12, 12, 12, 20, 12, 12, 12, 12, 12, 12, 12, 17, 12, 12, 12, 12, 12, 12, 12, 17, 12, 12, 12, 12,
                    12, 12, 12};

    public static byte[] getCodeLengths() {
        return codeLengths;
    }

    public static byte[] getCodeValues() {
        return codeValues;
    }
}
