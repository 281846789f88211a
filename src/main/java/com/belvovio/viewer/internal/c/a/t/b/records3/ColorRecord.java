/*
 * Record built either empty or from a color, whose playback sets the renderer's stroke color and
 * then runs the base playback.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Color;

/**
 * WMF record that passes its color to the renderer's stroke color.
 */
public final class ColorRecord extends AbstractColorRecord {

    public ColorRecord() {
    }

    /**
     * Builds the record directly from a color by passing it to the base constructor.
     */
    public ColorRecord(Color color) {
        super(color);
    }

    @Override
    public int getRecordCount() {
        return 521;
    }

    @Override
    public void playRecord(GraphicsRenderer r, Metafile2 container, int parameterCount)
            throws ImageException2 {
        // The stroke color is applied first; the base playback then gets the same renderer,
        // container and count.
        r.setStrokeColor(color);
        super.playRecord(r, container, parameterCount);
    }
}
