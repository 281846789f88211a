/*
 * Reads and writes a record whose payload is one rectangle, held as the attributes of an
 * EmptyRecord. RectIo parses it in accepts and writes it in apply, so the layout is defined only
 * there.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.records3.RectIo;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.EmptyRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Handler code that reads a single rectangle attribute.
 */

public class PositionedRecordCodec extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] value, InputStreamReader2 reader, RasterizationState context) {
        EmptyRecord record = new EmptyRecord(value[0]);
        // The typed record wraps the element from value[0] and receives the parsed rectangle; it
        // then replaces value[0], and true is always returned.
        record.copyAttributesTo(RectIo.readRect(reader));
        value[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 val, BinaryWriter writer, PageCursor context) {
        EmptyRecord record = TypeHelper.cast(val, EmptyRecord.class);
        // Writes the same rectangle that accepts stored, so input and output have the same size.
        RectIo.writeRect(writer, record.getAttributes());
    }
}
