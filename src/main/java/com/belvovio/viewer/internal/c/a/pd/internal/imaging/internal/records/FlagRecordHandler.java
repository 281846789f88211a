/*
 * Converts a generic record to and from a FlagRecord whose only payload is one 32-bit flag value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.FlagRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

public class FlagRecordHandler extends BlockHandler {
    /**
     * Builds a FlagRecord from meta[0], reads the flag as an int32, and stores the typed record
     * back in slot 0 for the caller. Always reports success.
     */
    @Override
    public boolean read(MetaRecord[] meta, BinaryReader reader, ReadContext ctx){
        FlagRecord rec = new FlagRecord(meta[0]);
        rec.flag(reader.readInt32());
        meta[0] = rec;
        return true;
    }

    /**
     * Writes the flag as one int32, the exact layout that read consumes.
     */
    @Override
    public void write(MetaRecord meta, BinaryWriter writer, WriteContext ctx){
        FlagRecord rec = TypeHelper.cast(meta, FlagRecord.class);
        writer.writeInt32(rec.flag());
    }
}
