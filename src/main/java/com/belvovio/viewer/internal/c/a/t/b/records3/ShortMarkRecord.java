/*
 * Record holding one short, read by the base class, that is applied as the renderer's raster
 * operation on playback.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

/**
 * WMF record that passes its value to the renderer's raster operation.
 */
public final class ShortMarkRecord extends ShortValueRecord2 {

    @Override
    public int getRecordCount() {
        return 262;
    }

    @Override
    public void playRecord(GraphicsRenderer r, Metafile2 container, int parameterCount)
            throws ImageException2 {
        // Raster operation is set first; the base playback then runs with the same arguments.
        r.setRasterOp(value);
        super.playRecord(r, container, parameterCount);
    }
}
