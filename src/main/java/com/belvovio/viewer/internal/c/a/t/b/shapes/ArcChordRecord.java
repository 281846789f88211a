/*
 * Builds an open arc from the ArcShape geometry and hands it to the renderer's drawShape, so only
 * the curve is stroked.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import java.awt.geom.Arc2D;

public final class ArcChordRecord extends ArcShape {

    @Override
    public int getRecordCount() {
        return 45;
    }

    @Override
    public void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offset) throws ImageException2 {
        // The sweep direction comes from the renderer's current state at render time, not from the
        // record bytes.
        int arcDirection = renderer.getState().getArcDirection();
        final int arcType = Arc2D.OPEN;
        renderer.drawShape(createArc(arcDirection, arcType));
    }

}
