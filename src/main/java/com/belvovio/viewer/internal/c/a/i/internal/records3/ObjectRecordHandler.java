/*
 * Reads and writes a record whose body is one point, stored on a GreetingLineField; IntPointCodec
 * does the encoding both ways, so its read and write formats must agree.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.GreetingLineField;
import com.belvovio.viewer.internal.drawing3.internal.context.ReadContext;
import com.belvovio.viewer.internal.drawing3.internal.context.WriteContext;
import com.belvovio.viewer.internal.drawing3.internal.serialization.RecordReaderBase;
import com.belvovio.viewer.internal.binarywriter.IntPointCodec;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class ObjectRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext context) {
        // The typed record replaces the generic one in records[0], and read returns true.
        GreetingLineField record = new GreetingLineField(records[0]);
        record.setPoint(IntPointCodec.readPoint(reader));
        records[0] = record;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter writer, WriteContext context) {
        // Expects a GreetingLineField and writes its point with the same codec read uses.
        GreetingLineField typedRecord = TypeHelper.cast(record, GreetingLineField.class);
        IntPointCodec.writePoint(writer, typedRecord.getPoint());
    }
}
