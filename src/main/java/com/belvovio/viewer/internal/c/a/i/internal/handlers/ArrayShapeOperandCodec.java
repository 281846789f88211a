/*
 * Reads and writes the point list of an AutoShape2 record body: a 32-bit count followed by points
 * in compressed, 16-bit or float form. Both methods pick the encoding with the same two checks in
 * the same order, isCompressed first and usesInt16Coordinates second. readRecord wraps the element
 * at records[0], fills in its points and stores the wrapper back in that slot. process writes the
 * same layout from the element's points.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.AutoShape2;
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

public class ArrayShapeOperandCodec extends RecordHandler {

    @Override
    public boolean readRecord(Element2[] records, BinaryReader reader, ReadContext context) {
        // The wrapper is built before anything is read because its flag getters, taken from
        // records[0], decide how the payload is decoded.
        AutoShape2 element = new AutoShape2(records[0]);
        // Passed to each point codec as the size; the write side fills this slot with
        // getPoints().length, so a read and write pair keeps the count.
        int dataSize = reader.readInt32();
        // Compression is tested first, so an element flagged both compressed and 16-bit is read as
        // compressed.
        if (element.isCompressed()) {
            element.setPoints(CompressedPointFCodec.readCompressedPoints(dataSize, reader));
        } else if (element.usesInt16Coordinates()) {
            element.setPoints(Point16Codec.readPoint16Array(dataSize, reader));
        } else {
            element.setPoints(PointFCodec.readPointFArray(dataSize, reader));
        }
        records[0] = element;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext context) {
        AutoShape2 state = TypeHelper.castTo(element, AutoShape2.class);

        // The count has to come before the points, because readRecord reads it first and sizes the
        // point read from it.
        writer.writeInt32(state.getPoints().length);

        if (state.isCompressed()) {
            CompressedPointFCodec.writeCompressedPoints(state.getPoints(), writer);
        } else if (state.usesInt16Coordinates()) {
            Point16Codec.writePoint16Array(state.getPoints(), writer);
        } else {
            PointFCodec.writePointFArray(state.getPoints(), writer);
        }
    }
}
