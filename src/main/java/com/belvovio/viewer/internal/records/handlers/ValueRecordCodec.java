/*
 * Reads and writes a one-int record kept as the index of an IndexedRecord. accepts reads the int
 * and puts the typed record into value[0]; apply casts the element back and writes the same int,
 * so read and write stay symmetric.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.IndexedRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Handler code that reads a single int attribute.
 */

public class ValueRecordCodec extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] value, InputStreamReader2 reader, RasterizationState context) {
        // Wraps the incoming element; value[0] is the in/out slot through which the typed record
        // is returned, with true for every input.
        IndexedRecord ir = new IndexedRecord(value[0]);
        ir.setIndex(reader.readInt());
        value[0] = ir;
        return true;
    }

    @Override
    public void apply(Element2 target, BinaryWriter writer, PageCursor context) {
        IndexedRecord ir = TypeHelper.cast(target, IndexedRecord.class);
        // Writes exactly the int that accepts read.
        writer.writeInt(ir.getIndex());
    }
}
