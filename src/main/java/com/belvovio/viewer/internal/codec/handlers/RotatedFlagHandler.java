/*
 * Reads and writes a StrokeRecord2 made of an integer, two floats and a rectangle. The integer is
 * stored through setFillMode. The first float is wrapped into the 0..360 range and stored with
 * setStrokeWidth, and the second is stored unchanged with setMiterLimit. isStroked selects the
 * short or the full rectangle codec, and write emits the same fields in the same order.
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
import com.belvovio.viewer.internal.drawing.records2.StrokeRecord2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RotatedFlagHandler extends EmfPlusRecordHandler
{
    @Override
    public boolean read(BaseRecord[] peek, InputStreamReader2 bs, RasterizationState state)
    {
        StrokeRecord2 r = new StrokeRecord2(peek[0]);

        int flags = bs.readInt();
        r.setFillMode(flags);

        float miterLimit = bs.readFloat();
        float strokeWidth = bs.readFloat();
        // bring the first value into the 0..360 range
        miterLimit %= 360;
        // Java's % keeps the dividend's sign, so -90 % 360 is -90 and this adds 360 to give 270;
        // 400 becomes 40 after the modulo and skips this branch.
        if (miterLimit < 0)
        {
            miterLimit += 360;
        }
        r.setStrokeWidth(miterLimit);
        r.setMiterLimit(strokeWidth);

        if (r.isStroked())
        {
            r.copyDashPatternTo(RectShortCodec.readRect(bs));
        }
        else
        {
            r.copyDashPatternTo(RectCodec.readRect(bs));
        }

        peek[0] = r;
        return true;
    }

    @Override
    public void write(BaseRecord record, BinaryWriter w, PageCursor c)
    {
        StrokeRecord2 s = TypeHelper.cast(record, StrokeRecord2.class);
        w.writeInt(s.getFillMode());

        // getStrokeWidth is written first, in the position read took it from, so the wrapped value
        // is written back in place of the raw first float.
        w.writeFloat(s.getStrokeWidth());
        w.writeFloat(s.getMiterLimit());

        if (s.isStroked())
        {
            RectShortCodec.writeRect(s.getDashPattern(), w);
        }
        else
        {
            RectCodec.writeRect(s.getDashPattern(), w);
        }
    }
}
