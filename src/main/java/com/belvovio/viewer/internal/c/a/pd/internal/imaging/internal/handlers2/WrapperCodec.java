/*
 * Handles a record whose body is a single matrix. decode reads the matrix with MatrixCodec into a
 * WrappedBlock made from header[0] and returns the block through header[0]. encode casts the
 * header to WrappedBlock and writes its matrix back with MatrixCodec.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.MatrixCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;
import com.belvovio.viewer.internal.pd.internal.objects.WrappedBlock;

public class WrapperCodec extends BaseCodec {

    @Override
    public boolean decode(RecordHeader[] header, BinaryReader reader, ReadContext context) {
        WrappedBlock block = new WrappedBlock(header[0]);
        // The matrix is the whole body, so decode reads nothing more from the reader.
        block.setMatrix(MatrixCodec.readMatrix(reader));
        header[0] = block;
        return true;
    }

    @Override
    public void encode(RecordHeader header, BinaryWriter writer, WriteContext context) {
        // The cast expects the WrappedBlock type that decode stored, and the same codec writes the
        // matrix, so a decoded record writes back in the layout it was read in.
        MatrixCodec.writeMatrix(TypeHelper.<WrappedBlock>castTo(header, WrappedBlock.class).getMatrix(), writer);
    }
}
