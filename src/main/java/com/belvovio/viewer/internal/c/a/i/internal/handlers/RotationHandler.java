/*
 * Reads and writes a rotated element laid out as a type word, a rotation angle, a sweep angle and
 * one rectangle. The rectangle is in 16-bit or float form, chosen by the element's 16-bit flag.
 * The rotation angle is normalized on reading, and process writes the stored, already normalized
 * value. A written record may therefore differ from the one originally read in its rotation, while
 * the other fields round-trip.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.core.render.graphics.model.metafile.records.elements.Element2;
import com.belvovio.viewer.internal.core.render.graphics.model.metafile.records.elements.RotatedElement;
import com.belvovio.viewer.internal.codec3.Rectangle16Codec;
import com.belvovio.viewer.internal.codec3.RectangleFCodec;
import com.belvovio.viewer.internal.core.render.graphics.internal.serialization.ReadContext;
import com.belvovio.viewer.internal.core.render.graphics.internal.serialization.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

/**
 * A rotated element handler.
 */
public class RotationHandler extends RecordHandler {
    @Override
    public boolean read(Element2[] elements, BinaryReader reader, ReadContext context) {
        RotatedElement rotated = new RotatedElement(elements[0]);
        rotated.setType(reader.readInt());
        // The rotation is held in a local because it precedes the sweep angle in the stream but is
        // stored only after normalizing.
        final float rotation = reader.readFloat();
        rotated.setSweepAngle(reader.readFloat());
        // Normalize the angle into [0, 360)
        float fixedRotation = rotation % 360;
        // Java's float remainder keeps the dividend's sign, so -90 gives -90 and is shifted to
        // 270, while 450 gives 90 and is kept as is.
        if (fixedRotation < 0) {
            fixedRotation = 360 + fixedRotation;
        }

        rotated.setRotation(fixedRotation);
        if (rotated.is16Bit()) {
            rotated.setRectangle(Rectangle16Codec.readRectangle16(reader));
        } else {
            rotated.setRectangle(RectangleFCodec.readRectangleF(reader));
        }
        elements[0] = rotated;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext context) {
        final RotatedElement rotated = TypeHelper.cast(element, RotatedElement.class);
        writer.writeInt(rotated.getType());
        writer.writeFloat(rotated.getRotation());
        writer.writeFloat(rotated.getSweepAngle());
        if (rotated.is16Bit()) {
            Rectangle16Codec.writeRectangle16(rotated.getRectangle(), writer);
        } else {
            RectangleFCodec.writeRectangleF(rotated.getRectangle(), writer);
        }
    }
}
