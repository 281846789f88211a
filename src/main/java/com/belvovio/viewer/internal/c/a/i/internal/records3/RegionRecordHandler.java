/*
 * Reads and writes a record whose body is one point, stored on an ExpressionField; IntPointCodec
 * does the encoding both ways, so its read and write formats must agree.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.ExpressionField;
import com.belvovio.viewer.internal.drawing3.internal.context.ReadContext;
import com.belvovio.viewer.internal.drawing3.internal.context.WriteContext;
import com.belvovio.viewer.internal.drawing3.internal.serialization.RecordReaderBase;
import com.belvovio.viewer.internal.binarywriter.IntPointCodec;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class RegionRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext context) {
        // The typed record replaces the generic one in records[0], and read returns true.
        ExpressionField record = new ExpressionField(records[0]);
        record.setPoint(IntPointCodec.readPoint(reader));
        records[0] = record;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter writer, WriteContext context) {
        // Expects an ExpressionField and writes its point with the same codec read uses.
        ExpressionField typedRecord = TypeHelper.cast(record, ExpressionField.class);
        IntPointCodec.writePoint(writer, typedRecord.getPoint());
    }
}
