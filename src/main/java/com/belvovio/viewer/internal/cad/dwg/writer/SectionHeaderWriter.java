/*
 * Produces a complete section page by running SectionDataWriter into memory and building a 20-byte
 * header from the viewport values that run leaves behind. The compressed data and a 20-byte
 * trailer are appended after the header. The header's last field is patched with a checksum over
 * the header and then the compressed data. The result is padded to a 32-byte multiple before being
 * written to the sink. write also sets the viewport's magic and page count, which changes the
 * shared layout.
 */
package com.belvovio.viewer.internal.cad.dwg.writer;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.r2004.SectionPageDataChecksum;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.cadwriters.BaseWriter;
import com.belvovio.viewer.internal.cad.dwg.header.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.header.ModelLayout;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class SectionHeaderWriter extends BaseWriter {
    /**
     * The section layout
     */
    private ModelLayout header;
    private OutputSink stream;
    private DrawingHeader settings;


    public SectionHeaderWriter(OutputSink file, CadDocument doc, DrawingHeader cadDocument) {
        this.stream = file;
        this.header = doc.getModelLayout();
        this.settings = cadDocument;
    }

    @Override
    public void write() {
        ByteStream memory = new ByteStream();
        // This local header shadows the layout field; the layout is reached only through
        // this.header below.
        ByteStream header = new ByteStream();
        ByteStream finalHeader = new ByteStream();

        SectionDataWriter sectionDataWriter = new SectionDataWriter(memory, this.header, this.settings);
        sectionDataWriter.write();

        this.header.getViewport().setMagic(1097007163);
        this.header.getViewport().setPageCount(2);

        // These reads must come after sectionDataWriter.write, which sets the compressed and
        // uncompressed sizes.
        ByteConverter2.writeInt(header, this.header.getViewport().getMagic(), 4);
        ByteConverter2.writeInt(header, this.header.getViewport().getUncompressedSize(), 4);
        ByteConverter2.writeInt(header, this.header.getViewport().getCompressedSize(), 4);
        ByteConverter2.writeInt(header, this.header.getViewport().getPageCount(), 4);
        ByteConverter2.writeInt(header, 0, 4);


        // The checksum is computed while the last header field is still 0; seek(16) then
        // overwrites that field with the checksum's low 32 bits.
        long checksum = computeChecksum(memory.toArray(), header.toArray());
        header.seek(16L, 0);
        ByteConverter2.writeInt(header, (int)checksum, 4);

        header.writeTo(finalHeader);    // Write header.
        memory.writeTo(finalHeader);    // Write compressed section data.

        ByteConverter2.writeInt(finalHeader, this.header.getViewport().getMagic(), 4);
        ByteConverter2.writeInt(finalHeader, 0, 4);
        ByteConverter2.writeInt(finalHeader, 0, 4);
        ByteConverter2.writeInt(finalHeader, this.header.getViewport().getPageCount(), 4);
        ByteConverter2.writeInt(finalHeader, 0, 4);
        byte[] toWrite = finalHeader.toArray();
        // Pads the output to a multiple of 32 bytes.
        int alignmentLength = 32 - (toWrite.length % 32);
        // Example: a 70-byte result gives 70 % 32 = 6 and alignmentLength 26. A 64-byte result
        // skips padding even though alignmentLength would be 32.
        if (0 != (toWrite.length % 32)) {
            toWrite = DwgSectionWriter.padBytes(toWrite, alignmentLength);
        }

        stream.write(toWrite, 0, toWrite.length);

    }

    /**
     * The header CRC, seeded with 0, becomes the seed for the pass over the compressed data, so
     * the order of the two calls matters.
     */
    private long computeChecksum(byte[] compressedCardData, byte[] sectionHeader) {
        // Calculate checksum on header bytes only.
        long sectionHeaderCRC = SectionPageDataChecksum.calculate(0L, sectionHeader, (long)sectionHeader.length);
        return SectionPageDataChecksum.calculate(sectionHeaderCRC, compressedCardData, (long)compressedCardData.length);
    }

}
