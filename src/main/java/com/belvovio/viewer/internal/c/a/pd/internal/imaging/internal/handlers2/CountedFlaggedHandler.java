/*
 * Reads and writes a FlagsObjectWithFontArray body: a 32-bit state word, then a 32-bit count, then
 * that many rectangles. isFlag14 selects the fixed or the plain rectangle codec. decode builds the
 * typed record from the header and stores it in the first array slot. encode emits the fields in
 * the same order, so a record read here can be written back with the same layout.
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
import com.belvovio.viewer.internal.pd.internal.objects.FlagsObjectWithFontArray;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class CountedFlaggedHandler extends BaseCodec {
    @Override
    public boolean decode(RecordHeader[] recordArray, BinaryReader source, ReadContext context) {
        final FlagsObjectWithFontArray value = new FlagsObjectWithFontArray(recordArray[0]);
        // The state word comes before the count in the stream, so it must be read first; swapping
        // these two reads would misread both values.
        value.setState(source.readInt32());
        final int count = source.readInt32();
        // isFlag14 is checked only after setState has run, so keep this order if the flag depends
        // on the state.
        if (value.isFlag14()) {
            value.setItems(FixedRectangleCodec.readFixedRectangles(count, source));
        } else {
            value.setItems(RectangleCodec.readRectangles(count, source));
        }
        // The decoded record replaces the header in slot zero, which is how the result goes back
        // to the caller.
        recordArray[0] = value;
        return true;
    }

    @Override
    public void encode(RecordHeader record, BinaryWriter writer, WriteContext context) {
        final FlagsObjectWithFontArray value = TypeHelper.cast(record, FlagsObjectWithFontArray.class);
        writer.writeInt32(value.getState());
        // Writing the items array length as the count keeps the count consistent with the
        // rectangles that follow.
        writer.writeInt32(value.getItems().length);
        if (value.isFlag14()) {
            FixedRectangleCodec.writeFixedRectangles(value.getItems(), writer);
        } else {
            RectangleCodec.writeRectangles(value.getItems(), writer);
        }
    }
}
