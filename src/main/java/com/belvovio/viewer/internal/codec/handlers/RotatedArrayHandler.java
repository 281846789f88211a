/*
 * Reads and writes a SplineRecord made of an integer count, a float weight, a point count and that
 * many points. The point layout follows the flags in priority order: delta encoding if
 * isDeltaEncoded, else short points if isCompressed, else full points. write tests the flags in
 * the same order, so a record is written back in the layout it was read in.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.emf.records2.PointCodec;
import com.belvovio.viewer.internal.emf.records2.PointDeltaCodec;
import com.belvovio.viewer.internal.emf.records2.PointShortCodec;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.SplineRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RotatedArrayHandler extends EmfPlusRecordHandler
{
    @Override
    public boolean read(BaseRecord[] peek, InputStreamReader2 bs, RasterizationState state)
    {
        SplineRecord tensionRecord = new SplineRecord(peek[0]);

        int index = bs.readInt();
        // The first integer is stored as the record's count and is separate from the point count
        // read below.
        tensionRecord.setCount(index);

        float tension = bs.readFloat();
        tensionRecord.setWeight(tension);

        int length = bs.readInt();
        // A point count below 0 or above the value peek[0].getOffset() returns throws
        // IllegalArgumentException before any points are read, so peek[0] is left unchanged.
        if (length < 0 || length > peek[0].getOffset())
        {
            throw new IllegalArgumentException("Point count does not fit the record data.");
        }

        if (tensionRecord.isDeltaEncoded())
        {
            tensionRecord.setItems(PointDeltaCodec.readPoints(length, bs));
        }
        else if (tensionRecord.isCompressed())
        {
            tensionRecord.setItems(PointShortCodec.readPoints(length, bs));
        }
        else
        {
            tensionRecord.setItems(PointCodec.readPoints(length, bs));
        }

        peek[0] = tensionRecord;
        return true;
    }

    @Override
    public void write(BaseRecord record, BinaryWriter w, PageCursor c)
    {
        SplineRecord e = TypeHelper.cast(record, SplineRecord.class);

        w.writeInt(e.getCount());
        w.writeFloat(e.getWeight());
        // Fields are written as int, float, int in the order read consumes them, and the point
        // count comes from the array length.
        w.writeInt(e.getItems().length);

        if (e.isDeltaEncoded())
        {
            PointDeltaCodec.writePoints(e.getItems(), w);
        }
        else if (e.isCompressed())
        {
            PointShortCodec.writePoints(e.getItems(), w);
        }
        else
        {
            PointCodec.writePoints(e.getItems(), w);
        }
    }
}
