/*
 * Fills a curve record with two coordinate pairs, read as X1, Y1, X2, Y2 in stream order. Each
 * value is sized by the decoder stride that the palette record sets.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.CurveRecord;
import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.Record;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;

/**
 * 曲线记录处理器
 */
public class CurveRecordHandler extends RecordHandler {

    @Override
    protected void decode(final BinaryReader reader, final CdrParser decoder, final Record record, final int length) {
        // A record of another type is ignored, and nothing is read from the stream.
        final CurveRecord curveRecord = TypeHelper.cast(record, CurveRecord.class);
        if (curveRecord == null) {
            return;
        }
        curveRecord.setX1(reader.readUnits(decoder.getStride()));
        curveRecord.setY1(reader.readUnits(decoder.getStride()));
        curveRecord.setX2(reader.readUnits(decoder.getStride()));
        curveRecord.setY2(reader.readUnits(decoder.getStride()));
    }
}
