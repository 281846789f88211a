package com.belvovio.viewer.internal.c.a.s.c.compoundfile;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * Common class for FAT and mini-FAT tables.
 */
public abstract class FatTable {
    /**
     * Array of chain indices.
     */
    protected long[] entries = null;
    /**
     * Index, where stream should begin writing.
     */
    protected int writeIndex = 0;
    /**
     * Count of entries.
     */
    protected int count = 0;

    /**
     * Gets the chains
     *
     * @return The list of entries
     */
    public long[] getEntries() {
        return entries;
    }

    /**
     * Reads the sector.
     *
     * @param sector The {@link CompoundFileSector}
     * @param count  The number of bytes to read.
     */
    protected final void readSector(CompoundFileSector sector, int count) {
        // count is in bytes and should be a multiple of 4. entries must already have room from
        // writeIndex on. writeIndex carries over between calls, so successive sectors append.
        byte[] data = sector.getData();
        int offset = 0;

        while (offset < count) {
            // Each four bytes form a little-endian unsigned value, e.g. 01 02 00 00 gives 513.
            long entry = ((long) (data[offset + 0] & 0xFF));
            entry += ((long) (data[offset + 1] & 0xFF)) << 8 & 0xffffffffL;
            entry += ((long) (data[offset + 2] & 0xFF)) << 16 & 0xffffffffL;
            entry += ((long) (data[offset + 3] & 0xFF)) << 24 & 0xffffffffL;

            entries[writeIndex] = entry;

            offset += 4;
            writeIndex++;
        }
    }

    /**
     * Initializes the fat.
     */
    public FatTable() {
        entries = new long[0];
    }

    /**
     * Gets the entry count.
     *
     * @return The number of entries.
     */
    public int getEntryCount() {
        return entries.length;
    }

    /**
     * Gets the chain of indices starting at the specified index.
     *
     * @param startIndex Start index.
     * @return The array of indices.
     */
    public final long[] getChain(long startIndex) {
        // An empty table returns an empty chain without checking startIndex.
        if (entries.length == 0) {
            return new long[0];
        }

        ItemList<Long> chain = new ItemList<Long>();
        long index = startIndex;

        do {
            long position = index & 0xffffffffL;
            // Stopping once the chain is as long as the table catches cyclic chains that would
            // otherwise loop forever.
            if (position >= entries.length || chain.size() >= entries.length) {
                throw new CompoundFileException("Chain of sectors corrupted!");
            }
            chain.addItem(index);
            // The walk ends when the next value is 4294967294 or 4294967295.
            index = entries[(int) position];
        } while (((index & 0xffffffffL) < entries.length || (index & 0xffffffffL) >= 4294967290L) && (index & 0xffffffffL) != 4294967294L && (index & 0xffffffffL) != 4294967295L);

        return CommonUtil.longListToArray(chain);
    }

    /**
     * Grows the array.
     */
    protected final void grow() {
        // Each call adds 128 slots. In the non-null branch the new slots hold 4294967295, and the
        // existing values are copied over them.
        if (entries == null) {
            entries = new long[128];
        } else {
            long[] newEntries = new long[entries.length + 128];

            // fill new entries with 0xFFFFFFFF
            CommonUtil.fillLongs(newEntries, 4294967295L);

            // then copy old entries to new entries
            System.arraycopy(entries, 0, newEntries, 0, entries.length);

            entries = newEntries;
        }
    }

    /**
     * Computes the count of FAT sectors.
     *
     * @param sectorSize Size of the sector.
     * @return Returns the number.
     */
    public int computeSectorCount(int sectorSize) {
        // Four bytes per entry, rounded up: 128 entries in 512-byte sectors need 1 sector, 129
        // need 2.
        return TypeUtil.toInt(MathUtils.ceiling((entries.length * 4.0D) / sectorSize), 14);
    }

    /**
     * Splits the fat table into sectors.
     *
     * @param sectorSize The size of sector.
     * @return The list of sectors.
     */
    public ItemList<CompoundFileSector> splitIntoSectors(int sectorSize) {
        // Each sector carries sectorSize / 4 entries, and unused bytes of the last sector stay
        // 0xFF. Example: 130 entries at 512 bytes give one full sector and one holding 2 entries
        // followed by 504 bytes of 0xFF. An empty table gives an empty list.
        ItemList<CompoundFileSector> sectors = new ItemList<CompoundFileSector>();

        for (int index = 0; index < getEntryCount(); ) {
            byte[] data = new byte[sectorSize];
            // fill sector by 0xFF
            CommonUtil.fillBytes(data, (byte) 255);

            // A full sector is written while more than one sector's worth of bytes remains;
            // otherwise only the remaining entries are written.
            for (int it = 0, count = ((index * 4) + sectorSize < (getEntryCount() * 4)) ? sectorSize : ((getEntryCount() - index) * 4); it < count; it += 4, index++) {
                data[it] = (byte) (int) (entries[index] & 0xFF & 0xffffffffL);
                data[it + 1] = (byte) (int) ((entries[index] & 0xffffffffL) >> 8 & 0xffffffffL & 0xFF & 0xffffffffL);
                data[it + 2] = (byte) (int) ((entries[index] & 0xffffffffL) >> 16 & 0xffffffffL & 0xFF & 0xffffffffL);
                data[it + 3] = (byte) (int) ((entries[index] & 0xffffffffL) >> 24 & 0xffffffffL & 0xFF & 0xffffffffL);
            }

            sectors.addItem(new CompoundFileSector(data));
        }

        return sectors;
    }
}
