/*
 * Holds 32-bit values as longs: the first 109 slots are read from and written to a 436-byte header
 * block, and later slots are read from or cut into whole sectors. readDifat fills the header
 * slots. fillFromSource follows a sector chain, taking each sector's last four bytes as the next
 * index and passing the rest to readSector. addSector appends values and grows the table when it
 * is full, drawing an extra slot from the MiniFatTable given by setMiniTable, which must be set
 * first.
 */
package com.belvovio.viewer.internal.c.a.s.c.compoundfile;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.ByteUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class SectorAllocationTable extends FatTable {
    private int nextIndex = 0;
    private MiniFatTable miniTable = null;
    /**
     * Starts as 4294967294 and is replaced by a slot from the mini table the first time addSector
     * grows a 109-slot table.
     */
    private long endOfChainMarker = 4294967294L;

    public final void setMiniTable(MiniFatTable value) {
        miniTable = value;
    }

    public final long[] getSectorIds() {
        ItemList<Long> result = new ItemList<Long>();

        // skips every 128th slot after the first 109 entries
        for (int i = 0; i < entries.length; i++) {
            // Indexes 0 to 108 are all kept; after that, index 236, 364 and each further 128th one
            // are dropped, since (i - 108) is then a multiple of 128.
            if ((i - 109 + 1) <= 0 ||
                    (i - 109 + 1) % 128 != 0) {
                result.addItem(entries[i]);
            }
        }
        return CommonUtil.longListToArray(result);
    }

    public final long getEndOfChainMarker() {
        return endOfChainMarker;
    }

    public SectorAllocationTable(int sectorSize) {
        initialize(0, sectorSize);
    }

    public SectorAllocationTable(int totalSectorCount, int sectorSize) {
        initialize(totalSectorCount, sectorSize);
    }

    /**
     * Each sector beyond the 109 header slots adds sectorSize / 4 slots, so two 512-byte sectors
     * give 109 + 128 * 2 = 365 slots; all slots start as 4294967295.
     */
    private void initialize(int totalSectorCount, int sectorSize) {
        writeIndex = 109;
        if (totalSectorCount > 0) {
            entries = new long[109 +
                                       sectorSize / 4 * totalSectorCount];
        } else {
            entries = new long[109];
        }

        CommonUtil.fillLongs(entries, 4294967295L);
        nextIndex = 0;
    }

    /**
     * Reads 109 unsigned 32-bit values, 436 bytes, into slots 0 to 108 and sets count to 109.
     */
    public final void readDifat(AsyncStream ms) {
        BinaryReader reader = new BinaryReader(ms);
        int i = 0;
        for (; i < 109; i++) {
            entries[i] = reader.readUInt32();
        }

        if (i == 109) {
            count = 109;
        } else {
            updateFreeCount();
        }
    }

    public final void addSector(long fatIndex) {
        // A 109-slot table grows once nextIndex passes 108, and a grown table grows once nextIndex
        // passes length - 2. On the first growth the mini table's slot becomes endOfChainMarker;
        // on later ones it is stored at nextIndex ahead of fatIndex.
        if ((nextIndex > entries.length - 1 && entries.length == 109) ||
                (nextIndex > entries.length - 2 && entries.length != 109)) {
            if (entries.length == 109) {
                grow();
                endOfChainMarker = miniTable.allocateSector();
            } else {
                grow();
                entries[nextIndex] = miniTable.allocateSector();
                nextIndex++;
            }
        }
        entries[nextIndex] = fatIndex;
        nextIndex++;
    }

    @Override
    public int getEntryCount() {
        updateFreeCount();
        return count;
    }

    private void updateFreeCount() {
        count = -1;

        // the unsigned value is never negative, so count runs to the table length
        while (entries.length > ++count && (entries[count] & 0xffffffffL) >= 0L) {
        }
    }

    public final void fillFromSource(StreamSource2 src, long fatIndex) {
        long nextSector = fatIndex;

        // The loop stops at an index of 4294967290 or more, at a null sector, or once writeIndex
        // reaches the end of the table.
        while ((nextSector & 0xffffffffL) < 4294967290L
                && writeIndex < entries.length) {
            CompoundFileSector sec = src.getSector((int) nextSector);
            if (sec == null) {
                break;
            }
            // Each sector gives up to its length minus the four link bytes, which is 508 bytes or
            // 127 values for 512-byte sectors, but never more than the room left: 40 bytes when 10
            // slots remain.
            readSector(sec, MathUtils.minInt(sec.getData().length - 4,
                                             (entries.length - writeIndex) * 4));
            nextSector = readNextIndex(sec);
        }

        writeIndex = 109;
        updateFreeCount();
    }

    // the last four bytes of a sector hold the index of the next one
    private long readNextIndex(CompoundFileSector sec) {
        byte[] idx = new byte[4];
        System.arraycopy(sec.getData(), sec.getData().length - 4, idx, 0, 4);
        return ByteUtils.readInt32(idx) & 0xffffffffL;
    }

    /**
     * Packs slots from 109 up to getEntryCount() little-endian into sectors prefilled with 0xFF;
     * there are no sectors when no slots lie past 109.
     */
    @Override
    public ItemList<CompoundFileSector> splitIntoSectors(int sectorSize) {
        ItemList<CompoundFileSector> list = new ItemList<CompoundFileSector>();

        int lastIndex = getEntryCount();
        if (lastIndex <= 109) {
            return list;
        }

        int x = 109;
        while (x < lastIndex) {
            byte[] sector = new byte[sectorSize];
            CommonUtil.fillBytes(sector, (byte) 0xFF);

            // A full sector is written unless fewer bytes remain: with 512-byte sectors and
            // lastIndex 300, the first sector takes slots 109 to 236 and the second takes the last
            // 63 (252 bytes), leaving the rest 0xFF.
            int max = ((x * 4 + sectorSize) < (lastIndex * 4)) ? sectorSize :
                    ((lastIndex - x) * 4);
            int y = 0;
            while (y < max) {
                sector[y] = (byte) ((entries[x] & 0xffffffffL) & 0xFF);
                sector[y + 1] = (byte) (((entries[x] & 0xffffffffL) >> 8) & 0xFF);
                sector[y + 2] = (byte) (((entries[x] & 0xffffffffL) >> 16) & 0xFF);
                sector[y + 3] = (byte) (((entries[x] & 0xffffffffL) >> 24) & 0xFF);
                y += 4;
                x++;
            }

            list.addItem(new CompoundFileSector(sector));
        }
        return list;
    }

    @Override
    public int computeSectorCount(int sectorSize) {
        // With 365 slots and 512-byte sectors this gives (365 - 109) * 4 / 512 = 2.
        return TypeUtil.toInt(MathUtils.ceiling(
                (entries.length - 109) * 4.0 / sectorSize), 14);
    }

    /**
     * Writes at most the first 109 values little-endian into 436 bytes; positions past
     * getEntryCount() stay 0xFF.
     */
    public final byte[] toHeaderBytes() {
        byte[] buf = new byte[436];
        CommonUtil.fillBytes(buf, (byte) 0xFF);

        for (int i = 0; i < getEntryCount() && i < 109; i++) {
            buf[i * 4] = (byte) ((entries[i] & 0xffffffffL) & 0xFF);
            buf[i * 4 + 1] = (byte) (((entries[i] & 0xffffffffL) >> 8) & 0xFF);
            buf[i * 4 + 2] = (byte) (((entries[i] & 0xffffffffL) >> 16) & 0xFF);
            buf[i * 4 + 3] = (byte) (((entries[i] & 0xffffffffL) >> 24) & 0xFF);
        }

        return buf;
    }
}
