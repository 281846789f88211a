/*
 * Reads and writes a RatioItemsObject record that carries a float ratio, a count and a range of
 * points. Decode puts the new object in records[0] in place of the generic header. In both
 * directions isFlag14 picks the point format: fixed-point ranges when it is set, plain points
 * otherwise. The flag must therefore be on the header before decode and on the object before
 * encode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.FixedPointCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.PointCodec;
import com.belvovio.viewer.internal.pd.internal.objects.RatioItemsObject;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class ComponentDataCodec extends BaseCodec {
    @Override
    public boolean decode(RecordHeader[] records, BinaryReader reader, ReadContext context) {
        RatioItemsObject record = new RatioItemsObject(records[0]);
        record.setRatio(reader.readFloat());
        // Read only to pass to the range reader below; it is not stored on the record.
        int offsetToPoints = reader.readInt32();
        record.setCount(reader.readInt32());
        int pointsGroups = reader.readInt32();
        if (record.isFlag14()) {
            record.setItems(FixedPointCodec.readFixedPointRange(offsetToPoints, pointsGroups, reader));
        } else {
            record.setItems(PointCodec.readPointRange(offsetToPoints, pointsGroups, reader));
        }
        records[0] = record;
        return true;
    }

    @Override
    public void encode(RecordHeader record, BinaryWriter writer, WriteContext context) {
        RatioItemsObject cast = TypeHelper.cast(record, RatioItemsObject.class);
        writer.writeSingle(cast.getRatio());
        // A zero goes in the slot that decode reads as offsetToPoints, and the groups slot is
        // filled from the items array length rather than from a stored value.
        writer.writeInt32(0);
        writer.writeInt32(cast.getCount());
        writer.writeInt32(cast.getItems().length);
        if (cast.isFlag14()) {
            // Writes from index 0 of the items, matching the fixed-point branch of decode.
            FixedPointCodec.writeFixedPointsFrom(cast.getItems(), 0, writer);
        } else {
            PointCodec.writePoints(cast.getItems(), writer);
        }
    }
}
