/*
 * A chord record: it builds a closed Arc2D.CHORD from the inherited arc data and the renderer's
 * arc direction, fills it, and strokes it as well when the renderer has a custom paint.
 */
package com.belvovio.viewer.internal.metafile.shapes;

import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.geom.Arc2D;

public final class WmfChord
        extends WmfArcRecord
{
    @Override
    public int getRecordCount()
    {
        return 2096;
    }

    @Override
    public void playRecord( GraphicsRenderer renderer, Metafile2 data, int recordIndex )
            throws ImageException2
    {
        Arc2D.Float arc = createArc( renderer.getState().getArcDirection(), Arc2D.CHORD );
        renderer.fillShape( arc );
        // The outline is drawn over the fill only when hasCustomPaint reports true.
        if ( renderer.hasCustomPaint() )
        {
            renderer.drawShape( arc );
        }
        super.playRecord( renderer, data, recordIndex );
    }
}
