/*
 * Record 532 (0x0214) that moves the renderer's current point to the coordinates held by
 * PointRecord, which are read from bytes or given to the int constructor.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

/**
 * 0x0214
 */
public final class CoordinateRecordE extends com.belvovio.viewer.internal.imaging.core.formats.wmf.records.PointRecord {

    public CoordinateRecordE()  {
        super();
    }

    /**
     * Sets the point directly, so playRecord can run without read.
     */
    public CoordinateRecordE(int x, int y) {
        super(x, y);
    }

    @Override
    public int getRecordCount() {
        return 532;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        renderer.moveToPoint(this.point.x, this.point.y);
        super.playRecord(renderer, meta, ref);
    }

}
