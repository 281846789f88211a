/*
 * Reads and writes four ints held in a RectRecord as x, y, width and height. apply writes the
 * fields in the order accepts reads them, so the two methods must change together. The values are
 * copied as they are, with no check on sign or size.
 */
package com.belvovio.viewer.internal.records.handlers;

import com.belvovio.viewer.internal.lib.graphics.drawing.formats.handlers.DefaultHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.binary.Element2;
import com.belvovio.viewer.internal.drawing.binary.RectRecord;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Handler that reads four int attributes.
 */

public class QuadIntRecordCodec extends DefaultHandler {
    @Override
    public boolean accepts(Element2[] value, InputStreamReader2 reader, RasterizationState context) {
        RectRecord record = new RectRecord(value[0]);
        // Stream order is x, y, width, height; for the ints 10, 20, 30, 40 the record is at (10,
        // 20) with width 30 and height 40.
        record.setX(reader.readInt());
        record.setY(reader.readInt());
        record.setWidth(reader.readInt());
        record.setHeight(reader.readInt());
        value[0] = record;
        return true;
    }

    @Override
    public void apply(Element2 target, BinaryWriter writer, PageCursor context) {
        RectRecord record = TypeHelper.cast(target, RectRecord.class);
        // Mirrors the read order in accepts.
        writer.writeInt(record.getX());
        writer.writeInt(record.getY());
        writer.writeInt(record.getWidth());
        writer.writeInt(record.getHeight());
    }
}
