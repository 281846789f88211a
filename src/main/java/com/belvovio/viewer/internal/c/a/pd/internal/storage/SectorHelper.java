/*
 * Converts between sector ids and byte offsets for regular and mini sectors, and pads a writer to
 * the next sector boundary.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.storage;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class SectorHelper {
    public static final int SECTOR_SIZE = 512;
    public static final int MINI_SECTOR_SIZE = 64;
    public static final int INT_SIZE = 4;
    public static final int IDS_PER_SECTOR = SECTOR_SIZE / INT_SIZE;
    public static final int ID_PER_SECTOR_MASK = IDS_PER_SECTOR - 1;

    /**
     * For example, regular sector 3 starts at (3+1)*512 = 2048 and mini sector 3 at 3*64 = 192.
     * offsetToSector reverses both mappings.
     */
    public static long sectorToOffset(long sectorId, boolean regular) {
        // regular sectors are offset by the 512-byte header
        if (regular)
            return ((sectorId & 0xffffffffL) + 1) * SECTOR_SIZE;
        else
            return (sectorId & 0xffffffffL) * MINI_SECTOR_SIZE;
    }

    public static long offsetToSector(long offset, boolean regular) {
        if (regular)
            return offset / SECTOR_SIZE - 1;
        else
            return offset / MINI_SECTOR_SIZE;
    }


    public static void alignToSector(BinaryWriter writer) {
        // Fills in 4-byte steps, so the position must already be a multiple of 4 to land exactly
        // on the boundary.
        while (writer.getBaseStream().getPosition() % SECTOR_SIZE != 0)
            writer.writeUInt32(0xffffffffL);
    }
}
