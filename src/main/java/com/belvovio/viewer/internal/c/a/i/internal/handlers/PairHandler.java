/*
 * Reads an AltFloatPairRecord payload of two floats, first value then second, and writes them back
 * in the same order. The record therefore round-trips through 8 payload bytes, and neither value
 * is checked or changed.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.records.ByteRecord;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.records.AltFloatPairRecord;
import com.belvovio.viewer.internal.core.engine.drawing.internal.context.ReadContext;
import com.belvovio.viewer.internal.core.engine.drawing.internal.context.WriteContext;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class PairHandler extends RecordHandler {
    @Override
    public boolean read(ByteRecord[] records, BinaryReader reader, ReadContext context) {
        // Slot 0 holds the generic record on entry and the typed record on return, so callers take
        // the result from the array rather than from the return value.
        AltFloatPairRecord record = new AltFloatPairRecord(records[0]);
        record.setFirstValue(reader.readFloat());
        record.setSecondValue(reader.readFloat());
        records[0] = record;
        return true;
    }

    @Override
    public void process(ByteRecord record, BinaryWriter writer, WriteContext context) {
        // The record is cast to the pair type so that both values are written exactly in the order
        // read consumed them.
        AltFloatPairRecord pair = TypeHelper.castTo(record, AltFloatPairRecord.class);
        writer.writeFloat(pair.getFirstValue());
        writer.writeFloat(pair.getSecondValue());
    }
}
