/*
 * Record holding one point from PointRecord, which render passes to the context's lineTo.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.PointRecord;

public final class SetOriginRecord extends PointRecord
{
    public SetOriginRecord()
    {
    }

    public SetOriginRecord(int x, int y)
    {
        super(x, y);
    }

    @Override
    public int getType()
    {
        return 531;
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int index) throws FormatException2
    {
        // Passes the stored point to lineTo, so its effect depends on the context's current
        // position.
        context.lineTo(point.x, point.y);
        super.render(context, metafile, index);
    }
}
