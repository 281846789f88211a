/*
 * Record 527 that offsets the renderer's window origin by the point read from the record. Only the
 * default constructor exists, so read must supply the point.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

public final class CoordinateRecordH extends com.belvovio.viewer.internal.imaging.core.formats.wmf.records.PointRecord {
    @Override
    public int getRecordCount() {
        return 527;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        renderer.offsetWindowOrigin(this.point.x, this.point.y);
        super.playRecord(renderer, meta, ref);
    }

}
