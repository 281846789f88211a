/*
 * Reads and writes a record whose payload is a single int, held as the flag of a FlagRecord.
 * accepts wraps value[0] in the typed record and fills it from the stream, and apply writes that
 * same int back.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.FlagRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Handler code that reads a single int flag.
 */

public class IntValueRecordCodec extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] value, InputStreamReader2 reader, RasterizationState context) {
        // value[0] is replaced by the typed record so the caller sees the decoded flag; the method
        // always returns true.
        FlagRecord record = new FlagRecord(value[0]);
        record.setFlag(reader.readInt());
        value[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 target, BinaryWriter writer, PageCursor context) {
        // The cast expects the FlagRecord produced by accepts.
        FlagRecord record = TypeHelper.cast(target, FlagRecord.class);
        writer.writeInt(record.getFlag());
    }
}
