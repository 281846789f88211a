/*
 * Maps a single 32-bit integer payload to and from the value of a SingleRecord built from the
 * caller's generic record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SingleRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

public class SingleRecordHandler extends BlockHandler {
    /**
     * Builds a SingleRecord from meta[0], sets value from the next int32, and hands the typed
     * record back through slot 0. Always returns true.
     */
    @Override
    public boolean read(MetaRecord[] meta, BinaryReader reader, ReadContext ctx){
        SingleRecord rec = new SingleRecord(meta[0]);
        rec.value(reader.readInt32());
        meta[0] = rec;
        return true;
    }

    /**
     * Writes value as one int32, exactly the layout that read expects, so the payload round-trips.
     */
    @Override
    public void write(MetaRecord meta, BinaryWriter writer, WriteContext ctx){
        SingleRecord rec = TypeHelper.cast(meta, SingleRecord.class);
        writer.writeInt32(rec.value());
    }
}
