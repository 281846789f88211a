/*
 * Fills a fill record with the document's current fill id and one point read from the stream.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.FillRecord;
import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.model.Record;
import com.belvovio.viewer.internal.imaging.core.engine.formats.cdr.types.CdrPoint;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;

/**
 * 填充记录处理器
 */
public class FillRecordHandler extends RecordHandler {

    @Override
    protected void decode(final BinaryReader reader, final CdrParser decoder, final Record record, final int length) {
        final FillRecord fillRecord = TypeHelper.cast(record, FillRecord.class);
        if (fillRecord == null) {
            return;
        }
        // The id comes from the document, not the stream, so this record takes whatever fill id
        // the document holds at this moment.
        fillRecord.setFillId(decoder.getDocument().getFillId());
        // Java evaluates constructor arguments left to right, so the first value read becomes x.
        fillRecord.setPoint(new CdrPoint(
            reader.readUnits(decoder.getStride()),
            reader.readUnits(decoder.getStride())
        ));
    }
}
