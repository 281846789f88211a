/*
 * Reads and writes a ConditionalOperand body: two floats, start angle then sweep angle, followed
 * by a rectangle in 16-bit or float form as usesInt16Coordinates selects. readRecord normalizes
 * only the start angle before storing it. process writes the stored values unchanged, so a start
 * angle read as -90 is written back as 270.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.ConditionalOperand;
import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.Element2;
import com.belvovio.viewer.internal.codec3.Rectangle16Codec;
import com.belvovio.viewer.internal.codec3.RectangleFCodec;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class TypedArrayOperandCodec extends RecordHandler {

    @Override
    public boolean readRecord(Element2[] elements, BinaryReader reader, ReadContext context) {
        ConditionalOperand element = new ConditionalOperand(elements[0]);

        float floatValue0 = reader.readSingle();
        // The second float is stored as the sweep angle exactly as read, with no normalization.
        float floatValue1 = reader.readSingle();
        // bring the start angle into [0, 360)
        floatValue0 = floatValue0 % 360f;
        // Java's % keeps the sign of the dividend: -90 % 360 is -90, which this branch turns into
        // 270, while 450 % 360 is already 90. An input of -360 gives -0.0, which is not less than
        // 0f and so is kept as is.
        if (floatValue0 < 0f) {
            floatValue0 += 360f;
        }
        element.setSweepAngle(floatValue1);
        element.setStartAngle(floatValue0);

        // The flag is read from the wrapper built before any bytes were consumed.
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
        ConditionalOperand state = TypeHelper.castTo(element, ConditionalOperand.class);
        // Start is written before sweep, the order readRecord reads them in.
        writer.writeSingle(state.getStartAngle());
        writer.writeSingle(state.getSweepAngle());

        if (state.usesInt16Coordinates()) {
            Rectangle16Codec.writeRectangle16(state.getRectangle(), writer);
        } else {
            RectangleFCodec.writeRectangleF(state.getRectangle(), writer);
        }
    }
}
