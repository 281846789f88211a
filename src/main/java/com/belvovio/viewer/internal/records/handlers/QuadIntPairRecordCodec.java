/*
 * Reads and writes four ints held in a QuadRecord as startX, startY, endX and endY. The order is
 * fixed, and apply writes the fields in the same sequence that accepts reads them. Changing either
 * method alone would shift every field by one on a round trip.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.QuadRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Handler that reads four int attributes.
 */

public class QuadIntPairRecordCodec extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] value, InputStreamReader2 reader, RasterizationState context) {
        QuadRecord record = new QuadRecord(value[0]);
        // Stream order is startX, startY, endX, endY; for the ints 1, 2, 3, 4 the record gets
        // start (1, 2) and end (3, 4).
        record.setStartX(reader.readInt());
        record.setStartY(reader.readInt());
        record.setEndX(reader.readInt());
        record.setEndY(reader.readInt());
        value[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 target, BinaryWriter writer, PageCursor context) {
        QuadRecord record = TypeHelper.cast(target, QuadRecord.class);
        // Same order as the reads in accepts, so reading this output back yields the same four
        // values.
        writer.writeInt(record.getStartX());
        writer.writeInt(record.getStartY());
        writer.writeInt(record.getEndX());
        writer.writeInt(record.getEndY());
    }
}
