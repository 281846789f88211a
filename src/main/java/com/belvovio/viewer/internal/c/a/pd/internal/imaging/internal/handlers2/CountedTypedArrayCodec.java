/*
 * Reads and writes a record body of a float scale, then a 32-bit point count, then that many
 * points. The points are delta points when flag11 is set, fixed points when only flag14 is set,
 * and plain points otherwise. decode builds a ScaledItemsObject from header[0], fills the scale
 * and checks the count before reading the points, then returns the object through header[0].
 * encode writes the scale, the array length and the points in that order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.DeltaPointCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.FixedPointCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.PointCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;
import com.belvovio.viewer.internal.pd.internal.objects.ScaledItemsObject;

public class CountedTypedArrayCodec extends BaseCodec {

    @Override
    public boolean decode(RecordHeader[] header, BinaryReader reader, ReadContext context) {
        ScaledItemsObject block = new ScaledItemsObject(header[0]);
        // The scale precedes the count in the body; encode writes them in the same order.
        block.setScale(reader.readFloat());
        int count = reader.readInt32();
        // A negative count, or one above the header's getOffset() value, throws
        // IllegalArgumentException before any point is read; for example, a count of 40 passes
        // when getOffset() is 64, but 65 fails.
        if (count < 0 || count > header[0].getOffset()) {
            throw new IllegalArgumentException("Point count does not fit the record data.");
        }
        // flag11 wins over flag14 when both are set; encode tests them in the same order so a
        // record round-trips in the form it was read in.
        if (block.isFlag11()) {
            block.setItems(DeltaPointCodec.readDeltaPoints(count, reader));
        } else if (block.isFlag14()) {
            block.setItems(FixedPointCodec.readFixedPoints(count, reader));
        } else {
            block.setItems(PointCodec.readPoints(count, reader));
        }
        header[0] = block;
        return true;
    }

    @Override
    public void encode(RecordHeader header, BinaryWriter writer, WriteContext context) {
        ScaledItemsObject block = TypeHelper.<ScaledItemsObject>castTo(header, ScaledItemsObject.class);
        writer.writeSingle(block.getScale());
        // Writing the array length keeps the stored count equal to the number of points written
        // after it.
        writer.writeInt32(block.getItems().length);
        if (block.isFlag11()) {
            DeltaPointCodec.writeDeltaPoints(block.getItems(), writer);
        } else if (block.isFlag14()) {
            FixedPointCodec.writeFixedPoints(block.getItems(), writer);
        } else {
            PointCodec.writePoints(block.getItems(), writer);
        }
    }
}
