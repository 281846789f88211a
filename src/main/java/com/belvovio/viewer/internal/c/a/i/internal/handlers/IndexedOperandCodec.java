/*
 * Reads and writes a PairOperandsB body made of a single 32-bit index. readRecord replaces
 * elements[0] with the wrapped element, and process writes the index back as the same 4 bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.Element2;
import com.belvovio.viewer.internal.libs.graphics.imaging.formats.metafile.drawing.records.PairOperandsB;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.libs.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;

public class IndexedOperandCodec extends RecordHandler {

    @Override
    public boolean readRecord(Element2[] elements, BinaryReader reader, ReadContext context) {
        // The typed wrapper replaces the generic element in elements[0], so the caller gets a
        // PairOperandsB back through the array.
        PairOperandsB element = new PairOperandsB(elements[0]);
        element.setIndex(reader.readInt32());
        elements[0] = element;
        return true;
    }

    @Override
    public void process(Element2 element, BinaryWriter writer, WriteContext context) {
        // The element must be castable to PairOperandsB; exactly one int is written, matching the
        // single read above.
        writer.writeInt32(TypeHelper.castTo(element, PairOperandsB.class).getIndex());
    }
}
