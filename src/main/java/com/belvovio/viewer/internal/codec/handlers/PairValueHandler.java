/*
 * Reads and writes a PathRecord laid out as two integers (count, then steps), an end rectangle and
 * a start rectangle. The end rectangle is always in full encoding, while the start rectangle's
 * encoding depends on isClosed. write emits the fields in the same order read consumes them.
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
import com.belvovio.viewer.internal.drawing.records2.PathRecord;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PairValueHandler extends EmfPlusRecordHandler
{
    @Override
    public boolean read(BaseRecord[] peek, InputStreamReader2 bs, RasterizationState state)
    {
        PathRecord r = new PathRecord(peek[0]);
        r.setCount(bs.readInt());
        r.setSteps(bs.readInt());
        // The end rectangle uses the full codec whatever the flags say; only the second rectangle
        // switches to the short form.
        r.copyEndTo(RectCodec.readRect(bs));

        if (r.isClosed())
        {
            r.copyStartTo(RectShortCodec.readRect(bs));
        }
        else
        {
            r.copyStartTo(RectCodec.readRect(bs));
        }

        peek[0] = r;
        return true;
    }

    @Override
    public void write(BaseRecord r, BinaryWriter w, PageCursor c)
    {
        PathRecord se = TypeHelper.cast(r, PathRecord.class);

        w.writeInt(se.getCount());
        w.writeInt(se.getSteps());

        // End is written before start, matching read; swapping the two calls would put each
        // rectangle in the other's field when the record is read again.
        RectCodec.writeRect(se.getEnd(), w);

        if (se.isClosed())
        {
            RectShortCodec.writeRect(se.getStart(), w);
        }
        else
        {
            RectCodec.writeRect(se.getStart(), w);
        }
    }
}
