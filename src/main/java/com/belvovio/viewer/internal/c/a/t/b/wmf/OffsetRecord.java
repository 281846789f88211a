/*
 * Reads a point through PointRecord and, when rendered, passes its x and y to the renderer's
 * offsetOrigin. How the origin moves is up to the renderer.
 */
package com.belvovio.viewer.internal.c.a.t.b.wmf;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.base.PointRecord;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public final class OffsetRecord extends PointRecord {

    @Override
    public int getRecordCount() {
        return 26;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int state) throws ImageException2 {
        renderer.offsetOrigin(this.point.x, this.point.y);
    }
}
