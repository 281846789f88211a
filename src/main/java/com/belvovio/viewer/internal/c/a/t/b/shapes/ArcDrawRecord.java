/*
 * Builds an arc closed by a chord from the ArcShape geometry and fills it, then strokes the same
 * shape too when the renderer reports a custom paint.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import java.awt.geom.Arc2D;

public final class ArcDrawRecord extends ArcShape {

    @Override
    public int getRecordCount() {
        return 46;
    }

    @Override
    public void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offset) throws ImageException2 {
        int arcDirection = renderer.getState().getArcDirection();
        final int arcType = Arc2D.CHORD;
        Arc2D.Float arc = createArc(arcDirection, arcType);
        renderer.fillShape(arc);
        // Without a custom paint the record produces only the filled region, with the chord line
        // closing it.
        if (renderer.hasCustomPaint()) {
            renderer.drawShape(arc);
        }
    }

}
