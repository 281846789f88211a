/*
 * An arc record drawn as an open outline. playRecord builds an Arc2D from the inherited bounds,
 * start and end points, using the renderer state's arc direction. It strokes the arc with
 * drawShape and then hands on to the inherited playRecord.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

public final class WmfArc
        extends WmfArcRecord
{
    public WmfArc( Rectangle bounds, Point start, Point end )
    {
        super( bounds, start, end );
    }

    public WmfArc()
    {
    }

    @Override
    public int getRecordCount()
    {
        return 2071;
    }

    @Override
    public void playRecord( GraphicsRenderer renderer, Metafile2 data, int recordIndex )
            throws ImageException2
    {
        // Arc2D.OPEN joins neither the ends to each other nor to the centre, so only the curve is
        // stroked.
        Arc2D.Float arc = createArc( renderer.getState().getArcDirection(), Arc2D.OPEN );
        renderer.drawShape( arc );
        super.playRecord( renderer, data, recordIndex );
    }
}
