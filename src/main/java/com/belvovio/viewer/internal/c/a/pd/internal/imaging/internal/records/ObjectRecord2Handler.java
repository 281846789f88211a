/*
 * Reads and writes a record whose body is one 32-bit object id. read wraps the caller's record in
 * an ObjectRecord2 and swaps it into the slot, and write emits the id.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ObjectRecord2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;

public class ObjectRecord2Handler extends BlockHandler {
    @Override
    public boolean read(MetaRecord[] parentRecord, BinaryReader reader, ReadContext context) {
        ObjectRecord2 record = new ObjectRecord2(parentRecord[0]);
        record.setObjectId(reader.readInt32());
        parentRecord[0] = record;
        return true;
    }

    @Override
    public void write(MetaRecord record, BinaryWriter writer, WriteContext context) {
        // Any other record class is wrapped in a new ObjectRecord2 rather than rejected, so write
        // emits the id that constructor yields.
        ObjectRecord2 objectRecord2 = record instanceof ObjectRecord2
                ? (ObjectRecord2) record : new ObjectRecord2(record);
        writer.writeInt32(objectRecord2.getObjectId());
    }
}
