/*
 * Converts between palette sizes and their base-2 logarithms for the powers of two from 2 to 256,
 * using two fixed tables filled once in the static initializer, each the inverse of the other.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pS;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntToIntMap;

public final class PowerOfTwoLookup {
    private static final IntToIntMap log2Table;
    private static final IntToIntMap sizeTable;

    static {
        log2Table = new IntToIntMap();
        {
            log2Table.put(2, 1);
            log2Table.put(4, 2);
            log2Table.put(8, 3);
            log2Table.put(16, 4);
            log2Table.put(32, 5);
            log2Table.put(64, 6);
            log2Table.put(128, 7);
            log2Table.put(256, 8);
        }

        sizeTable = new IntToIntMap();
        {
            sizeTable.put(1, 2);
            sizeTable.put(2, 4);
            sizeTable.put(3, 8);
            sizeTable.put(4, 16);
            sizeTable.put(5, 32);
            sizeTable.put(6, 64);
            sizeTable.put(7, 128);
            sizeTable.put(8, 256);
        }
    }

    /**
     * A null palette gives 0; a 16-entry palette gives 4.
     */
    public static int log2Size(Palette palette) {
        if (palette != null) {
            return log2Table.get(palette.getEntriesCount());
        }

        return 0;
    }

    /**
     * Inverse of log2Size: 8 gives 256.
     */
    public static int sizeForLog2(int log2) {
        return sizeTable.get(log2);
    }
}
