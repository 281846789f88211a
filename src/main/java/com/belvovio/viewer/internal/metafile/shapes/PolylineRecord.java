/*
 * A point-list record whose playback draws the inherited points as an open polyline through the
 * renderer and then runs the base playRecord; it reports 805 from getRecordCount.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Point;

public final class PolylineRecord extends WmfPointListRecord
{

    public PolylineRecord()
    {
    }

    public PolylineRecord(Point[] points)
    {
        super(points);
    }

    @Override
    public int getRecordCount()
    {
        return 805;
    }

    @Override
    public void playRecord(GraphicsRenderer graphics, Metafile2 metafile, int recordIndex) throws ImageException2
    {
        graphics.drawPolyline(points);
        // The base playback runs only after the line has been drawn.
        super.playRecord(graphics, metafile, recordIndex);
    }
}
