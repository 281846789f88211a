/*
 * Reads and writes a record whose whole body is one payload, stored on a LayoutContext2;
 * RecordStreamHelper decides the payload format in both directions.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.drawing3.model.metafiles.emf.records.LayoutContext2;
import com.belvovio.viewer.internal.drawing3.internal.context.ReadContext;
import com.belvovio.viewer.internal.drawing3.internal.context.WriteContext;
import com.belvovio.viewer.internal.drawing3.internal.serialization.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.records4.RecordStreamHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class PointRecordHandler extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext context) {
        // The typed record replaces the generic one in records[0], and read returns true.
        LayoutContext2 record = new LayoutContext2(records[0]);
        record.setPayload(RecordStreamHelper.readPayload(reader));
        records[0] = record;
        return true;
    }

    @Override
    public void write(Box record, BinaryWriter writer, WriteContext context) {
        // Expects a LayoutContext2 and writes its payload with the same helper read uses, so a
        // round trip gives back the same bytes.
        LayoutContext2 typedRecord = TypeHelper.cast(record, LayoutContext2.class);
        RecordStreamHelper.writePayload(writer, typedRecord.getPayload());
    }
}
