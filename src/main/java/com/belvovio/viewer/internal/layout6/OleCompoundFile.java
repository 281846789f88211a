/*
 * Parses a compound file in its constructor in a fixed order: header, then a sector chain table,
 * then the rest of the stream split into header-sized sectors, then the DIFAT chain, then the
 * mini-FAT. The order matters. readDifat checks its start against the sector count, which exists
 * only after readSectors, and readMiniFat needs both the table and the sectors. All reads advance
 * the one shared stream.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.collections7.VersionedList;

class OleCompoundFile {
    public OleCompoundFile(Stream2 stream) {
        this.stream = stream;
        load();
    }

    public final OleHeader getHeader() {
        return header;
    }

    private OleHeader header;

    public final IndexedByteFill getMiniFat() {
        return miniFat;
    }

    private IndexedByteFill miniFat;

    public final ByteArrayView getSector(int index) {
        return sectors.getAt(index);
    }

    private void load() {
        // header
        readHeader();

        // fat
        readFat();

        // read all as sectors
        readSectors();

        // difat
        readDifat();

        // minifat
        readMiniFat();
    }

    private final Stream2 stream;

    private void readSectors() {
        final short sectorSize = header.getSectorSize();
        boolean isDone = false;

        sectors = new VersionedList<ByteArrayView>();

        while (true) {
            // Each chunk is a fresh array of exactly the sector size. A short final read keeps its
            // zero-filled tail, and reading stops when read returns 0.
            byte[] sector = new byte[sectorSize];

            if (stream.read(sector, 0, sector.length) == 0) {
                isDone = true;
            }

            if (isDone) {
                break;
            }

            sectors.addItem(new ByteArrayView(sector));
        }
    }

    private void readDifat() {
        // The getter masks to 32 unsigned bits, and the int cast restores the signed value, so a
        // stored 0xFFFFFFFE becomes -2 again here.
        final int startSector = (int) header.getDifatFirstSector();
        // -2 marks the end of a sector chain
        if (startSector != -2) {
            // The chain must start inside the sectors already read; otherwise FormatException2 is
            // thrown.
            if (startSector < 0 || startSector >= getSectorCount()) {
                throw new FormatException2(StringDecoder.decode(new byte[]{}));
            }
            fat.loadSectorChain(this, startSector);
        }
    }

    private void readFat() {
        final long numSectors = header.getNumDirectorySectors();
        // The product is computed as a long, so a large count cannot overflow; for example, 3
        // sectors of 512 bytes need at least 1536 bytes of stream.
        if (numSectors * header.getSectorSize() > stream.getLength()) {
            throw new FormatException2(StringDecoder.decode(new byte[]{}));
        }
        fat = new SectorChainTable((int) numSectors, header.getSectorSize());
        fat.loadHeaderSectors(stream);
    }

    private VersionedList<ByteArrayView> sectors;

    private void readHeader() {
        header = new OleHeader(stream);
    }

    private SectorChainTable fat;

    private void readMiniFat() {
        miniFat = new IndexedByteFill(header.getSectorSize());
        // The mini-FAT rows are filled from the loaded table and from this file's sectors.
        miniFat.fillRows(fat, this);

    }

    public final int getSectorCount() {
        return sectors.size();
    }
}
