package com.belvovio.viewer.internal.c.a.s.c.compoundfile;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

/**
 * The reader for compound file streams.
 */
class CompoundFileReader implements StreamSource2 {
    private AsyncStream stream = null;
    private CompoundFileHeader header = null;
    private ItemList<CompoundFileSector> sectors = null;
    private SectorAllocationTable fat = null;
    private MiniFatTable miniFat = null;

    /**
     * Gets the CFS header.
     *
     * @return The {@link CompoundFileHeader}
     */

    @Override
    public final CompoundFileHeader getHeader() {
        return header;
    }

    /**
     * Gets the CFS sector.
     *
     * @param index The sector index.
     * @return The sector.
     */

    @Override
    public final CompoundFileSector getSector(int index) {
        // the last sector is the empty one appended at the end of the stream
        if (index < sectors.size() - 1) {
            return sectors.get_Item(index);
        } else if (miniFat != null && stream.getLength() / miniFat.getEntriesPerSector() < sectors.size()) {
            // No exception is thrown when there is no mini-FAT table,
            // because mini-FAT is optional.
            throw new CompoundFileException("Chain of sectors corrupted!");
        }
        // Null is returned when the size check passes, and always before miniFat has been
        // assigned.
        return null;
    }

    /**
     * Gets the mini fat table.
     *
     * @return The {@link MiniFatTable} instance.
     */

    @Override
    public final MiniFatTable getMiniFat() {
        return miniFat;
    }

    /**
     * Initializes the compound file reader.
     *
     * @param stream The stream.
     */
    public CompoundFileReader(AsyncStream stream) {
        this.stream = stream;
        load();
    }

    /**
     * Keep this order. The FAT is sized from the header, and the DIFAT fill and the mini-FAT load
     * fetch sectors through getSector. The mini-FAT comes last because getSector can only raise
     * corruption errors once miniFat is set.
     */
    private void load() {
        readHeader();
        readFat();
        readSectors();

        // Read DIFSECT
        if (header.getFirstDifatSector() != 4294967294L) {
            // The mask keeps the sector number as an unsigned 32-bit value.
            long sector = header.getFirstDifatSector() & 0xffffffffL;
            fat.fillFromSource(this, sector);
        }

        // Read mini-FAT
        readMiniFat();
    }

    private void readMiniFat() {
        miniFat = new MiniFatTable(header.getSectorSize());
        miniFat.loadFromFat(fat, this);
    }

    private CompoundFileHeader readHeader() {
        header = new CompoundFileHeader(stream);

        return header;
    }

    private void readFat() {
        fat = new SectorAllocationTable((int) header.getFatSectorCount(), header.getSectorSize());

        fat.readDifat(stream);
    }

    /**
     * Reads from the stream's current position in sectorSize blocks. A short final block is
     * zero-padded. An all-zero block is always appended once a read returns nothing, so the real
     * count is sectors.size() - 1. Example: 1,300 bytes with 512-byte sectors gives 512, 512 and
     * 276 padded to 512, plus the empty one, for four entries.
     */
    private void readSectors() {
        int sectorSize = header.getSectorSize();
        boolean isEOF = false;

        sectors = new ItemList<CompoundFileSector>();
        BinaryReader reader = new BinaryReader(stream);

        while (!isEOF) {
            byte[] data = reader.readBytes(sectorSize);
            if (data.length < sectorSize) {
                // each compound file has alignment by sector
                if (data.length > 0) {
                    byte[] newData = new byte[sectorSize];
                    System.arraycopy(data, 0, newData, 0, data.length);
                    data = newData;
                } else {
                    data = new byte[sectorSize];
                    isEOF = true;
                }
            }

            sectors.addItem(new CompoundFileSector(data));
        }
    }
}
