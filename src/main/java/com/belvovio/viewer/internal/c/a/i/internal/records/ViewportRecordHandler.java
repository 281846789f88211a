/*
 * Reads a viewport record's width, height, x offset and y offset as stride-sized units, then a
 * clip flag.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.Record;
import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.ViewportRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;

/**
 * 视口记录处理器
 */
public class ViewportRecordHandler extends RecordHandler {

    @Override
    protected void decode(final BinaryReader reader, final CdrParser decoder, final Record record, final int length) {
        // A record of another type is left untouched, and nothing is consumed from the stream.
        final ViewportRecord viewportRecord = TypeHelper.cast(record, ViewportRecord.class);
        if (viewportRecord == null) {
            return;
        }
        viewportRecord.setWidth(reader.readUnits(decoder.getStride()));
        viewportRecord.setHeight(reader.readUnits(decoder.getStride()));
        viewportRecord.setOffsetX(reader.readUnits(decoder.getStride()));
        viewportRecord.setOffsetY(reader.readUnits(decoder.getStride()));
        // The flag uses the stride-sized integer read, and any non-zero value counts as clipped.
        viewportRecord.setClipped(0 != reader.readSizedIntAlt(decoder.getStride()));
    }
}
