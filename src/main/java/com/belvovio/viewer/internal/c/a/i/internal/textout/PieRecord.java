/*
 * Arc record built as an Arc2D.OPEN, with no closing line. Layout and angles come from
 * AbstractArcRecord.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.errors.FormatException2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

public final class PieRecord extends AbstractArcRecord 
{
    public PieRecord(Rectangle bounds, Point startPoint, Point endPoint)
    {
        super(bounds, startPoint, endPoint);
    }

    public PieRecord()
    {
    }

    @Override
    public int getType() 
    {
        return 2071;
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int index) throws FormatException2 
    {
        // The open arc is passed to addShape only. No fillShape call is made, unlike the other arc
        // records.
        context.addShape(createArc(context.getState().getArcDirection(), Arc2D.OPEN));
        super.render(context, metafile, index);
    }
}
