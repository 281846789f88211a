/*
 * Loads and saves the FAT of a structured storage file, taking counts and locations from the
 * header. loadFat finds the FAT sectors through the header's DIFAT fields and appends 128 entries
 * from each one to the inherited list. saveFat writes the list at the stream's current position
 * and appends marker entries and padding. It then stores the new FAT sector count in the header
 * and passes the written sector range to SectorChains.buildChain.
 */
package com.belvovio.viewer.internal.core.api.shared.formats.sectors;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.core.api.shared.exceptions.OperationException;
import com.belvovio.viewer.internal.core.api.shared.formats.encoding.Encoding;
import com.belvovio.viewer.internal.units.PdfStrings;

public class FatWriter extends FatTable {
    private final AsyncStream stream;
    private final CompoundHeader header;

    public FatWriter(AsyncStream stream, CompoundHeader header) {
        this.stream = stream;
        this.header = header;
    }

    public final void loadFat() {
        FatTable fatChain = SectorChains.readChain(stream, header.fatSectorCount, header.firstDifatSector, header.difatSectorCount);
        byte[] sectorBuffer = new byte[512];
        BinaryReader reader = new BinaryReader(new BufferStream(sectorBuffer), Encoding.getDefault());
        // The chain must hold at least as many sectors as the header claims, or the loop below
        // would index past it.
        if (header.fatSectorCount > fatChain.count()) {
            throw new OperationException("The FAT sector count exceeds the number of FAT sectors in the structured storage file.");
        }

        for (long i = 0; (i & 4294967295L) < header.fatSectorCount; i++) {
            // Example: FAT sector index 0 sits at byte 512 and index 3 at byte 2048.
            long sectorOffset = SectorMath.toOffset(fatChain.getSector(i), true);
            if (sectorOffset >= stream.getLength()) {
                throw new OperationException("A FAT sector lies outside the structured storage file.");
            }

            stream.setPosition(sectorOffset);
            stream.read(sectorBuffer, 0, 512);
            // The reader wraps the same buffer, so rewinding it before each sector makes the 128
            // reads (512 / 4 bytes) cover the bytes just loaded.
            reader.getBaseStream().setPosition(0L);

            for (int j = 0; j < 128; j++) {
                addSector(reader.readUInt32());
            }
        }
    }

    public final void saveFat() {
        // The table is written to a buffer before anything else, so the marker entries written
        // below reach the file but never this in-memory list.
        BufferStream fatStream = toStream();
        RecordWriter writer = new RecordWriter(stream, Encoding.getDefault());
        // Taken before writing, so it names the first FAT sector: position 4096 gives 4096/512 - 1
        // = 7.
        long fatSectorStart = SectorMath.toSectorIndex(stream.getPosition(), true);
        int fatSectorCount = count();
        int sectorEntryPadding = PdfStrings.mod(fatSectorCount + PdfStrings.mod(fatSectorCount, 128), 128);
        stream.write(fatStream.getBuffer(), 0, (int) fatStream.getLength());

        for (int i = 0; i < sectorEntryPadding; i++) {
            writer.writeUInt32(4294967293L);
        }

        int totalFatSectors = PdfStrings.mod(fatSectorCount + sectorEntryPadding, 128);
        // Above 109 FAT sectors, the code writes difatSectors entries of one marker value and as
        // many of another, then recomputes the total to include them.
        if (totalFatSectors > 109) {
            int difatSectors = PdfStrings.mod(totalFatSectors - 109, 127);

            for (int i = 0; i < difatSectors; i++) {
                writer.writeUInt32(4294967293L);
            }

            for (int i = 0; i < difatSectors; i++) {
                writer.writeUInt32(4294967292L);
            }

            totalFatSectors = PdfStrings.mod(fatSectorCount + sectorEntryPadding + difatSectors, 128);
        }

        // The header takes the new count, and padToSector fills the rest of the last sector with
        // all-ones values before the chain is built from fatSectorStart.
        header.fatSectorCount = totalFatSectors;
        SectorMath.padToSector(writer);
        SectorChains.buildChain(stream, fatSectorStart, totalFatSectors, header);
    }
}
