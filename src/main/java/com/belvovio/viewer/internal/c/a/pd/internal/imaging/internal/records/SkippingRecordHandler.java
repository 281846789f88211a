/*
 * Passes over a record's body without decoding it: read advances the stream to the record's end
 * and leaves records[0] as it was, and write emits no bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;

/**
 * Skip handler.
 */
public class SkippingRecordHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        int headerSize = 8;
        // getSize counts the 8-byte header that has already been consumed, so a size of 40 skips
        // 32 bytes.
        long size = (long) records[0].getSize() - headerSize;
        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() + (int) size);
        return true;
    }

    @Override
    public void write(MetafileRecordBase metaRecord, BinaryWriter writer, WriteContext context) {
        // The only effect of writing is this change to the shared context's mode.
        context.mode = 2;
    }
}
