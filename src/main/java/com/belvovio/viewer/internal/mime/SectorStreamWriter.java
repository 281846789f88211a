/*
 * Reads and writes a table of 32-bit entries, held in the inherited UInt32List and stored in
 * sectors of a seekable stream that an ArchiveHeader describes. readSectors gets the sector chain
 * from SectorChainIO, reads each listed sector in full and appends every entry in it. writeSectors
 * writes the list at the current stream position and then writes marker values for the sectors the
 * table itself takes. It then updates header.sectorCount and writes the block table and the chain.
 * readSectors loops over header.sectorCount, the value that writeSectors sets.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.converters.email.mime.runtime.streams.MemoryStream;
import com.belvovio.viewer.internal.converters.email.mime.runtime.streams.SeekableStream;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.fileio.BinaryWriter;
import com.belvovio.viewer.internal.converters.email.mime.system.text.Encoding;

/*internal*/ class SectorStreamWriter extends UInt32List
{
    private final SeekableStream stream;
    private final ArchiveHeader header;

    SectorStreamWriter(SeekableStream stream, ArchiveHeader header)
    {
        this.stream = stream;
        this.header = header;
    }

    final void readSectors()
    {
        UInt32List mapping = SectorChainIO.readSectors(this.stream, this.header);
        byte[] sectorData = new byte[this.header.getBlockTable().getBlockSize()];
        // One buffer and one reader are reused for every sector, and the reader is rewound before
        // each sector is decoded.
        final BinaryReader testReader = new BinaryReader(new MemoryStream(sectorData), Encoding.getUnicodeEncoding());
        // The loop index is compared to sectorCount as an unsigned 32-bit value.
        for (long ix = 0L; (ix & 0xFFFFFFFFL) < this.header.sectorCount; ix += 1L)
        {
            long sectorStart = this.header.getBlockTable().toOffset(mapping.getEntry(ix), true);
            this.stream.setPosition(sectorStart);
            // A short read of any sector stops the load with BarcodeSymbology before a partial
            // buffer is decoded.
            if (this.stream.read(sectorData, 0, this.header.getBlockTable().getBlockSize()) != this.header.getBlockTable().getBlockSize())
            {
                throw new BarcodeSymbology(XorStrings.decode(new byte[] {}));
            }
            testReader.getStream().setPosition(0L);
            // Each sector gives getEntriesPerBlock unsigned 32-bit entries, appended in chain
            // order.
            for (int i = 0; i < this.header.getBlockTable().getEntriesPerBlock(); i++)
            {
                long val = testReader.readUInt32();
                addItem(val);
            }
        }
    }

    final void writeSectors()
    {
        MemoryStream testStream = super.toStream();
        BinaryWriter writer = new BinaryWriter(this.stream, Encoding.getUnicodeEncoding());
        long startPos = this.stream.getPosition();
        // firstSector is the sector index at the current position, where the list data starts.
        long firstSector = this.header.getBlockTable().fromOffset(startPos, true);
        int numSectors = super.size();
        // Sizes the extra sectors needed for the entries plus one entry for each sector of
        // entries. With 300 entries and 128 per block, ceilDiv(300, 128) = 3 and ceilDiv(303, 128)
        // = 3.
        int entryDifatCount = AlignmentUtils.ceilDiv(numSectors + AlignmentUtils.ceilDiv(numSectors, this.header.getBlockTable().getEntriesPerBlock()), this.header.getBlockTable().getEntriesPerBlock());
        this.stream.write(testStream.getBuffer(), 0, (int)testStream.getLength());
        for (int i = 0; i < entryDifatCount; i++)
        {
            // Writes one marker value for each sector counted in entryDifatCount.
            writer.writeLong(4294967293L);
        }
        // nSectors is the number of sectors the table needs for all entries, including the markers
        // just written.
        int nSectors = AlignmentUtils.ceilDiv(numSectors + entryDifatCount, this.header.getBlockTable().getEntriesPerBlock());
        // Above 109 sectors, extend counts further sectors at getDifatEntriesPerBlock entries
        // each. Two runs of extend marker values follow, and nSectors is computed again to include
        // them. With nSectors 120 and 127 per block, extend is ceilDiv(11, 127) = 1.
        if (nSectors > 109)
        {
            int extend = AlignmentUtils.ceilDiv(nSectors - 109, this.header.getBlockTable().getDifatEntriesPerBlock());
            for (int i = 0; i < extend; i++)
            {
                writer.writeLong(4294967293L);
            }
            for (int i = 0; i < extend; i++)
            {
                writer.writeLong(4294967292L);
            }
            nSectors = AlignmentUtils.ceilDiv(numSectors + entryDifatCount + extend, this.header.getBlockTable().getEntriesPerBlock());
        }
        // The final count goes into the header before the block table and the chain are written.
        this.header.sectorCount = nSectors;
        this.header.getBlockTable().writeTable(writer);
        SectorChainIO.writeSectors(this.stream, firstSector, nSectors, this.header);
    }
}
