/*
 * Decodes and encodes a PropertyRecordA: two int32 values, a rectangle, an int32 point count and
 * that many points. Flags on the record choose the point format, and delta encoding is checked
 * before fixed-point, so a record with both flags set uses delta. Encode writes the fields in the
 * same order and takes the count from the points array length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.DeltaPointCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.FixedPointCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.PointCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.RectangleCodec;
import com.belvovio.viewer.internal.pd.internal.objects.PropertyRecordA;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class ConditionalArrayCodec extends BaseCodec {
    @Override
    public boolean decode(RecordHeader[] records, BinaryReader reader, ReadContext rcontext) {
        PropertyRecordA record = new PropertyRecordA(records[0]);
        record.setFirstValue(reader.readInt32());
        record.setSecondValue(reader.readInt32());
        record.setRectangle(RectangleCodec.readRectangle(reader));
        int count = reader.readInt32();
        // Rejects a negative count, or one above the header's offset value, before any points are
        // read. For example, offset 40 with count 41 throws, while count 40 passes.
        if (count < 0 || count > records[0].getOffset()) {
            throw new IllegalArgumentException("Point count does not fit the record data.");
        }
        if (record.isDeltaEncoded()) {
            record.setPoints(DeltaPointCodec.readDeltaPoints(count, reader));
        } else if (record.isFixedEncoded()) {
            record.setPoints(FixedPointCodec.readFixedPoints(count, reader));
        } else {
            record.setPoints(PointCodec.readPoints(count, reader));
        }

        // The typed record replaces the generic header in the caller's array, which is how the
        // result gets back to the caller.
        records[0] = record;
        return true;
    }

    @Override
    public void encode(RecordHeader record, BinaryWriter writer, WriteContext context) {
        PropertyRecordA cast = TypeHelper.cast(record, PropertyRecordA.class);
        writer.writeInt32(cast.getFirstValue());
        writer.writeInt32(cast.getSecondValue());
        RectangleCodec.writeRectangle(cast.getRectangle(), writer);
        // The count written is always the array length, so it matches what the chosen point writer
        // emits.
        writer.writeInt32(cast.getPoints().length);
        if (cast.isDeltaEncoded()) {
            DeltaPointCodec.writeDeltaPoints(cast.getPoints(), writer);
        } else if (cast.isFixedEncoded()) {
            FixedPointCodec.writeFixedPoints(cast.getPoints(), writer);
        } else {
            PointCodec.writePoints(cast.getPoints(), writer);
        }
    }
}
