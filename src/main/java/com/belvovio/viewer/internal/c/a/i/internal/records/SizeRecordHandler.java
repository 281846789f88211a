/*
 * Reads a SizeRecord's width and height in units at the parser stride after a 4-byte gap. The unit
 * is not read from the stream but copied from the parser's releaseResources() object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.Record;
import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.SizeRecord;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;

public class SizeRecordHandler extends RecordHandler {
    @Override
    protected void decode(BinaryReader reader, CdrParser parser, Record unknownRecord, int dataSize) {
        SizeRecord record = TypeHelper.cast(unknownRecord, SizeRecord.class);
        if (record == null) {
            return;
        }
        // The 4-byte gap precedes the dimensions with no version check, unlike the other handlers.
        reader.getStream().seek(4, 1);
        record.setWidth(reader.readUnits(parser.getStride()));
        record.setHeight(reader.readUnits(parser.getStride()));
        record.setUnit(parser.releaseResources().getUnit());
    }
}
