/*
 * Reads and writes a PointListRecord made of a rectangle count followed by that many rectangles,
 * which are stored with setPoints. The isRelative flag of the wrapped record picks the short or
 * the full rectangle codec, and write tests the same flag so the bytes it emits decode the same
 * way.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.emf.records2.RectCodec;
import com.belvovio.viewer.internal.emf.records2.RectShortCodec;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.PageCursor;
import com.belvovio.viewer.internal.libs.graphics.core.imaging.rasterization.RasterizationState;
import com.belvovio.viewer.internal.drawing.records2.BaseRecord;
import com.belvovio.viewer.internal.drawing.records2.PointListRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ByteArrayHandler extends EmfPlusRecordHandler
{
    @Override
    public boolean read(BaseRecord[] peek, InputStreamReader2 bs, RasterizationState state)
    {
        PointListRecord r = new PointListRecord(peek[0]);
        // The count goes to the codec without a range check, so a negative or oversized value is
        // passed straight to readRects.
        int numRects = bs.readInt();

        if (r.isRelative())
        {
            r.setPoints(RectShortCodec.readRects(numRects, bs));
        }
        else
        {
            r.setPoints(RectCodec.readRects(numRects, bs));
        }

        peek[0] = r;
        return true;
    }

    @Override
    public void write(BaseRecord record, BinaryWriter w, PageCursor c)
    {
        PointListRecord e = TypeHelper.cast(record, PointListRecord.class);

        // The count comes from the array length, so it always equals the number of rectangles
        // written after it.
        w.writeInt(e.getPoints().length);

        if (e.isRelative())
        {
            RectShortCodec.writeRects(e.getPoints(), w);
        }
        else
        {
            RectCodec.writeRects(e.getPoints(), w);
        }
    }
}
