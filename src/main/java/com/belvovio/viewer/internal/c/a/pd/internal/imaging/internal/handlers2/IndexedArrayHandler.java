/*
 * Reads and writes an ArrayFlagsObject body: a 32-bit state word, a 32-bit point count, then that
 * many points. isFlag14 selects the fixed or the plain point codec. Before reading any points,
 * decode checks the count against the header's offset value. encode writes the state, the count
 * taken from the items length, and then the points in the matching form.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.FixedPointCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.PointCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.ArrayFlagsObject;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class IndexedArrayHandler extends BaseCodec {
    @Override
    public boolean decode(RecordHeader[] recordArray, BinaryReader source, ReadContext context) {
        final ArrayFlagsObject value = new ArrayFlagsObject(recordArray[0]);
        value.setState(source.readInt32());
        final int count = source.readInt32();
        // Negative counts, and counts larger than the header's getOffset value, are rejected
        // before any point is read. For example, with an offset of 40 a count of 5 passes and a
        // count of 50 throws IllegalArgumentException, so nothing is stored in the array.
        if (count < 0 || count > recordArray[0].getOffset()) {
            throw new IllegalArgumentException("Point count does not fit the record data.");
        }

        // State and count are already read, so this flag check is the last step before the point
        // codec consumes the rest of the body.
        if (value.isFlag14()) {
            value.setItems(FixedPointCodec.readFixedPoints(count, source));
        } else {
            value.setItems(PointCodec.readPoints(count, source));
        }
        recordArray[0] = value;
        return true;
    }

    @Override
    public void encode(RecordHeader record, BinaryWriter writer, WriteContext context) {
        final ArrayFlagsObject value = TypeHelper.cast(record, ArrayFlagsObject.class);
        writer.writeInt32(value.getState());
        // The count comes from the items length, so it agrees with the number of points written
        // next.
        writer.writeInt32(value.getItems().length);
        if (value.isFlag14()) {
            FixedPointCodec.writeFixedPoints(value.getItems(), writer);
        } else {
            PointCodec.writePoints(value.getItems(), writer);
        }
    }
}
