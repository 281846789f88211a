/*
 * Reads and writes an ObjectRecord made of an integer value, a point count, then that many points.
 * The value is stored before the compression test, and isCompressed chooses between the short and
 * the full point codec. write follows the same order: value, count, points.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.emf.records2.PointCodec;
import com.belvovio.viewer.internal.emf.records2.PointShortCodec;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.ObjectRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class IndexedArrayHandler extends EmfPlusRecordHandler
{
    @Override
    public boolean read(BaseRecord[] peek, InputStreamReader2 bs, RasterizationState state)
    {
        ObjectRecord objectRecord = new ObjectRecord(peek[0]);

        int type = bs.readInt();
        objectRecord.setValue(type);

        int dataLength = bs.readInt();
        // The count must lie between 0 and the value peek[0].getOffset() returns. Outside that
        // range an IllegalArgumentException is thrown instead of returning false, and peek[0]
        // keeps the original record.
        if (dataLength < 0 || dataLength > peek[0].getOffset())
        {
            throw new IllegalArgumentException("Point count does not fit the record data.");
        }

        if (objectRecord.isCompressed())
        {
            objectRecord.setItems(PointShortCodec.readPoints(dataLength, bs));
        }
        else
        {
            objectRecord.setItems(PointCodec.readPoints(dataLength, bs));
        }

        peek[0] = objectRecord;
        return true;
    }

    @Override
    public void write(BaseRecord record, BinaryWriter w, PageCursor c)
    {
        ObjectRecord e = TypeHelper.cast(record, ObjectRecord.class);
        w.writeInt(e.getValue());
        // The count is taken from the array length, so it stays consistent with the points written
        // even if the items were replaced after reading.
        w.writeInt(e.getItems().length);

        if (e.isCompressed())
        {
            PointShortCodec.writePoints(e.getItems(), w);
        }
        else
        {
            PointCodec.writePoints(e.getItems(), w);
        }
    }
}
