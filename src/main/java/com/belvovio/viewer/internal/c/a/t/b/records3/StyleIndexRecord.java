/*
 * Record holding one short, read by the base class, that is applied as the renderer's map mode
 * when played.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

/**
 * WMF record that passes its value to the renderer's map mode.
 */
public final class StyleIndexRecord extends ShortValueRecord2 {

    @Override
    public int getRecordCount() {
        return 259;
    }

    @Override
    public void playRecord(GraphicsRenderer r, Metafile2 container, int parameterCount)
            throws ImageException2 {
        // Map mode is set before the base playback, which receives the unchanged arguments.
        r.setMapMode(value);
        super.playRecord(r, container, parameterCount);
    }
}
