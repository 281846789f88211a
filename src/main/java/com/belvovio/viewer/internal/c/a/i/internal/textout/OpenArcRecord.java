/*
 * Arc record filled as an Arc2D.PIE, meaning the arc is closed by straight lines from both ends to
 * the centre of the bounds. Layout and angle handling come from AbstractArcRecord.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.errors.FormatException2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

public final class OpenArcRecord extends AbstractArcRecord
{
    public OpenArcRecord(Rectangle bounds, Point startPoint, Point endPoint)
    {
        super(bounds, startPoint, endPoint);
    }

    public OpenArcRecord()
    {
    }

    @Override
    public int getType() 
    {
        return 2074;
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int index) throws FormatException2 
    {
        // The arc direction comes from the current drawing state, which can change the sweep's
        // sign.
        Arc2D.Float arc = createArc(context.getState().getArcDirection(), Arc2D.PIE);
        context.fillShape(arc);
        // When hasCustomPaint reports true, the wedge is also passed to addShape after being
        // filled.
        if (context.hasCustomPaint())
        {
            context.addShape(arc);
        }
        super.render(context, metafile, index);
    }
}
