/*
 * Builds the compressed page map in a memory buffer, then writes three parts to the output: a
 * 20-byte system-section header, the page map, and a 20-byte trailing block. The header holds five
 * 4-byte fields: signature, decompressed size, compressed size, compression type and checksum. The
 * two sizes are the values PageMapWriter leaves on the viewport. Afterwards the document records
 * the header's start position, the final position as file size, and the number of views.
 */
package com.belvovio.viewer.internal.cad.dwg.writer;

import com.belvovio.viewer.internal.external.libs.cad.fileformats.cad.dwg.r2004.SectionPageDataChecksum;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.external.libs.cad.core.cadviewfactory.WriterBase;
import com.belvovio.viewer.internal.cad.dwg.header.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.PaperLayout;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class DwgHeaderWriter extends WriterBase {

    private OutputSink stream;
    private PaperLayout descriptor;
    private CadDocument sections;

    public DwgHeaderWriter(OutputSink stream, CadDocument sections) {
        this.stream = stream;
        descriptor = sections.getPaperLayout();
        this.sections = sections;
    }

    @Override
    public void write() {
        ByteStream pageMapStream = new ByteStream();
        ByteStream headerStream = new ByteStream();
        // Sets the viewport's compressed and decompressed sizes as a side effect, and the size
        // fields written below read them, so this call has to stay ahead of them.
        new PageMapWriter(pageMapStream, descriptor).write();

        // Sig for System Section
        descriptor.getViewport().setSignature(1097010747);
        // compression type
        descriptor.getViewport().setCompressionType(2);
        ByteConverter2.writeInt(headerStream, descriptor.getViewport().getSignature(), 4);
        ByteConverter2.writeInt(headerStream, descriptor.getViewport().getDecompressedSize(), 4);
        ByteConverter2.writeInt(headerStream, descriptor.getViewport().getCompressedSize(), 4);
        ByteConverter2.writeInt(headerStream, descriptor.getViewport().getCompressionType(), 4);
        // checksum placeholder, patched below
        ByteConverter2.writeInt(headerStream, 0, 4);
        // compute checksum
        long checksum = computeChecksum(pageMapStream.toArray(), headerStream.toArray());
        // patch the checksum
        headerStream.seek(1 << 4, 0);
        // Offset 16 (1 << 4) is the start of the fifth 4-byte field, and the cast keeps the low 32
        // bits of the checksum.
        ByteConverter2.writeInt(headerStream, (int) checksum, 4);

        // Captures the output position just before the header is copied, which is where this
        // section begins.
        sections.setCreatedTime(stream.getPosition());
        headerStream.copyTo(stream);

        // write the page map
        pageMapStream.copyTo(stream);

        // The trailing block repeats the signature and compression type, with zero in both size
        // fields and the checksum field.
        ByteConverter2.writeInt(stream, descriptor.getViewport().getSignature(), 4);
        ByteConverter2.writeInt(stream, 0, 4);
        ByteConverter2.writeInt(stream, 0, 4);
        ByteConverter2.writeInt(stream, descriptor.getViewport().getCompressionType(), 4);
        ByteConverter2.writeInt(stream, 0, 4);

        // file size
        sections.setFileSize(stream.getPosition());
        // page map size
        sections.setUnits(descriptor.getViews().size());
    }

    /**
     * The header bytes are summed from seed 0 and that result seeds the pass over the page map, so
     * swapping the buffers gives a different value.
     */
    private long computeChecksum(byte[] pageMapBytes, byte[] headerBytes) {
        return SectionPageDataChecksum.calculate(
                SectionPageDataChecksum.calculate(0L, headerBytes, headerBytes.length & 0xFFFFFFFFL),
                pageMapBytes, pageMapBytes.length  & 0xFFFFFFFFL);
    }
}
