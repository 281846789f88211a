/*
 * Reads and writes a record of a 32-bit object id followed by a payload handled by
 * PayloadSerializer. read wraps the caller's record in an ObjectRecord, sets both fields and puts
 * it in the slot, and write emits them in the same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ObjectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.PayloadSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

public class ObjectRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetaRecord[] parentRecord, BinaryReader reader, ReadContext context) {
        ObjectRecord record = new ObjectRecord(parentRecord[0]);
        record.setObjectId(reader.readInt32());
        // The payload starts right after the id, so read and write must both keep the id first for
        // the bytes to match.
        record.setPayload(PayloadSerializer.read(reader));
        parentRecord[0] = record;
        return true;
    }

    @Override
    public void write(MetaRecord record, BinaryWriter writer, WriteContext context) {
        // Unlike the handlers that wrap a record of another class, this one relies on
        // TypeHelper.cast to deal with a record that is not an ObjectRecord.
        ObjectRecord objectRecord = TypeHelper.cast(record, ObjectRecord.class);
        writer.writeInt32(objectRecord.getObjectId());
        PayloadSerializer.write(writer, objectRecord.getPayload());
    }
}
