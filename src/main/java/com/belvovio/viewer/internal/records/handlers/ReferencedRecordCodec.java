/*
 * Reads and writes a record whose one value is an RGB value, held as the sequence of a
 * SequenceRecord. ColorIo.readRgb parses it in accepts and ColorIo.writeRgb emits it in apply, so
 * both directions share ColorIo's layout.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.drawing.records3.ColorIo;
import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.SequenceRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Handler code that reads a single color value.
 */

public class ReferencedRecordCodec extends DefaultHandler {

    @Override
    public boolean accepts(Element2[] value, InputStreamReader2 reader, RasterizationState context) {
        // Wraps the element in value[0]; storing er back below gives the caller the typed record,
        // and true is returned for every input.
        SequenceRecord er = new SequenceRecord(value[0]);
        er.setSequence(ColorIo.readRgb(reader));
        value[0] = er;
        return true;
    }

    @Override
    public void apply(Element2 target, BinaryWriter writer, PageCursor context) {
        SequenceRecord er = TypeHelper.cast(target, SequenceRecord.class);
        // Writes the same value that accepts stored, through the matching ColorIo call.
        ColorIo.writeRgb(writer, er.getSequence());
    }
}
