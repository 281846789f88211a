/*
 * Converts a generic record to and from a NamedRecord whose payload is a name. NameCodec decides
 * how that name is encoded on the stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.NamedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.naming.NameCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

public class NamedRecordHandler extends BlockHandler {
    /**
     * Builds a NamedRecord from meta[0], sets its name from NameCodec.readName, and puts the typed
     * record back in slot 0. Success is always reported.
     */
    @Override
    public boolean read(MetaRecord[] meta, BinaryReader reader, ReadContext ctx){
        NamedRecord rec = new NamedRecord(meta[0]);
        rec.name(NameCodec.readName(reader));
        meta[0] = rec;
        return true;
    }

    /**
     * Delegates to NameCodec.writeName so the bytes match what readName consumes.
     */
    @Override
    public void write(MetaRecord meta, BinaryWriter writer, WriteContext ctx){
        NamedRecord rec = TypeHelper.cast(meta, NamedRecord.class);
        NameCodec.writeName(writer, rec.name());
    }
}
