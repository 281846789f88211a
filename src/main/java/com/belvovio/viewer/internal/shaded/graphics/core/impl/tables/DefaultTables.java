/*
 * Builds a 1408-byte table on first use and reuses it afterwards, wrapped in a ByteCursor with
 * offset 256. Bytes 256 to 511 hold the identity values 0 to 255, and bytes 512 to 895 hold -1.
 * All other bytes are zero.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.impl.tables;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.shaded.graphics.core.impl.cursors.ByteCursor;

public class DefaultTables {
    private static ByteCursor defaultTable;

    public static ByteCursor getDefaultTable() {
        ByteCursor table;
        return (table = defaultTable) == null?(defaultTable = createDefaultTable()):table;
    }

    private static ByteCursor createDefaultTable() {
        ByteCursor cursor = new ByteCursor();
        byte[] data = new byte[1408];
        cursor.setOffset(256);
        int startingIndex = 256;

        for(int i = 0; i <= 255; ++i) {
            data[startingIndex + i] = (byte)i;
        }

        // Fill indices start at 384 + 128 = 512, right after the identity run, and end at 895.
        startingIndex = startingIndex + 128;

        for(int i = 128; i < 512; ++i) {
            data[startingIndex + i] = -1;
        }

        BaseArray.clearBytes(data, startingIndex + 512, 384);
        cursor.setData(data);
        return cursor;
    }
}
