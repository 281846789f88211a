/*
 * Stores a single 32-bit integer for the record: readHeader reads it into an ArchiveException
 * element placed in slot 0, and process writes the same value back, so the payload is exactly one
 * int.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.c.a.i.h.j.c.c.ArchiveException;
import com.belvovio.viewer.internal.c.a.i.h.j.c.c.Element2;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.i.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class ByteValueCodec extends RecordHandler {
    @Override
    public boolean readHeader(Element2[] elements, BinaryReader reader, ReadContext readContext) {
        ArchiveException byteValue = new ArchiveException(elements[0]);
        // No range check is applied; any 32-bit value, including a negative one, is accepted and
        // later written unchanged.
        byteValue.setValue(reader.readInt32());
        elements[0] = byteValue;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext writeContext) {
        writer.writeInt32(TypeHelper.castTo(element, ArchiveException.class).getValue());
    }
}
