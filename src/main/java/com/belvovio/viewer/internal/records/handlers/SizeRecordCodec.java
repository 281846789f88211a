/*
 * Reads and writes a one-int record kept as the width of a WidthRecord. accepts reads one int and
 * replaces value[0] with the typed record; apply casts it back and writes that int, so the payload
 * is one int each way.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.WidthRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Handler code that reads a single int attribute.
 */

public class SizeRecordCodec extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] value, InputStreamReader2 reader, RasterizationState context) {
        // Built from the element the caller passed in value[0], which is overwritten below with
        // the result.
        WidthRecord record = new WidthRecord(value[0]);
        record.setWidth(reader.readInt());
        value[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 target, BinaryWriter writer, PageCursor context) {
        // Writes back the single int read in accepts.
        writer.writeInt(TypeHelper.cast(target, WidthRecord.class).getWidth());
    }
}
