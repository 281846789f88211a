/*
 * Reads and writes a record whose body is one int held in a FieldFormatter; the single four-byte
 * value is the whole layout in both directions.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.FieldFormatter;
import com.belvovio.viewer.internal.drawing3.internal.context.ReadContext;
import com.belvovio.viewer.internal.drawing3.internal.context.WriteContext;
import com.belvovio.viewer.internal.drawing3.internal.serialization.RecordReaderBase;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class FontRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext context) {
        // The typed record replaces the generic one in records[0], and read returns true.
        FieldFormatter record = new FieldFormatter(records[0]);
        record.setValue(reader.readInt());
        records[0] = record;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter writer, WriteContext context) {
        // Expects the FieldFormatter type that read produces.
        FieldFormatter typedRecord = TypeHelper.cast(record, FieldFormatter.class);
        writer.writeInt(typedRecord.getValue());
    }
}
