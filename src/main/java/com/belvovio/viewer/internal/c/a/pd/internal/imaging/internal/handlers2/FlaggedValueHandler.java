/*
 * Reads and writes a PropertyRecordB body: a 32-bit index followed by one rectangle. isFixed
 * decides whether the rectangle uses the fixed or the plain codec. decode builds the typed record
 * from the header, fills it and puts it in the first array slot. encode writes the index and the
 * rectangle in the same order, so both methods must stay in step.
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
import com.belvovio.viewer.internal.pd.internal.objects.PropertyRecordB;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class FlaggedValueHandler extends BaseCodec {
    @Override
    public boolean decode(RecordHeader[] recordArray, BinaryReader source, ReadContext context) {
        final PropertyRecordB value = new PropertyRecordB(recordArray[0]);
        value.setIndex(source.readInt32());
        // Only the index has been read before this check, so the rectangle form is decided by
        // isFixed on the new record rather than by the stream.
        if (value.isFixed()) {
            value.setRectangle(FixedRectangleCodec.readFixedRectangle(source));
        } else {
            value.setRectangle(RectangleCodec.readRectangle(source));
        }
        // Slot zero receives the decoded record so the caller gets it in place of the header.
        recordArray[0] = value;
        return true;
    }

    @Override
    public void encode(RecordHeader record, BinaryWriter writer, WriteContext context) {
        final PropertyRecordB value = TypeHelper.cast(record, PropertyRecordB.class);
        writer.writeInt32(value.getIndex());

        // The same isFixed test as in decode chooses the writer, so a record written here can be
        // read back with the same codec.
        if (value.isFixed()) {
            FixedRectangleCodec.writeFixedRectangle(value.getRectangle(), writer);
        } else {
            RectangleCodec.writeRectangle(value.getRectangle(), writer);
        }
    }
}
