/*
 * Decodes and encodes an IndexedItemsObject: four int32 fields, one short code per count, a point
 * list and an optional matrix. In decode, the 0x04 bit of the end index sets how many points
 * follow, and an extra value of 1 adds a matrix. Encode writes the points array as it stands. So
 * when that bit is set the array must hold a single point, or the bytes will not read back the
 * same.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.BaseCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.BinaryIo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.MatrixCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec.PointCodec;
import com.belvovio.viewer.internal.pd.internal.objects.IndexedItemsObject;
import com.belvovio.viewer.internal.pd.internal.objects.RecordHeader;

public class MatrixObjectCodec extends BaseCodec {
    @Override
    public boolean decode(RecordHeader[] records, BinaryReader reader, ReadContext context) {
        IndexedItemsObject record = new IndexedItemsObject(records[0]);
        record.setStartIndex(reader.readInt32());
        record.setEndIndex(reader.readInt32());
        record.setExtra(reader.readInt32());
        record.setCount(reader.readInt32());
        // Guards the count, which sizes the codes and, when the bit is clear, the points, against
        // negative values or values above the header's offset.
        if (record.getCount() < 0 || record.getCount() > records[0].getOffset()) {
            throw new IllegalArgumentException("Point count does not fit the record data.");
        }
        record.setCodes(BinaryIo.readShorts(record.getCount(), reader));

        // with bit 4 set only a single point follows
        int itemCount = 1;
        // For example, end index 0x06 with count 5 reads 5 codes and 1 point, while end index 0x02
        // reads 5 codes and 5 points.
        if ((record.getEndIndex() & 0x04)
                != 0x04)
        {
            itemCount = record.getCount();
        }
        record.setItems(PointCodec.readPoints(itemCount, reader));
        if (record.getExtra() == 1)
        {
            record.setContext(MatrixCodec.readMatrix(reader));
        }

        records[0] = record;
        return true;
    }

    @Override
    public void encode(RecordHeader record, BinaryWriter writer, WriteContext context) {
        IndexedItemsObject cast = TypeHelper.cast(record, IndexedItemsObject.class);
        writer.writeInt32(cast.getStartIndex());
        writer.writeInt32(cast.getEndIndex());
        writer.writeInt32(cast.getExtra());
        writer.writeInt32(cast.getCount());
        BinaryIo.writeShorts(cast.getCodes(), writer);

        PointCodec.writePoints(cast.getItems(), writer);

        // Same test as in decode, so the matrix is written only when extra is exactly 1.
        if (cast.getExtra() == 1)
        {
            MatrixCodec.writeMatrix(cast.getContext(), writer);
        }
    }
}
