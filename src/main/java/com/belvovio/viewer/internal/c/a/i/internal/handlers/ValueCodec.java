/*
 * Stores one integer for an AntiDiagonalPaintContext through IntCodec on both sides: readHeader
 * reads it into the element's int value and process writes that value back, so the byte layout is
 * whatever IntCodec uses, shared by both directions.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.c.a.i.h.j.c.c.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.h.j.c.c.Element2;
import com.belvovio.viewer.internal.codec3.IntCodec;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class ValueCodec extends RecordHandler {
    @Override
    public boolean readHeader(Element2[] elements, BinaryReader reader, ReadContext readContext) {
        AntiDiagonalPaintContext context = new AntiDiagonalPaintContext(elements[0]);
        context.setIntValue(IntCodec.readInt(reader));
        elements[0] = context;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext writeContext) {
        // Reading and writing both go through IntCodec rather than readInt32 and writeInt32, so
        // changing one side alone would break the round trip.
        IntCodec.writeInt(TypeHelper.castTo(element, AntiDiagonalPaintContext.class).getIntValue(), writer);
    }
}
