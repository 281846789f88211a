/*
 * Serializes a stretch-DIB record. After the shared fields from writeFields it writes the bounds,
 * the destination and source coordinates, the four bitmap offset and size fields, the usage, the
 * raster operation and the destination extent. Last, it hands the bitmap data to a
 * RecordSerializer that is positioned against the record start.
 */
package com.belvovio.viewer.internal.common.shared.shapes.core.emfwriters;

import com.belvovio.viewer.internal.bundled.core.shared.formats.codecs.RecordCodec;
import com.belvovio.viewer.internal.common.shared.shapes.core.emfio.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.QuadWriter;
import com.belvovio.viewer.internal.c.a.s.c.writers2.RecordSerializer;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.common.shared.shapes.core.emfrecords.StretchDibitsRecord;
import com.belvovio.viewer.internal.common.shared.shapes.core.enums.EnumConverter;

public class BitBltRecordWriter extends RecordCodec {
    @Override
    public boolean write(DocumentObject dor, RecordWriter writer) {
        // Captured before writeFields, so the serializer below measures the bitmap offsets from
        // the record's first byte.
        long pdx = writer.getStream().getPosition();
        writeFields(dor, writer);
        StretchDibitsRecord pls = (StretchDibitsRecord) dor;
        (new QuadWriter()).write(writer, pls.getBounds());
        writer.writeInt32(pls.getXDest());
        writer.writeInt32(pls.getYDest());
        writer.writeInt32(pls.getXSrc());
        writer.writeInt32(pls.getYSrc());
        writer.writeInt32(pls.getCxSrc());
        writer.writeInt32(pls.getCySrc());
        // The mask widens the int to an unsigned long, so a getter value of -1 is written as
        // 4294967295 rather than sign-extended.
        writer.writeUInt32(pls.getOffBmiSrc() & 0xffffffffL);
        writer.writeUInt32(pls.getCbBmiSrc() & 0xffffffffL);
        writer.writeUInt32(pls.getOffBitsSrc() & 0xffffffffL);
        writer.writeUInt32(pls.getCbBitsSrc() & 0xffffffffL);
        writer.writeUInt32(pls.getUsageSrc() & 0xffffffffL);
        writer.writeUInt32(EnumConverter.toInt(pls.getRasterOperation()) & 0xffffffffL);
        writer.writeInt32(pls.getCxDest());
        writer.writeInt32(pls.getCyDest());
        // The serializer gets pdx, the size and the same offset and count values written above, so
        // the bitmap lands against that record start. Usage is narrowed to its low 16 bits here,
        // while the full 32-bit value was written above.
        RecordSerializer bitSerializer = new RecordSerializer(pdx, pls.getSize(), pls.getOffBmiSrc(), pls.getCbBmiSrc(), pls.getOffBitsSrc(), pls.getCbBitsSrc(), (int) (pls.getUsageSrc() & 0xffffL));
        bitSerializer.writeDataBlock(writer, pls.getSourceBitmap());
        return true;
    }
}
