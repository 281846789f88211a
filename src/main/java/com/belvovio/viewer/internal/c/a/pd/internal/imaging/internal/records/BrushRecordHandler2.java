/*
 * Decodes a brush through BrushCodec into a BrushRecord that wraps the incoming record, and writes
 * no bytes back.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.BrushRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.BrushCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;

/**
 * Reads a brush record.
 */
public class BrushRecordHandler2 extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] stack, BinaryReader reader, ReadContext context) {
        // The new BrushRecord wraps the original stack[0] and replaces it once the brush is
        // decoded; read always returns true.
        BrushRecord entry = new BrushRecord(stack[0]);
        entry.setBrush(BrushCodec.read(reader));
        stack[0] = entry;
        return true;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        // No bytes are emitted; the only effect is setting mode 2 on the shared write context.
        context.mode = 2;
    }
}
