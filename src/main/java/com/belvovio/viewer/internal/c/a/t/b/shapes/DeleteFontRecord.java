/*
 * Renders the points read by PointsRecord through the renderer's drawPolylineFull; this class only
 * chooses that call and the fixed count of 6.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public final class DeleteFontRecord extends PointsRecord {

    @Override
    public int getRecordCount() {
        return 6;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offset) throws ImageException2 {
        renderer.drawPolylineFull(points);
    }

}
