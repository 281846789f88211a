/*
 * Reads and writes a Countable body: attributes id, source unit, a float source rectangle, then a
 * second rectangle whose encoding follows usesInt16Coordinates. readRecord stores the wrapped
 * element back in elements[0]. process writes the four parts in the same order, so the coordinate
 * flag must hold the same value on both sides.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.Countable;
import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.Element2;
import com.belvovio.viewer.internal.codec3.Rectangle16Codec;
import com.belvovio.viewer.internal.codec3.RectangleFCodec;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class StyledOperandCodec extends RecordHandler {
    @Override
    public boolean readRecord(Element2[] elements, BinaryReader reader, ReadContext context) {
        // Built before any read so its flag, taken from elements[0], can choose the codec for the
        // second rectangle.
        Countable element = new Countable(elements[0]);
        element.setAttributesId(reader.readInt32());
        element.setSourceUnit(reader.readInt32());
        // Always read as a float rectangle; the coordinate flag plays no part here.
        element.setSourceRectangle(RectangleFCodec.readRectangleF(reader));

        // Only this second rectangle switches between the 16-bit and float codecs.
        if (element.usesInt16Coordinates()) {
            element.setRectangle(Rectangle16Codec.readRectangle16(reader));
        } else {
            element.setRectangle(RectangleFCodec.readRectangleF(reader));
        }

        elements[0] = element;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext context) {
        Countable addGrowablePattern = TypeHelper.castTo(element, Countable.class);
        writer.writeInt32(addGrowablePattern.getAttributesId());
        writer.writeInt32(addGrowablePattern.getSourceUnit());
        // Written in float form regardless of the flag, matching the read.
        RectangleFCodec.writeRectangleF(addGrowablePattern.getSourceRectangle(), writer);

        // Same flag test as on read, so the second rectangle is written in the width a reader will
        // expect.
        if (addGrowablePattern.usesInt16Coordinates()) {
            Rectangle16Codec.writeRectangle16(addGrowablePattern.getRectangle(), writer);
        } else {
            RectangleFCodec.writeRectangleF(addGrowablePattern.getRectangle(), writer);
        }
    }
}
