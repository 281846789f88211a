/*
 * Record that fills the ellipse inscribed in the bounds read by RectRecord. It adds no data of its
 * own and reuses RectRecord's layout and size.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.RectRecord;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

/// <p>Contains functionality to handle Ellipse record.</p>
public final class EllipseRecord extends RectRecord
{
    public EllipseRecord(Rectangle bounds)
    {
        super(bounds);
    }

    public EllipseRecord()
    {
    }

    @Override
    public int getType()
    {
        return 1048;
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int index) throws FormatException2
    {
        // The ellipse is built in float coordinates from the integer bounds, so it touches the
        // rectangle's edges exactly.
        Ellipse2D.Float ellipse = new Ellipse2D.Float(bounds.x, bounds.y, bounds.width, bounds.height);
        context.fillShape(ellipse);
        // When hasCustomPaint reports true, the ellipse is also passed to addShape after being
        // filled.
        if (context.hasCustomPaint())
        {
            context.addShape(ellipse);
        }
        super.render(context, metafile, index);
    }
}
