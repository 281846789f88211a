/*
 * Reads and writes a record whose body is a single int held in a NumericField; read consumes four
 * bytes and write emits the same four, so the two stay in step.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.NumericField;
import com.belvovio.viewer.internal.drawing3.internal.context.ReadContext;
import com.belvovio.viewer.internal.drawing3.internal.context.WriteContext;
import com.belvovio.viewer.internal.drawing3.internal.serialization.RecordReaderBase;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class BrushRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext context) {
        // Wraps the generic record, stores the typed one back into records[0] and returns true.
        NumericField record = new NumericField(records[0]);
        record.setValue(reader.readInt());
        records[0] = record;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter writer, WriteContext context) {
        // Expects the NumericField type that read produces.
        NumericField typedRecord = TypeHelper.cast(record, NumericField.class);
        writer.writeInt(typedRecord.getValue());
    }
}
