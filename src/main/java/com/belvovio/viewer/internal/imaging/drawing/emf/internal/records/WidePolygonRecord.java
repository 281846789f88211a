/*
 * The 8-byte-point counterpart of PolygonRecord: it uses WidePointArrayRecordBase's layout and, on
 * playback, passes its points to the renderer's strokePolygon.
 */
package com.belvovio.viewer.internal.imaging.drawing.emf.internal.records;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.errors.FormatException2;

import java.awt.Point;
import java.awt.Rectangle;

public final class WidePolygonRecord extends WidePointArrayRecordBase
{
    public WidePolygonRecord()
    {
    }

    public WidePolygonRecord(Point[] points, Rectangle bounds)
    {
        // Stores the caller's array itself, not a copy, so later edits to that array change what
        // gets written and drawn.
        this.points = points;
        this.bounds = bounds;
    }

    @Override
    public int getType()
    {
        return 5;
    }

    @Override
    protected void processRecord(GraphicsRenderer graphics, Metafile2 image, int recordIndex)
            throws FormatException2
    {
        graphics.strokePolygon(points);
    }
}
