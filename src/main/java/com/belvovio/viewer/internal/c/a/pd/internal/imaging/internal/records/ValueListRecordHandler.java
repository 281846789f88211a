/*
 * Maps a single 32-bit integer payload to and from the value of an ImageStream built from the
 * caller's generic record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ImageStream;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

public class ValueListRecordHandler extends BlockHandler {
    /**
     * Builds an ImageStream from meta[0], sets value from the next int32, and places the typed
     * record back in slot 0. Always returns true.
     */
    @Override
    public boolean read(MetaRecord[] meta, BinaryReader reader, ReadContext ctx){
        ImageStream stream = new ImageStream(meta[0]);
        stream.value(reader.readInt32());
        meta[0] = stream;
        return true;
    }

    /**
     * Emits value as one int32, matching the layout that read consumes so the payload round-trips.
     */
    @Override
    public void write(MetaRecord meta, BinaryWriter writer, WriteContext ctx){
        ImageStream stream = TypeHelper.cast(meta, ImageStream.class);
        writer.writeInt32(stream.value());
    }
}
