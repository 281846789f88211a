/*
 * Converts between sector numbers and byte offsets, either with 512-byte sectors shifted by one
 * (sector 0 at offset 512, offset 1024 back to sector 1) or with 64-byte sectors, and pads a
 * stream to a 512-byte boundary.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.spreadsheet.shapes.platform.system.io.BinaryWriter;

class SectorMath {
    static long sectorToOffset(long sector, boolean bigSectors) {
        return bigSectors ? ((sector & 4294967295L) + 1L) * 512L : (sector & 4294967295L) * 64L;
    }

    static long offsetToSector(long offset, boolean bigSectors) {
        return bigSectors ? offset / 512L - 1L : offset / 64L;
    }

    // pads the stream with 0xFFFFFFFF values up to the next 512-byte boundary
    static void alignToSector(BinaryWriter writer) throws Exception {
        while (writer.getBaseStream().getPosition() % 512L != 0L) {
            writer.write(4294967295L);
        }

    }
}
