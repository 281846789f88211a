/*
 * Lazily builds and caches a 1408-byte Payload whose size, 256, is where an identity run begins.
 */
package com.belvovio.viewer.internal.imaging.formats.image.core.lookup;

import com.belvovio.viewer.internal.c.a.a.c.payload.Payload;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class LookupTables {
    private static Payload table;

    public static Payload getTable() {
        return table != null ? table : (table = buildTable());
    }

    private static Payload buildTable() {
        final Payload payload = new Payload();
        final byte[] tbArray = new byte[1024 + 128 + 256];
        int offset = 256;
        payload.setSize(offset);

        for (int i = 0; i <= 0xFF; i++)
            tbArray[offset + i] = (byte) i;

        offset += 128;

        for (int i = 128; i < 256 + 256; i++)
            tbArray[offset + i] = (byte) 0xFF;

        offset += 256 + 256;
        // This clears 896 to 1279, and 0 to 255 are zero from allocation. Index 256 + v therefore
        // gives 0 for v in -256..-1, v for 0..255 and 255 for 256..639.
        SystemArray.clear(tbArray, offset, 256 + 128);

        payload.setData(tbArray);
        return payload;
    }
}
