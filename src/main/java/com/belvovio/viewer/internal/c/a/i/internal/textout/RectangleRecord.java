/*
 * Record that fills the bounds read by RectRecord as a plain rectangle. It adds no data of its
 * own.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.RectRecord;
import java.awt.Rectangle;

/// <p>Contains functionality to handle Rectangle record.</p>
public final class RectangleRecord extends RectRecord 
{
    public RectangleRecord()
    {
    }

    public RectangleRecord(Rectangle bounds)
    {
        super(bounds);
    }

    @Override
    public int getType() 
    {
        return 1051;
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int index) throws FormatException2
    {
        // The bounds object itself is passed as the shape, with no copy made here.
        context.fillShape(bounds);
        // When hasCustomPaint reports true, the rectangle is also passed to addShape after being
        // filled.
        if (context.hasCustomPaint())
        {
            context.addShape(bounds);
        }
        super.render(context, metafile, index);
    }
}
