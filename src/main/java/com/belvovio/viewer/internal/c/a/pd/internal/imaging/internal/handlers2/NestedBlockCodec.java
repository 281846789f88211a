/*
 * Handles a record whose body is a single matrix. decode reads the matrix with MatrixCodec into a
 * NestedBlock built from header[0] and returns the block through header[0]. encode casts the
 * header to NestedBlock and writes its matrix with MatrixCodec.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.MatrixCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.NestedBlock;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class NestedBlockCodec extends BaseCodec {

    @Override
    public boolean decode(RecordHeader[] header, BinaryReader reader, ReadContext context) {
        NestedBlock textEntryHeader = new NestedBlock(header[0]);
        // The matrix is the whole body, so decode reads nothing else from the reader.
        textEntryHeader.setMatrix(MatrixCodec.readMatrix(reader));
        header[0] = textEntryHeader;
        return true;
    }

    @Override
    public void encode(RecordHeader header, BinaryWriter writer, WriteContext context) {
        // The cast expects the same NestedBlock type that decode stored, and the matrix goes
        // through the same codec, so a decoded record writes back the bytes it was read from.
        MatrixCodec.writeMatrix(TypeHelper.<NestedBlock>castTo(header, NestedBlock.class).getMatrix(), writer);
    }
}
