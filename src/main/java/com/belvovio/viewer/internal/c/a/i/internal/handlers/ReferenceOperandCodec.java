/*
 * Reads and writes a Bounds body: a 32-bit count followed by rectangles, each in 16-bit or float
 * form as usesInt16Coordinates selects. readRecord replaces elements[0] with the filled Bounds.
 * process writes the count and then the rectangles in the same encoding, so the flag must hold the
 * same value on both sides for the bytes to match.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.Bounds;
import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.Element2;
import com.belvovio.viewer.internal.codec3.Rectangle16Codec;
import com.belvovio.viewer.internal.codec3.RectangleFCodec;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class ReferenceOperandCodec extends RecordHandler {
    @Override
    public boolean readRecord(Element2[] elements, BinaryReader reader, ReadContext context) {
        // Built first so usesInt16Coordinates, taken from elements[0], can choose the rectangle
        // codec.
        Bounds element = new Bounds(elements[0]);
        // On the write side this slot holds getRectangles().length, so a read and write pair keeps
        // the number of rectangles.
        int dataSize = reader.readInt32();

        if (element.usesInt16Coordinates()) {
            element.setRectangles(Rectangle16Codec.readRectangle16Array(dataSize, reader));
        } else {
            element.setRectangles(RectangleFCodec.readRectangleFArray(dataSize, reader));
        }

        elements[0] = element;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext context) {
        Bounds curveTo = TypeHelper.castTo(element, Bounds.class);
        // The count must come before the rectangles, in the position readRecord expects it.
        writer.writeInt32(curveTo.getRectangles().length);

        if (curveTo.usesInt16Coordinates()) {
            Rectangle16Codec.writeRectangle16Array(curveTo.getRectangles(), writer);
        } else {
            RectangleFCodec.writeRectangleFArray(curveTo.getRectangles(), writer);
        }
    }
}
