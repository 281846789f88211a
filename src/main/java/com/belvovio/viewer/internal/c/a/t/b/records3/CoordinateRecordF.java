/*
 * Record 544 whose point is passed as separate x and y values to the renderer's
 * clipWithTranslation during playback. Only the default constructor exists, so the point must come
 * from read.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

public final class CoordinateRecordF extends com.belvovio.viewer.internal.imaging.core.formats.wmf.records.PointRecord {
    @Override
    public int getRecordCount() {
        return 544;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        renderer.clipWithTranslation(this.point.x, this.point.y);
        super.playRecord(renderer, meta, ref);
    }
}
