/*
 * Reads and writes a PairOperands body made of a single rectangle, in 16-bit or float form as
 * usesInt16Coordinates selects. readRecord stores the wrapped element back in elements[0], and
 * process writes the rectangle with the same flag test.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.Element2;
import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.PairOperands;
import com.belvovio.viewer.internal.codec3.Rectangle16Codec;
import com.belvovio.viewer.internal.codec3.RectangleFCodec;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class ValueOperandCodec extends RecordHandler {
    @Override
    public boolean readRecord(Element2[] elements, BinaryReader reader, ReadContext context) {
        // The wrapper is built first because its flag, taken from elements[0], decides how many
        // bytes the rectangle takes.
        PairOperands element = new PairOperands(elements[0]);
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
        PairOperands addGrowablePattern = TypeHelper.castTo(element, PairOperands.class);

        // Must use the same flag as the read side, or the rectangle would be written in a width
        // the reader does not expect.
        if (addGrowablePattern.usesInt16Coordinates()) {
            Rectangle16Codec.writeRectangle16(addGrowablePattern.getRectangle(), writer);
        } else {
            RectangleFCodec.writeRectangleF(addGrowablePattern.getRectangle(), writer);
        }
    }
}
