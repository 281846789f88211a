/*
 * Reads and writes a SingleElement whose body is one 32-bit value. readRecord wraps elements[0],
 * sets the value and stores the wrapper back, and process writes that value as 4 bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.Element2;
import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.SingleElement;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class SingleOperandCodec extends RecordHandler {
    @Override
    public boolean readRecord(Element2[] elements, BinaryReader reader, ReadContext context) {
        // The typed wrapper replaces the generic element in elements[0], so the caller receives
        // the SingleElement through the array.
        final SingleElement element = new SingleElement(elements[0]);
        element.setValue(reader.readInt32());
        elements[0] = element;

        return true;
    }

    @Override
    public void process(Element2 record, BinaryWriter writer, WriteContext context) {
        // The record must be castable to SingleElement; the value goes out with the same width it
        // was read with.
        writer.writeInt32(TypeHelper.castTo(record, SingleElement.class).getValue());
    }
}
