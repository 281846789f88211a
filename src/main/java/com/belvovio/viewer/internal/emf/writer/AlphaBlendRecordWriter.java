/*
 * Serializes an alpha-blend record. After the shared header fields from writeFields, it writes the
 * bounds, the destination rectangle, the blend function, the source origin, transform and
 * background colour, the usage value, the offset and size of the bitmap header and bits, and the
 * source width and height. RecordSerializer then writes the source bitmap using the start position
 * captured at entry.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RecordSerializer;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.SixValueWriter;
import com.belvovio.viewer.internal.metafile.records8.AlphaBlendRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/**
 * Writes AlphaBlend records and their source bitmap data.
 */
public class AlphaBlendRecordWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        // Captured before writeFields, so it marks the record's first byte; it is passed to
        // RecordSerializer along with the record size and the bitmap offsets.
        long alphaBlendStart = writer.getStream().getPosition();

        writeFields(record, writer);
        AlphaBlendRecord alphaBlendRecord = (AlphaBlendRecord) record;
        new QuadWriter().write(writer, alphaBlendRecord.getBounds());
        writer.writeInt(alphaBlendRecord.getXDest());
        writer.writeInt(alphaBlendRecord.getYDest());
        writer.writeInt(alphaBlendRecord.getCxDest());
        writer.writeInt(alphaBlendRecord.getCyDest());
        // The mask widens the int to long without sign extension before writeUInt32. For example,
        // a value of -1 is written as 4294967295.
        writer.writeUInt32(alphaBlendRecord.getBlendFunction().getValue() & 0xFFFFFFFFL);
        writer.writeInt(alphaBlendRecord.getXSrc());
        writer.writeInt(alphaBlendRecord.getYSrc());
        new SixValueWriter().write(writer, alphaBlendRecord.getXformSrc());
        new RectLongWriter().write(writer, alphaBlendRecord.getBkColorSrc());
        writer.writeUInt32(alphaBlendRecord.getUsageSrc() & 0xFFFFFFFFL);
        writer.writeUInt32(alphaBlendRecord.getOffBmiSrc() & 0xFFFFFFFFL);
        writer.writeUInt32(alphaBlendRecord.getCbBmiSrc() & 0xFFFFFFFFL);
        writer.writeUInt32(alphaBlendRecord.getOffBitsSrc() & 0xFFFFFFFFL);
        writer.writeUInt32(alphaBlendRecord.getCbBitsSrc() & 0xFFFFFFFFL);
        // The source width and height come after the offset and size fields; the bit-block
        // transfer layout has neither of them.
        writer.writeInt(alphaBlendRecord.getCxSrc());
        writer.writeInt(alphaBlendRecord.getCySrc());

        // Only the low 16 bits of the usage value reach the serializer; for example, 0x00010002
        // becomes 2. The four offset and size values already written above are reused here.
        new RecordSerializer(alphaBlendStart, alphaBlendRecord.getSize(),
                alphaBlendRecord.getOffBmiSrc(), alphaBlendRecord.getCbBmiSrc(),
                alphaBlendRecord.getOffBitsSrc(), alphaBlendRecord.getCbBitsSrc(),
                (int) (alphaBlendRecord.getUsageSrc() & 0xFFFFL))
                .writeDataBlock(writer, alphaBlendRecord.getSourceBitmap());

        return true;
    }
}
