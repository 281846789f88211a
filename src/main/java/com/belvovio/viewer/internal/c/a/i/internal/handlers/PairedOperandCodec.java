/*
 * Reads and writes an ArcTo body: a float scalar, two 32-bit ints, a third int for the point data
 * size, then points in 16-bit or float form as usesInt16Coordinates selects. On read, the first
 * int (limit) and the size go to range-reading codecs together. On write, that first slot is
 * always 0, the segment count is copied from the element, and the size slot holds the point array
 * length.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.ArcTo;
import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.Element2;
import com.belvovio.viewer.internal.codec3.Point16Codec;
import com.belvovio.viewer.internal.codec3.PointFCodec;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class PairedOperandCodec extends RecordHandler {
    @Override
    public boolean readRecord(Element2[] records, BinaryReader reader, ReadContext context) {
        ArcTo element = new ArcTo(records[0]);
        element.setScalarValue(reader.readSingle());

        // Used only as an argument to the range readers below; it is not stored on the element.
        int limit = reader.readInt32();
        element.setSegmentCount(reader.readInt32());
        int dataSize = reader.readInt32();

        // The flag is read from the wrapper, which was built from records[0] before any bytes were
        // consumed.
        if (element.usesInt16Coordinates()) {
            element.setPoints(Point16Codec.readPoint16ArrayRange(limit, dataSize, reader));
        } else {
            element.setPoints(PointFCodec.readPointFArrayRange(limit, dataSize, reader));
        }

        records[0] = element;

        return true;
    }

    @Override
    public void process(Element2 record, BinaryWriter writer, WriteContext context) {
        ArcTo arcTo = TypeHelper.castTo(record, ArcTo.class);
        writer.writeSingle(arcTo.getScalarValue());

        // Always written as 0, so a later read passes 0 as the limit to the range reader.
        writer.writeInt32(0);
        writer.writeInt32(arcTo.getSegmentCount());
        writer.writeInt32(arcTo.getPoints().length);
        if (arcTo.usesInt16Coordinates()) {
            // The 16-bit path uses the checked writer with 0 as its second argument; the float
            // path below writes the whole array with no such argument.
            Point16Codec.writePoint16ArrayChecked(arcTo.getPoints(), 0, writer);
        } else {
            PointFCodec.writePointFArray(arcTo.getPoints(), writer);
        }
    }
}
