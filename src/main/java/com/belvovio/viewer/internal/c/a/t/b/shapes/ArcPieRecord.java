/*
 * Builds an open arc from the ArcShape geometry, using the renderer's current arc direction, and
 * passes it to the renderer's traceShape instead of drawing or filling it.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import java.awt.geom.Arc2D;

public final class ArcPieRecord extends ArcShape {

    @Override
    public int getRecordCount() {
        return 55;
    }

    @Override
    public void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offset) throws ImageException2 {
        int arcDirection = renderer.getState().getArcDirection();
        // OPEN keeps only the curve, with no chord or radii added.
        final int arcType = Arc2D.OPEN;
        renderer.traceShape(createArc(arcDirection, arcType));
    }

}
