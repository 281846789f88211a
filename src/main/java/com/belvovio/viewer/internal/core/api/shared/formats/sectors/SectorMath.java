/*
 * Converts between sector indexes and byte offsets for 512-byte and 64-byte sectors, keeping
 * results in the unsigned 32-bit range, and pads a writer to a 512-byte boundary.
 */
package com.belvovio.viewer.internal.core.api.shared.formats.sectors;

import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class SectorMath {

    // Large sectors are 512 bytes and are offset by one sector; small ones are 64 bytes.
    public static long toOffset(long sectorIndex, boolean isLarge) {
        if (isLarge) {
            return ((sectorIndex & 4294967295L) + 1L & 4294967295L) * 512L & 4294967295L;
        }
        return (sectorIndex & 4294967295L) * 64L & 4294967295L;
    }

    public static long toSectorIndex(long offset, boolean isLarge) {
        if (isLarge) {
            // Inverse of toOffset: offset 2048 gives large index 3 and small index 32. Any large
            // offset below 512 gives the all-ones value.
            return offset / 512L - 1L & 4294967295L;
        }
        return offset / 64L & 4294967295L;
    }

    public static void padToSector(RecordWriter writer) {
        // Each step writes 4 bytes, so the position must start at a multiple of 4 for the loop to
        // reach a 512-byte boundary.
        while (writer.getBaseStream().getPosition() % 512L != 0L) {
            writer.writeUInt32(4294967295L);
        }
    }

}
