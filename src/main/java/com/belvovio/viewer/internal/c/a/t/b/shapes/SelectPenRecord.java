/*
 * Draws the points read by IntPointsRecord as a polyline through drawPolyline; this class adds
 * only that call and the fixed count of 87.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public final class SelectPenRecord extends IntPointsRecord {

    @Override
    public int getRecordCount() {
        return 87;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offset) throws ImageException2 {
        renderer.drawPolyline(points);
    }

}
