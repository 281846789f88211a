/*
 * Builds a Buffer2 from a 32-bit count, stored as the start time, and a 32-bit offset. When the
 * count is non-zero, it seeks to the record start plus the offset and reads that many colours
 * through PaletteReader into the indices. In both cases it then aligns the stream to 4 and reads a
 * final 32-bit step size.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordops;

import com.belvovio.viewer.internal.emf.reader.PaletteReader;
import com.belvovio.viewer.internal.metafile.records8.Buffer2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.lib.shared.graphics.metafiles.util.BasicAllocator;

public class ExtTextRecordReader {
    public static boolean read(DocumentObject[] records, AsyncStream stream) {
        // The stream must sit just after the 8-byte record header, because the seek below measures
        // the offset from this position.
        long recordStart = stream.getPosition() - 8;
        BinaryReader binaryReader = new BinaryReader(stream);

        Buffer2 buffer2 = new Buffer2(records[0]);
        buffer2.setStartTime(binaryReader.readUInt32());
        buffer2.setOffset(binaryReader.readUInt32());

        // Example: a start time of 0 skips the seek and the colour read, so the step size follows
        // the offset field after alignment. A start time of 3 with an offset of 16 reads three
        // colours starting 16 bytes into the record.
        if ((buffer2.getStartTime() & 0xffffffffL) > 0) {
            // the offset is relative to the start of the record
            binaryReader.getBaseStream().seek(recordStart + (buffer2.getOffset() & 0xffffffffL), 0);
            buffer2.setIndices(PaletteReader.readColors(binaryReader, buffer2.getStartTime()));
        }

        // Alignment runs on both paths, so the step size is always read after
        // BasicAllocator.alignTo has been applied to the stream.
        BasicAllocator.alignTo(stream, 4);
        buffer2.setStepSize(binaryReader.readUInt32());

        records[0] = buffer2;
        return true;
    }
}
