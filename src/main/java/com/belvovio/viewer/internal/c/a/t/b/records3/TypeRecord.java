/*
 * Record 523 that sets the renderer's window origin to the point read by PointRecord.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

public final class TypeRecord extends com.belvovio.viewer.internal.imaging.core.formats.wmf.records.PointRecord {
    @Override
    public int getRecordCount() {
        return 523;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        // The point object itself is passed, unlike CoordinateRecordH, which offsets the window
        // origin by separate x and y values.
        renderer.setWindowOrigin(this.point);
        super.playRecord(renderer, meta, ref);
    }
}
