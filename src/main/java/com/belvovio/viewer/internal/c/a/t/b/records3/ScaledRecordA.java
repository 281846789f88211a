/*
 * Record 1045 that passes the bounds read by RectRecord to applyRectMode with mode 4.
 * ScaledRecordD differs only in using mode 1 and record number 1046.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

public final class ScaledRecordA extends com.belvovio.viewer.internal.imaging.core.formats.wmf.records.RectRecord {

    @Override
    public int getRecordCount() {
        return 1045;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        renderer.applyRectMode(this.bounds, 4);
        super.playRecord(renderer, meta, ref);
    }
}
