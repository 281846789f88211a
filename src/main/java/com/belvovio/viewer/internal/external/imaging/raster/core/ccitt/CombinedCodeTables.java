/*
 * Joins the black-run and white-run code tables into one array built once at class load, with the
 * black entries first.
 */
package com.belvovio.viewer.internal.external.imaging.raster.core.ccitt;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;

class CombinedCodeTables {
    private static final int[] table;

    static {
        final int[] blackRunCodes = BlackRunTables.getTable();
        final int[] whiteRunCodes = WhiteRunTables.getTable();
        final int[] result = new int[blackRunCodes.length + whiteRunCodes.length];

        BaseArray.wrap(blackRunCodes).copyTo(BaseArray.wrap(result), 0);
        // White entries start at offset blackRunCodes.length.
        BaseArray.wrap(whiteRunCodes).copyTo(BaseArray.wrap(result), blackRunCodes.length);

        table = result;
    }

    /**
     * Every caller gets the same shared array.
     */
    public static int[] getTable() {
        return table;
    }
}
