/*
 * Record 525 that sets the renderer's viewport origin to the point read from the record.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

public final class ViewportOriginRecord extends com.belvovio.viewer.internal.imaging.core.formats.wmf.records.PointRecord {

    @Override
    public int getRecordCount() {
        return 525;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        // This sets the origin outright, whereas CoordinateRecordG offsets it; both take the point
        // from PointRecord.
        renderer.setViewportOrigin(this.point);
        super.playRecord(renderer, meta, ref);
    }

}
