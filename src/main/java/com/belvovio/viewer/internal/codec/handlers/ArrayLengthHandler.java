/*
 * Reads and writes a ClipRecord made of a point count followed by that many points in one of three
 * layouts. The flags are tested in priority order: hasStroke selects delta-encoded points,
 * otherwise isFilled selects short points, otherwise full points are used. write tests the flags
 * in the same order, so both directions agree on the layout.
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
import com.belvovio.viewer.internal.drawing.records2.ClipRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ArrayLengthHandler extends EmfPlusRecordHandler
{
    @Override
    public boolean read(BaseRecord[] peek, InputStreamReader2 bs, RasterizationState state)
    {
        ClipRecord r = new ClipRecord(peek[0]);
        int numPoints = bs.readInt();
        // If the count is negative or above the value peek[0].getOffset() returns, read returns
        // false without reading any points and without replacing peek[0].
        if (numPoints < 0 || numPoints > peek[0].getOffset())
        {
            return false;
        }

        if (r.hasStroke())
        {
            r.setItems(PointDeltaCodec.readPoints(numPoints, bs));

        }
        else if (r.isFilled())
        {
            r.setItems(PointShortCodec.readPoints(numPoints, bs));
        }
        else
        {
            r.setItems(PointCodec.readPoints(numPoints, bs));
        }

        // peek[0] is replaced only on success, so the caller receives the typed record only once
        // its points are decoded.
        peek[0] = r;
        return true;
    }

    @Override
    public void write(BaseRecord record, BinaryWriter w, PageCursor c)
    {
        ClipRecord f = TypeHelper.cast(record, ClipRecord.class);

        // The count written is the array length, so it always matches the number of points that
        // follow.
        w.writeInt(f.getItems().length);

        if (f.hasStroke())
        {
            PointDeltaCodec.writePoints(f.getItems(), w);
        }
        else if (f.isFilled())
        {
            PointShortCodec.writePoints(f.getItems(), w);
        }
        else
        {
            PointCodec.writePoints(f.getItems(), w);
        }
    }
}
