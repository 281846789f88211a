/*
 * Handles a PropertyRecordC whose payload is only an int32 point count followed by the points.
 * Decode checks the count, then picks delta, fixed-point or plain point decoding from the record's
 * flags, testing delta first. Encode writes the array length and uses the same order of tests, so
 * the output keeps the input's format.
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
import com.belvovio.viewer.internal.pd.internal.objects.PropertyRecordC;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class LengthPrefixedCodec extends BaseCodec {
    @Override
    public boolean decode(RecordHeader[] records, BinaryReader reader, ReadContext rcontext) {
        PropertyRecordC record = new PropertyRecordC(records[0]);
        int count = reader.readInt32();
        // The header's offset value bounds the count: a negative or larger count throws
        // IllegalArgumentException before any point is read. For example, offset 12 allows counts
        // 0 to 12.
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

        // The typed record goes back to the caller through the first array slot.
        records[0] = record;
        return true;
    }

    @Override
    public void encode(RecordHeader record, BinaryWriter writer, WriteContext context) {
        PropertyRecordC cast = TypeHelper.cast(record, PropertyRecordC.class);
        // The count comes from the points array, so an empty array writes 0 and no points.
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
