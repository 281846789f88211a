/*
 * Arc record filled as an Arc2D.CHORD, meaning the arc is closed by a straight line between its
 * two ends. Layout and angle handling come from AbstractArcRecord.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.errors.FormatException2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

final public class ChordRecord extends AbstractArcRecord
{
    protected ChordRecord(Rectangle bounds, Point startPoint, Point endPoint)
    {
        super(bounds, startPoint, endPoint);
    }

    public ChordRecord()
    {
    }

    @Override
    public int getType()
    {
        return 2096;
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int index) throws FormatException2
    {
        // The arc direction comes from the current drawing state, so an earlier record that
        // changes it affects this sweep.
        Arc2D.Float arc = createArc(context.getState().getArcDirection(), Arc2D.CHORD);
        context.fillShape(arc);
        // When hasCustomPaint reports true, the shape is also passed to addShape after being
        // filled.
        if (context.hasCustomPaint())
        {
            context.addShape(arc);
        }
        super.render(context, metafile, index);
    }
}
