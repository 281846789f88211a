/*
 * Record holding one short, read by the base class, that sets the renderer's letter spacing on
 * playback before the base playback runs.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

/**
 * WMF record that passes its value to the renderer's letter spacing.
 */
public final class ShortLengthRecord extends ShortValueRecord2 {

    @Override
    public int getRecordCount() {
        return 264;
    }

    @Override
    public void playRecord(GraphicsRenderer r, Metafile2 container, int parameterCount)
            throws ImageException2 {
        // The raw short is passed on as read, with no scaling.
        r.setLetterSpacing(value);
        super.playRecord(r, container, parameterCount);

    }
}
