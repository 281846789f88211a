/*
 * Reads and writes a PropertyRecordD body: a 32-bit id, a float weight, a 32-bit point count, then
 * that many points. Delta, fixed or plain point codecs are chosen from isDelta and isFixed, in
 * that order of priority. decode checks the count against the header's offset value before reading
 * points. encode writes the same fields with the count taken from the points length.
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
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.pd.internal.objects.PropertyRecordD;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class TypedValueHandler extends BaseCodec {
    @Override
    public boolean decode(RecordHeader[] recordArray, BinaryReader source, ReadContext context) {
        final PropertyRecordD value = new PropertyRecordD(recordArray[0]);

        value.setId(source.readInt32());
        value.setWeight(source.readFloat());
        final int count = source.readInt32();
        // The count is checked before any point is read. For example, with an offset of 64 a count
        // of 10 passes, while a count of -1 or 100 throws IllegalArgumentException and leaves the
        // array unchanged.
        if (count < 0 || count > recordArray[0].getOffset()) {
            throw new IllegalArgumentException("Point count does not fit the record data.");
        }

        // isDelta is tested first, so a record that reports both delta and fixed is read with the
        // delta codec. encode uses the same order, which keeps a written record readable.
        if (value.isDelta()) {
            value.setPoints(DeltaPointCodec.readDeltaPoints(count, source));
        } else if (value.isFixed()) {
            value.setPoints(FixedPointCodec.readFixedPoints(count, source));
        } else {
            value.setPoints(PointCodec.readPoints(count, source));
        }
        recordArray[0] = value;
        return true;
    }

    @Override
    public void encode(RecordHeader record, BinaryWriter writer, WriteContext context) {
        final PropertyRecordD value = TypeHelper.cast(record, PropertyRecordD.class);
        writer.writeInt32(value.getId());
        writer.writeSingle(value.getWeight());
        // The count comes from the points length, so it matches the points written right after it.
        writer.writeInt32(value.getPoints().length);
        if (value.isDelta()) {
            DeltaPointCodec.writeDeltaPoints(value.getPoints(), writer);
        } else if (value.isFixed()) {
            FixedPointCodec.writeFixedPoints(value.getPoints(), writer);
        } else {
            PointCodec.writePoints(value.getPoints(), writer);
        }
    }
}
