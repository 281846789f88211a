/*
 * Reads and writes a DateTime body: a float scalar, a 32-bit point count, then points in
 * compressed, 16-bit or float form. Both sides choose the encoding by testing isCompressed first
 * and usesInt16Coordinates second, so an element with both flags set always uses the compressed
 * form. readRecord stores the wrapped element back into elements[0], and process writes from that
 * element's fields in the same order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.DateTime;
import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.Element2;
import com.belvovio.viewer.internal.codec3.CompressedPointFCodec;
import com.belvovio.viewer.internal.codec3.Point16Codec;
import com.belvovio.viewer.internal.codec3.PointFCodec;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class ScalarOperandCodec extends RecordHandler {
    @Override
    public boolean readRecord(Element2[] elements, BinaryReader reader, ReadContext context) {
        DateTime element = new DateTime(elements[0]);
        // The scalar comes before the count, so it has to be consumed first to keep the reader
        // lined up with the point data.
        element.setScalarValue(reader.readSingle());

        int dataSize = reader.readInt32();
        // Tested before the 16-bit flag, matching the order in process.
        if (element.isCompressed()) {
            element.setPoints(CompressedPointFCodec.readCompressedPoints(dataSize, reader));
        } else if (element.usesInt16Coordinates()) {
            element.setPoints(Point16Codec.readPoint16Array(dataSize, reader));
        } else {
            element.setPoints(PointFCodec.readPointFArray(dataSize, reader));
        }
        elements[0] = element;

        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext context) {
        DateTime lineTo = TypeHelper.castTo(element, DateTime.class);
        writer.writeSingle(lineTo.getScalarValue());
        // Written as the point array length, the value readRecord later passes to the codecs as
        // the size.
        writer.writeInt32(lineTo.getPoints().length);

        if (lineTo.isCompressed()) {
            CompressedPointFCodec.writeCompressedPoints(lineTo.getPoints(), writer);
        } else if (lineTo.usesInt16Coordinates()) {
            Point16Codec.writePoint16Array(lineTo.getPoints(), writer);
        } else {
            PointFCodec.writePointFArray(lineTo.getPoints(), writer);
        }
    }
}
