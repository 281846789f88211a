/*
 * Point-list record whose points are filled as one polygon through fillPolygon. Layout comes from
 * PointsRecord.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.errors.FormatException2;
import java.awt.Point;

public final class PolygonRecord extends PointsRecord
{
    public PolygonRecord()
    {
    }

    public PolygonRecord(Point[] points)
    {
        super(points);
    }

    @Override
    public int getType() 
    {
        return 804;
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int index) throws FormatException2 
    {
        // Passes the whole point array as read, without checking its length.
        context.fillPolygon(points);
        super.render(context, metafile, index);
    }
}
