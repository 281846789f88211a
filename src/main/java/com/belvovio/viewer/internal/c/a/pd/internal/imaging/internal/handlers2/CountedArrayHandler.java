/*
 * Reads and writes a record body made of a 32-bit count followed by that many rectangles. The
 * record's isFlag15 flag picks between the fixed rectangle form and the plain rectangle form.
 * decode wraps the incoming header in a PropertyRecordE, fills it from the stream and puts it back
 * in the array's first slot. encode writes the same layout back, so the two methods must keep the
 * same field order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.FixedRectangleCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.RectangleCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.PropertyRecordE;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class CountedArrayHandler extends BaseCodec {
    @Override
    public boolean decode(RecordHeader[] recordArray, BinaryReader source, ReadContext context) {
        final PropertyRecordE value = new PropertyRecordE(recordArray[0]);
        final int count = source.readInt32();
        // Nothing except the count has been read at this point, so the rectangle form comes from
        // what the header-based record already holds and not from the stream.
        if (value.isFlag15()) {
            value.setRectangles(FixedRectangleCodec.readFixedRectangles(count, source));
        } else {
            value.setRectangles(RectangleCodec.readRectangles(count, source));
        }

        // Putting the typed record into slot zero is how the caller receives the result in place
        // of the bare header; returning true reports that decoding succeeded.
        recordArray[0] = value;
        return true;
    }

    @Override
    public void encode(RecordHeader record, BinaryWriter writer, WriteContext context) {
        final PropertyRecordE value = TypeHelper.cast(record, PropertyRecordE.class);
        // The count is written from the array length, so it matches the number of rectangles that
        // follow instead of relying on a separately stored value.
        writer.writeInt32(value.getRectangles().length);
        if (value.isFlag15()) {
            FixedRectangleCodec.writeFixedRectangles(value.getRectangles(), writer);
        } else {
            RectangleCodec.writeRectangles(value.getRectangles(), writer);
        }
    }
}
