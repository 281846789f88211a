/*
 * Reads and writes a one-int record stored as the length of a LengthRecord. accepts reads one int
 * and replaces value[0] with the typed record; apply casts the element back and writes that int,
 * so the payload is one int in both directions.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.LengthRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Handler code that reads a single int length attribute.
 */

public class LongValueRecordCodec extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] value, InputStreamReader2 reader, RasterizationState context) {
        // The new record wraps the element already in value[0], and storing it back hands the
        // result to the caller; true is returned unconditionally.
        LengthRecord record = new LengthRecord(value[0]);
        record.setLength(reader.readInt());
        value[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 target, BinaryWriter writer, PageCursor context) {
        // Writes the single int that accepts read.
        LengthRecord record = TypeHelper.cast(target, LengthRecord.class);
        writer.writeInt(record.getLength());
    }
}
