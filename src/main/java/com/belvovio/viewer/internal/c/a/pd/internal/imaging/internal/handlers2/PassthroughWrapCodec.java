/*
 * Handles records that carry no body. decode only wraps header[0] in a BlockWrapper and reads
 * nothing, and encode writes nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.pd.internal.objects.BlockWrapper;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class PassthroughWrapCodec extends BaseCodec {

    @Override
    public boolean decode(RecordHeader[] header, BinaryReader reader, ReadContext context) {
        // No bytes are taken from the reader, so it stays where it was for whatever the caller
        // reads next; true still reports success.
        header[0] = new BlockWrapper(header[0]);
        return true;
    }

    @Override
    public void encode(RecordHeader header, BinaryWriter writer, WriteContext context) {
        // nothing to write
    }
}
