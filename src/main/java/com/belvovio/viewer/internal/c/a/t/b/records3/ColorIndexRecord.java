/*
 * Record whose playback hands the inherited size to the renderer's font mode, then runs the base
 * playback with unchanged arguments.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

/**
 * WMF record that passes its size to the renderer's font mode.
 */
public final class ColorIndexRecord extends AbstractSizeRecord {

    @Override
    public int getRecordCount() {
        return 526;
    }

    @Override
    public void playRecord(GraphicsRenderer r, Metafile2 container, int parameterCount)
            throws ImageException2 {
        // Font mode is set before the base step runs, so the two calls must keep this order.
        r.applyFontMode(size);
        super.playRecord(r, container, parameterCount);
    }

}
