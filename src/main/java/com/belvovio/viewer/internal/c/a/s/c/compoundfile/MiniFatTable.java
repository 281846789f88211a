/*
 * Keeps a table of 32-bit link values, stored as longs, in which slots form chains. loadFromFat
 * sizes the table from the header's sector count, fills it with 4294967295, and passes each listed
 * sector below 4294967290 to readSector. Allocation scans forward from nextFreeIndex for a slot
 * still holding 4294967295 and grows the table at its end. Growing reports a new slot to the table
 * given by setFat, so setFat must be called before growth can happen.
 */
package com.belvovio.viewer.internal.c.a.s.c.compoundfile;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class MiniFatTable extends FatTable {
    private int entriesPerSector = 0;
    private long nextFreeIndex = 0;
    private SectorAllocationTable fat = null;

    public MiniFatTable(int nEntriesPerSector) {
        entriesPerSector = nEntriesPerSector;
    }

    public final int getEntriesPerSector() {
        return entriesPerSector;
    }

    public final void loadFromFat(SectorAllocationTable fat, StreamSource2 src) {
        long[] fatSectors = fat.getEntries();

        long maxSectors = src.getHeader().getSectorCount();

        // Each header sector gets entriesPerSector / 4 slots: 2 sectors with entriesPerSector 512
        // give 256 slots, and each skipped sector moves writeIndex on by 128.
        entries = new long[(int) maxSectors * entriesPerSector / 4];
        CommonUtil.fillLongs(entries, 4294967295L);

        for (int i = 0; i < maxSectors; i++) {
            if ((fatSectors[i] & 0xffffffffL) <
                    4294967290L) {
                CompoundFileSector sec = src.getSector((int) fatSectors[i]);
                if (sec != null) {
                    readSector(sec, sec.getData().length);
                }
            } else {
                writeIndex += entriesPerSector / 4;
            }

        }
    }

    /**
     * Appends one slot to the chain holding currentIndex and returns that slot. For chain 3 -> 7
     * with slot 9 free, entries[7] becomes 9 and entries[9] becomes 4294967294; an index of
     * 4294967290 or more starts a new chain.
     */
    public final long allocateChain(long currentIndex) {
        long[] chainIndices = null;
        if ((currentIndex & 0xffffffffL) < 4294967290L) {
            chainIndices = getChain(currentIndex);
        } else {
            chainIndices = new long[0];
        }
        long firstFree = findFreeSector();
        if (chainIndices.length != 0) {
            entries[(int) chainIndices[chainIndices.length - 1]] = firstFree;
        }

        entries[(int) firstFree] = 4294967294L;
        return firstFree;
    }

    public final long allocateChains(int count) {
        // 4294967290 is not below the chain threshold, so the first call starts a fresh chain; a
        // count of 0 or 1 still allocates one slot.
        long currentIndex = allocateChain(4294967290L);
        long r = currentIndex;

        for (int i = 1; i < count; i++) {
            currentIndex = allocateChain(currentIndex);
        }
        return r;
    }

    private long findFreeSector() {
        long i = nextFreeIndex & 0xffffffffL;
        // With 256 slots, growth starts at nextFreeIndex 255; the first free slot after growing is
        // marked 4294967293 and passed to fat.addSector.
        if (((i + 1) & 0xFFFFFFFFL) > entries.length - 1) {
            grow();
            while ((entries[(int) nextFreeIndex] & 0xffffffffL) != 4294967295L) {
                nextFreeIndex += 1;
            }

            entries[(int) nextFreeIndex] = 4294967293L;
            fat.addSector(nextFreeIndex);
        }

        while ((entries[(int) nextFreeIndex] & 0xffffffffL) != 4294967295L) {
            nextFreeIndex += 1;
        }
        return nextFreeIndex;
    }

    @Override
    public int computeSectorCount(int sectorSize) {
        return entries != null ? TypeUtil.toInt(MathUtils.ceiling(entries.length * 4.0 /
                                                                                sectorSize), 14) : 0;
    }

    public final long allocateSector() {
        long sector = findFreeSector();
        entries[(int) sector] = 4294967292L;
        return sector;
    }

    public final void setFat(SectorAllocationTable value) {
        fat = value;
    }

    /**
     * Collects indexes below getEntryCount() that hold 4294967292, the value allocateSector
     * writes.
     */
    public final long[] getFreeIndices() {
        ItemList<Long> result = new ItemList<Long>();
        int maxIdx = getEntryCount();
        for (int i = 0; i < maxIdx; i++) {
            if (entries[i] == 4294967292L) {
                result.addItem(i & 0xffffffffL);
            }
        }
        return CommonUtil.longListToArray(result);
    }
}
