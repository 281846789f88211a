/*
 * Decodes and encodes a record body of two floats followed by one rectangle. The header's flag14
 * picks the rectangle form: the fixed rectangle codec when it is set, the plain rectangle codec
 * when it is not. decode builds a SpacedHeaderObject from header[0], fills it from the reader and
 * hands it back through header[0]. encode casts the header to that type and writes the same fields
 * in the same order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.FixedRectangleCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.RectangleCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;
import com.belvovio.viewer.internal.pd.internal.objects.SpacedHeaderObject;

public class ConditionalRectangleCodec extends BaseCodec {

    @Override
    public boolean decode(RecordHeader[] header, BinaryReader reader, ReadContext context) {
        // The block is built from header[0] before any body bytes are read, and flag14 is then
        // tested on it.
        SpacedHeaderObject block = new SpacedHeaderObject(header[0]);
        // The two floats come first, in this order; encode writes them in the same order, so
        // swapping either side would misalign the rectangle that follows.
        block.setSpacingA(reader.readFloat());
        block.setSpacingB(reader.readFloat());
        // the flag selects the rectangle encoding
        RectangleF2 matrix;
        if (block.isFlag14()) {
            matrix = FixedRectangleCodec.readFixedRectangle(reader);
        } else {
            matrix = RectangleCodec.readRectangle(reader);
        }
        block.setMatrix(matrix);
        // Storing the typed block into header[0] is how the result reaches the caller; true
        // reports that the body was decoded.
        header[0] = block;
        return true;
    }

    @Override
    public void encode(RecordHeader header, BinaryWriter writer, WriteContext context) {
        SpacedHeaderObject block = TypeHelper.<SpacedHeaderObject>castTo(header, SpacedHeaderObject.class);
        writer.writeSingle(block.getSpacingA());
        writer.writeSingle(block.getSpacingB());

        // This must test the same flag as decode; a rectangle written in one form and read in the
        // other would be misread.
        if (block.isFlag14()) {
            FixedRectangleCodec.writeFixedRectangle(block.getMatrix(), writer);
        } else {
            RectangleCodec.writeRectangle(block.getMatrix(), writer);
        }
    }
}
