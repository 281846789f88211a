/*
 * Point-list record whose points go to addPolyline as one connected line. Layout comes from
 * PointsRecord.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.errors.FormatException2;
import java.awt.Point;

final public class PolylineRecord extends PointsRecord
{
    public PolylineRecord()
    {
    }

    public PolylineRecord(Point[] points)
    {
        super(points);
    }

    @Override
    public int getType() 
    {
        return 805;
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int index) throws FormatException2 
    {
        // Passes the points to addPolyline, not to a fill call.
        context.addPolyline(points);
        super.render(context, metafile, index);
    }
}
