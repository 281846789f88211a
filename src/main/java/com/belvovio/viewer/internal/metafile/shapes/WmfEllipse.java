/*
 * An ellipse record whose only data is the rectangle read by RectRecord. Playback fills an
 * Ellipse2D inscribed in that rectangle and strokes it too when the renderer has a custom paint,
 * then runs the inherited playRecord.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.RectRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;

public final class WmfEllipse
        extends RectRecord
{
    public WmfEllipse( Rectangle bounds )
    {
        super( bounds );
    }

    public WmfEllipse()
    {
    }

    @Override
    public int getRecordCount()
    {
        return 1048;
    }

    @Override
    public void playRecord( GraphicsRenderer renderer, Metafile2 data, int recordIndex )
            throws ImageException2
    {
        // The integer bounds become the ellipse's frame, so the ellipse touches each side of the
        // rectangle at its midpoint.
        Ellipse2D.Float shape = new Ellipse2D.Float(
                bounds.x, bounds.y, bounds.width, bounds.height );

        renderer.fillShape( shape );
        // Only when hasCustomPaint is true is the outline drawn over the fill.
        if ( renderer.hasCustomPaint() )
        {
            renderer.drawShape( shape );
        }

        super.playRecord( renderer, data, recordIndex );
    }
}
