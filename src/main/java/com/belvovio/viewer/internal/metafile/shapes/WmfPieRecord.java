/*
 * A pie record: it builds an Arc2D.PIE from the inherited arc data and the renderer's arc
 * direction, fills the wedge, and strokes it as well when the renderer has a custom paint.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;

public final class WmfPieRecord
        extends WmfArcRecord
{
    public WmfPieRecord( Rectangle bounds, Point start, Point end )
    {
        super( bounds, start, end );
    }

    public WmfPieRecord()
    {
    }

    @Override
    public int getRecordCount()
    {
        return 2074;
    }

    @Override
    public void playRecord( GraphicsRenderer renderer, Metafile2 data, int recordIndex )
            throws ImageException2
    {
        // Arc2D.PIE closes the arc with two lines to the centre of the bounds.
        Arc2D.Float arc = createArc( renderer.getState().getArcDirection(), Arc2D.PIE );
        renderer.fillShape( arc );
        // The outline is drawn only when hasCustomPaint is true.
        if ( renderer.hasCustomPaint() )
        {
            renderer.drawShape( arc );
        }
        super.playRecord( renderer, data, recordIndex );
    }
}
