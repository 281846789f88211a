/*
 * Converts a generic record to and from a TransformState whose only payload is one rectangle. The
 * rectangle's byte layout is left to RectangleSerializer in both directions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;

public class LinkedRecordHandler extends BlockHandler {
    /**
     * Replaces meta[0] with a TransformState built from it, holding the rectangle read at the
     * current stream position. Always returns true.
     */
    @Override
    public boolean read(MetaRecord[] meta, BinaryReader reader, ReadContext ctx){
        TransformState state = new TransformState(meta[0]);
        state.rectangle(RectangleSerializer.readRectangle(reader));
        meta[0] = state;
        return true;
    }

    /**
     * Writes the rectangle through the same serializer that read uses, so the layout stays
     * symmetric as long as both RectangleSerializer methods agree.
     */
    @Override
    public void write(MetaRecord meta, BinaryWriter writer, WriteContext ctx){
        TransformState state = TypeHelper.cast(meta, TransformState.class);
        RectangleSerializer.writeRectangle(writer, state.rectangle());
    }
}
