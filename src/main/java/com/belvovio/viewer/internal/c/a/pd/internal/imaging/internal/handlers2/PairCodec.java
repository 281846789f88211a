/*
 * Handles a record whose body is two floats. decode reads them into a PairBlock built from
 * header[0] and returns the block through header[0]. encode casts the header to PairBlock and
 * writes the two values back as singles.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.PairBlock;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class PairCodec extends BaseCodec {

    @Override
    public boolean decode(RecordHeader[] header, BinaryReader reader, ReadContext context) {
        PairBlock block = new PairBlock(header[0]);
        // First is read before second; encode writes them in the same order, so swapping either
        // side would exchange the two values.
        block.setFirst(reader.readFloat());
        block.setSecond(reader.readFloat());
        header[0] = block;
        return true;
    }

    @Override
    public void encode(RecordHeader header, BinaryWriter writer, WriteContext context) {
        PairBlock block = TypeHelper.<PairBlock>castTo(header, PairBlock.class);
        // The floats are written with writeSingle, mirroring the readFloat calls in decode.
        writer.writeSingle(block.getFirst());
        writer.writeSingle(block.getSecond());
    }
}
