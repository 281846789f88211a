/*
 * Reads and writes a ConditionalElement as two floats followed by a rectangle whose encoding is
 * picked by usesRectangle16: a 16-bit rectangle when the flag is set, a float rectangle otherwise.
 * process checks the same flag, so the rectangle is written in the form it will be read back in.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.i.h.j.c.c.ConditionalElement;
import com.belvovio.viewer.internal.c.a.i.h.j.c.c.Element2;
import com.belvovio.viewer.internal.codec3.Rectangle16Codec;
import com.belvovio.viewer.internal.codec3.RectangleFCodec;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class ConditionalArrayCodec extends RecordHandler {
    @Override
    public boolean readHeader(Element2[] elements, BinaryReader reader, ReadContext readContext) {
        ConditionalElement conditional = new ConditionalElement(elements[0]);
        // The two parameters come before the rectangle in the stream and must be read first, in
        // this order, to keep the following bytes aligned.
        conditional.setFirstParameter(reader.readFloat());
        conditional.setSecondParameter(reader.readFloat());

        // the rectangle's encoding depends on the flag read with the record
        RectangleF2 rect;
        if (conditional.usesRectangle16()) {
            rect = Rectangle16Codec.readRectangle16(reader);
        } else {
            rect = RectangleFCodec.readRectangleF(reader);
        }

        conditional.setRectangle(rect);
        elements[0] = conditional;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext writeContext) {
        ConditionalElement conditional = TypeHelper.castTo(element, ConditionalElement.class);
        // The flag itself is not written here, so reading back depends on the element carrying the
        // same usesRectangle16 state as when it was written.
        writer.write(conditional.getFirstParameter());
        writer.write(conditional.getSecondParameter());
        if (conditional.usesRectangle16()) {
            Rectangle16Codec.writeRectangle16(conditional.getRectangle(), writer);
        } else {
            RectangleFCodec.writeRectangleF(conditional.getRectangle(), writer);
        }
    }
}
