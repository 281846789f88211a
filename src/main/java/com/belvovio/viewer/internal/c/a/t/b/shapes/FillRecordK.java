/*
 * Fills the polygon formed by the points IntPointsRecord reads, via fillPolygon; only the render
 * call and the fixed count of 86 are defined here.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public final class FillRecordK extends IntPointsRecord {

    @Override
    public int getRecordCount() {
        return 86;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offset) throws ImageException2 {
        renderer.fillPolygon(points);
    }

}
