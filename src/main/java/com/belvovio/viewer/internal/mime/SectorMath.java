/*
 * Converts between sector numbers and byte offsets and pads writes to a sector boundary, using a
 * settable sector size that defaults to 512 and a fixed 64-byte unit outside header mode.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.fileio.BinaryWriter;

class SectorMath {
    private int sectorSize = 512;

    /**
     * Header mode skips one sector: with 512-byte sectors, sector 2 starts at 1536, otherwise at
     * 128. The mask reads sect as unsigned 32-bit.
     */
    final long sectorOffset(long sect, boolean header) {
        if (header)
        {
            return (((sect) & 0xFFFFFFFFL) + 1) * getSectorSize();
        }

        return ((sect) & 0xFFFFFFFFL) * 64;
    }

    /**
     * Inverse of sectorOffset: offset 1536 gives 2 in header mode and 24 otherwise.
     */
    final long sectorIndex(long offsetToIndex, boolean header) {
        if (header)
        {
            return (offsetToIndex / ((long) getSectorSize())) - 1;
        }

        return offsetToIndex / ((long) 64);
    }

    final void padToSector(BinaryWriter writer) {
        while (writer.getStream().getPosition() % getSectorSize() != 0) {
            writer.writeUInt32(0xFFFFFFFFL);
        }
    }

    final void setSectorSize(int value) {
        sectorSize = value;
    }

    final int getSectorSize() {
        return sectorSize;
    }

    final int getEntriesPerSector() {
        // A 512-byte sector holds 128 entries, so getLastEntryIndex returns 127.
        return getSectorSize() / 4; /* 4 bytes per entry */
    }

    final int getLastEntryIndex() {
        return getEntriesPerSector() - 1;
    }
}
