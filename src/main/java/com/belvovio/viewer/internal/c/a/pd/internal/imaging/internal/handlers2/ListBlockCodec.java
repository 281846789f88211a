/*
 * Handles a record whose body is a single integer. decode reads it with IntCodec into a ListBlock
 * made from header[0] and returns the block through header[0]. encode casts the header back to
 * ListBlock and writes the value with IntCodec.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.IntCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.ListBlock;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class ListBlockCodec extends BaseCodec {

    @Override
    public boolean decode(RecordHeader[] header, BinaryReader reader, ReadContext context) {
        ListBlock block = new ListBlock(header[0]);
        // Both directions use IntCodec, so the byte layout of the value is defined in one place
        // and the two sides stay in step.
        block.setValue(IntCodec.readInt(reader));
        // The caller receives the typed block through header[0]; true reports that the body was
        // decoded.
        header[0] = block;
        return true;
    }

    @Override
    public void encode(RecordHeader header, BinaryWriter writer, WriteContext context) {
        ListBlock block = TypeHelper.<ListBlock>castTo(header, ListBlock.class);
        IntCodec.writeInt(block.getValue(), writer);
    }
}
