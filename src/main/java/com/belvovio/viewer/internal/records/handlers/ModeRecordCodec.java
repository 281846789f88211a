/*
 * On input, reads one int into an OffsetRecord and puts that record into value[0]. On output,
 * apply writes nothing to the writer and instead sets the page cursor's index to 2, so its effect
 * when writing is a change of cursor state rather than payload bytes.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.OffsetRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;

/**
 * Handler that changes current state to state 2.
 */
public class ModeRecordCodec extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] value, InputStreamReader2 reader, RasterizationState context) {
        // The typed record wraps the element passed in through value[0]; the method returns true
        // for every input.
        OffsetRecord record = new OffsetRecord(value[0]);
        record.setOffset(reader.readInt());
        value[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 target, BinaryWriter writer, PageCursor context) {
        // The record and writer are not used here; only the shared cursor is changed.
        context.index = 2;
    }
}
