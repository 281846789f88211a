/*
 * Reads and writes a FixedRecord whose whole payload is one 32-bit value. read builds the typed
 * record from records[0], sets the value and puts it back in that slot. write emits that value
 * with no other bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.FixedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;

public class FixedBlockHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        FixedRecord record = new FixedRecord(records[0]);
        record.setValue(reader.readInt32());
        records[0] = record;
        return true;
    }

    @Override
    public void write(MetafileRecordBase recordBase, BinaryWriter writer, WriteContext context) {
        writer.writeInt32(TypeHelper.cast(recordBase, FixedRecord.class).getValue());
    }
}
