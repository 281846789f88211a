/*
 * Handles a record whose body is two rectangles followed by a 32-bit tag. decode reads them into a
 * BoundsRecord built from header[0] and returns it through header[0]. encode writes the same three
 * fields in the same order using the same rectangle codec.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.RectangleCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.BoundsRecord;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class TripleCodec extends BaseCodec {

    @Override
    public boolean decode(RecordHeader[] header, BinaryReader reader, ReadContext context) {
        BoundsRecord block = new BoundsRecord(header[0]);
        // Both rectangles use the plain rectangle codec with no flag check, so their layout never
        // varies between records.
        block.setBoundsA(RectangleCodec.readRectangle(reader));
        block.setBoundsB(RectangleCodec.readRectangle(reader));
        // The tag comes after both rectangles; reading it earlier would shift every field.
        block.setTag(reader.readInt32());
        header[0] = block;
        return true;
    }

    @Override
    public void encode(RecordHeader header, BinaryWriter writer, WriteContext context) {
        BoundsRecord block = TypeHelper.<BoundsRecord>castTo(header, BoundsRecord.class);
        // The write order of bounds A, bounds B and then the tag must match decode exactly.
        RectangleCodec.writeRectangle(block.getBoundsA(), writer);
        RectangleCodec.writeRectangle(block.getBoundsB(), writer);
        writer.writeInt32(block.getTag());
    }
}
