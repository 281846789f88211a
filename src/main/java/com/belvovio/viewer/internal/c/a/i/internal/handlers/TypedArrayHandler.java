/*
 * Reads and writes an array of rectangles: a type word, a count, then that many rectangles. The
 * rectangles use the 16-bit or the float rectangle codec, depending on the element's 16-bit flag.
 * process writes the array length as the count, so the count read back equals the number of
 * rectangles written.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.core.render.graphics.model.metafile.records.elements.Element2;
import com.belvovio.viewer.internal.core.render.graphics.model.metafile.records.elements.TypedArrayElement;
import com.belvovio.viewer.internal.codec3.Rectangle16Codec;
import com.belvovio.viewer.internal.codec3.RectangleFCodec;
import com.belvovio.viewer.internal.core.render.graphics.internal.serialization.ReadContext;
import com.belvovio.viewer.internal.core.render.graphics.internal.serialization.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

/**
 * An array of rectangles element handler.
 */
public class TypedArrayHandler extends RecordHandler {
    @Override
    public boolean read(Element2[] elements, BinaryReader reader, ReadContext context) {
        TypedArrayElement array = new TypedArrayElement(elements[0]);
        array.setType(reader.readInt());
        // The count is read before the flag check and passed to whichever codec the flag picks, so
        // both branches consume the same count.
        int count = reader.readInt();
        if (array.is16Bit()) {
            array.setArray(Rectangle16Codec.readRectangle16Array(count, reader));
        } else {
            array.setArray(RectangleFCodec.readRectangleFArray(count, reader));
        }

        // Writing the new element into slot 0 is how read hands its result to the caller.
        elements[0] = array;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext context) {
        final TypedArrayElement array = TypeHelper.cast(element, TypedArrayElement.class);
        writer.writeInt(array.getType());
        writer.writeInt(array.getArray().length);
        if (array.is16Bit()) {
            Rectangle16Codec.writeRectangle16Array(array.getArray(), writer);
        } else {
            RectangleFCodec.writeRectangleFArray(array.getArray(), writer);
        }
    }
}
