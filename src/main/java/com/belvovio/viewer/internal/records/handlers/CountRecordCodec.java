/*
 * Reads and writes a one-int record, stored as the mode of a ModeRecord. accepts consumes one int
 * and replaces value[0] with the typed record; apply casts the element back and writes that int,
 * keeping read and write symmetric.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.ModeRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Reads record with a single int mode value.
 */

public class CountRecordCodec extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] value, InputStreamReader2 reader, RasterizationState context) {
        // The new record wraps the existing element in value[0], and storing it back is how the
        // caller receives the result.
        ModeRecord record = new ModeRecord(value[0]);
        record.setMode(reader.readInt());
        value[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 target, BinaryWriter writer, PageCursor context) {
        // Writes exactly the one int that accepts read.
        writer.writeInt(TypeHelper.cast(target, ModeRecord.class).getMode());
    }
}
