/*
 * A point-list record whose playback strokes the inherited points as a polygon through the
 * renderer and then runs the base playRecord; it reports 804 from getRecordCount.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Point;

public final class PolygonRecord extends WmfPointListRecord
{
    public PolygonRecord()
    {
    }

    public PolygonRecord(Point[] points)
    {
        super(points);
    }

    @Override
    public int getRecordCount()
    {
        return 804;
    }

    @Override
    public void playRecord(GraphicsRenderer graphics, Metafile2 metafile, int recordIndex) throws ImageException2
    {
        graphics.strokePolygon(points);
        // The base playback runs only after the outline has been stroked.
        super.playRecord(graphics, metafile, recordIndex);
    }
}
