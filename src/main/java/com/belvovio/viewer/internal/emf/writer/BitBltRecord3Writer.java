/*
 * Serializes a bit-block transfer record with the same sequence as the alpha-blend writer: header
 * fields, bounds, destination rectangle, a raster operation code, source origin, transform,
 * background colour, usage, and the bitmap header and bits offset and size fields. The bitmap data
 * follows through RecordSerializer. Unlike the alpha-blend layout, no source width or height
 * follows the size fields.
 */
package com.belvovio.viewer.internal.emf.writer;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RecordSerializer;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RectLongWriter;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.io.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.recordwriters.SixValueWriter;
import com.belvovio.viewer.internal.imaging.drawing.metafiles.emf.raster.RasterOperations;
import com.belvovio.viewer.internal.metafile.records8.BitBltRecord3;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/**
 * Writes BitBlt records used when copying bitmap data.
 */
public class BitBltRecord3Writer extends RecordCodec {
    @Override
    public boolean write(DocumentObject record, RecordWriter writer) {
        // Read before writeFields; reading it later would shift the start position handed to
        // RecordSerializer by however many bytes the header takes.
        long bitbltStartPosition = writer.getStream().getPosition();

        writeFields(record, writer);
        BitBltRecord3 bitBltRecord = (BitBltRecord3) record;
        new QuadWriter().write(writer, bitBltRecord.getBounds());
        writer.writeInt(bitBltRecord.getXDest());
        writer.writeInt(bitBltRecord.getYDest());
        writer.writeInt(bitBltRecord.getCxDest());
        writer.writeInt(bitBltRecord.getCyDest());
        // RasterOperations.toValue turns the operation into its numeric code, which is then masked
        // so it is written as an unsigned 32-bit value.
        writer.writeUInt32(RasterOperations.toValue(bitBltRecord.getRasterOperation()) & 0xFFFFFFFFL);
        writer.writeInt(bitBltRecord.getXSrc());
        writer.writeInt(bitBltRecord.getYSrc());
        new SixValueWriter().write(writer, bitBltRecord.getXformSrc());
        new RectLongWriter().write(writer, bitBltRecord.getBkColorSrc());
        writer.writeUInt32(bitBltRecord.getUsageSrc() & 0xFFFFFFFFL);
        writer.writeUInt32(bitBltRecord.getOffBmiSrc() & 0xFFFFFFFFL);
        writer.writeUInt32(bitBltRecord.getCbBmiSrc() & 0xFFFFFFFFL);
        writer.writeUInt32(bitBltRecord.getOffBitsSrc() & 0xFFFFFFFFL);
        writer.writeUInt32(bitBltRecord.getCbBitsSrc() & 0xFFFFFFFFL);

        new RecordSerializer(bitbltStartPosition, bitBltRecord.getSize(),
                bitBltRecord.getOffBmiSrc(), bitBltRecord.getCbBmiSrc(),
                bitBltRecord.getOffBitsSrc(), bitBltRecord.getCbBitsSrc(),
                (int) (bitBltRecord.getUsageSrc() & 0xFFFFL))
                .writeDataBlock(writer, bitBltRecord.getSourceBitmap());

        return true;
    }
}
