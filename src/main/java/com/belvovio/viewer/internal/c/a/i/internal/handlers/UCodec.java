/*
 * Encodes a UElement as a single floating-point rectangle: readHeader reads it with
 * RectangleFCodec into the element's bounds, and process writes the bounds back with the same
 * codec, so the payload is exactly that one rectangle.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.c.a.i.h.j.c.c.Element2;
import com.belvovio.viewer.internal.c.a.i.h.j.c.c.UElement;
import com.belvovio.viewer.internal.codec3.RectangleFCodec;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class UCodec extends RecordHandler {
    @Override
    public boolean readHeader(Element2[] elements, BinaryReader reader, ReadContext readContext) {
        UElement u = new UElement(elements[0]);
        // Slot 0 is replaced only after the bounds are set, so the caller sees a fully filled
        // element.
        u.setBounds(RectangleFCodec.readRectangleF(reader));
        elements[0] = u;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext writeContext) {
        RectangleFCodec.writeRectangleF(TypeHelper.castTo(element, UElement.class).getBounds(), writer);
    }
}
