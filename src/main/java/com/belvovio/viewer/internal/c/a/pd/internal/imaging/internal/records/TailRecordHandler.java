/*
 * Maps a single 32-bit integer payload to and from the value of a TailRecord built from the
 * caller's generic record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.TailRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

public class TailRecordHandler extends BlockHandler {
    /**
     * Replaces meta[0] with a TailRecord whose value is the next int32. The array serves as an
     * in/out slot, and the method always reports success.
     */
    @Override
    public boolean read(MetaRecord[] meta, BinaryReader reader, ReadContext ctx){
        TailRecord record = new TailRecord(meta[0]);
        record.value(reader.readInt32());
        meta[0] = record;
        return true;
    }

    /**
     * Writes value as one int32, the same four bytes that read consumes, so the record
     * round-trips.
     */
    @Override
    public void write(MetaRecord meta, BinaryWriter writer, WriteContext ctx){
        TailRecord record = TypeHelper.cast(meta, TailRecord.class);
        writer.writeInt32(record.value());
    }
}
