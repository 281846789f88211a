/*
 * Reads and writes a record whose body is two ints, kept as the first and second value of a
 * TextField; write emits them in the same order read consumes them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.TextField;
import com.belvovio.viewer.internal.drawing3.internal.context.ReadContext;
import com.belvovio.viewer.internal.drawing3.internal.context.WriteContext;
import com.belvovio.viewer.internal.drawing3.internal.serialization.RecordReaderBase;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class ClipRecordHandler2 extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext context) {
        // The typed record replaces the generic one in records[0], and read returns true.
        TextField record = new TextField(records[0]);
        record.setFirstValue(reader.readInt());
        record.setSecondValue(reader.readInt());
        records[0] = record;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter writer, WriteContext context) {
        // Expects a TextField; swapping these two writes would exchange the values on the next
        // read.
        TextField typedRecord = TypeHelper.cast(record, TextField.class);
        writer.writeInt(typedRecord.getFirstValue());
        writer.writeInt(typedRecord.getSecondValue());
    }
}
