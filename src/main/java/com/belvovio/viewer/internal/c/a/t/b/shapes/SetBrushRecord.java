/*
 * Passes the points read by PointsRecord to strokePolygon, so they are outlined as a closed
 * polygon rather than filled; the count is fixed at 3.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public final class SetBrushRecord extends PointsRecord {

    @Override
    public int getRecordCount() {
        return 3;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offset) throws ImageException2 {
        renderer.strokePolygon(points);
    }

}
