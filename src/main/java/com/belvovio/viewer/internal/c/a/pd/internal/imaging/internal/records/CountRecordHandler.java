/*
 * Reads and writes one 32-bit integer that becomes the index of an IndexedSegment built from the
 * caller's generic record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.IndexedSegment;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

public class CountRecordHandler extends BlockHandler {
    /**
     * Replaces meta[0] with an IndexedSegment whose index is the next int32 from the reader. The
     * array works as an in/out slot, and the method always returns true.
     */
    @Override
    public boolean read(MetaRecord[] meta, BinaryReader reader, ReadContext ctx){
        IndexedSegment seg = new IndexedSegment(meta[0]);
        seg.index(reader.readInt32());
        meta[0] = seg;
        return true;
    }

    /**
     * Writes the index as one int32, the same four bytes read consumes, so the field round-trips.
     */
    @Override
    public void write(MetaRecord meta, BinaryWriter writer, WriteContext ctx){
        IndexedSegment seg = TypeHelper.cast(meta, IndexedSegment.class);
        writer.writeInt32(seg.index());
    }
}
