/*
 * Record 1046 (0x0416) that passes its RectRecord bounds to the renderer's applyRectMode with mode
 * 1.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.core.formats.wmf.records.RectRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

/**
 * 0x0416
 */
public final class ScaledRecordD extends RectRecord {

    public ScaledRecordD() {
    }

    @Override
    public int getRecordCount() {
        return 1046;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        // Mode 1 is the only difference from ScaledRecordA, which passes 4 for record 1045.
        renderer.applyRectMode(this.bounds, 1);
        super.playRecord(renderer, meta, ref);
    }

}
