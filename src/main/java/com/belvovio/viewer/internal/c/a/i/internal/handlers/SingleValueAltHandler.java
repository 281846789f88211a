/*
 * Reads an AltIntValueRecord whose payload is a single int and writes that int back unchanged. The
 * record round-trips as 4 payload bytes, and no range is enforced on the value.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.records.ByteRecord;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.records.AltIntValueRecord;
import com.belvovio.viewer.internal.core.engine.drawing.internal.context.ReadContext;
import com.belvovio.viewer.internal.core.engine.drawing.internal.context.WriteContext;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class SingleValueAltHandler extends RecordHandler {
    @Override
    public boolean read(ByteRecord[] records, BinaryReader reader, ReadContext context) {
        // The typed record replaces the generic one in slot 0, which is where callers pick up the
        // result.
        AltIntValueRecord record = new AltIntValueRecord(records[0]);
        record.setIntValue(reader.readInt());
        records[0] = record;
        return true;
    }

    @Override
    public void process(ByteRecord record, BinaryWriter writer, WriteContext context) {
        // Casts to the typed record and writes its one int, the same 4 bytes read consumed.
        writer.writeInt(TypeHelper.castTo(record, AltIntValueRecord.class).getIntValue());
    }
}
