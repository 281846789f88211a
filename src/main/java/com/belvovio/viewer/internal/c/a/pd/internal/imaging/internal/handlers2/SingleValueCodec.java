/*
 * Handles a record whose body is one 32-bit integer. decode reads it into a SingleValueBlock built
 * from header[0] and returns the block through header[0]. encode casts the header back and writes
 * the value with writeInt32.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;
import com.belvovio.viewer.internal.pd.internal.objects.SingleValueBlock;

public class SingleValueCodec extends BaseCodec {

    @Override
    public boolean decode(RecordHeader[] header, BinaryReader reader, ReadContext context) {
        SingleValueBlock block = new SingleValueBlock(header[0]);
        // The value takes exactly four bytes of the body, and nothing else is read.
        block.setValue(reader.readInt32());
        header[0] = block;
        return true;
    }

    @Override
    public void encode(RecordHeader header, BinaryWriter writer, WriteContext context) {
        SingleValueBlock block = TypeHelper.<SingleValueBlock>castTo(header, SingleValueBlock.class);
        // writeInt32 mirrors the readInt32 in decode, so the stored value round-trips unchanged.
        writer.writeInt32(block.getValue());
    }
}
