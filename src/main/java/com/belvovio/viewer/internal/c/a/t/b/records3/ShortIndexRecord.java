/*
 * Record holding one short, which becomes the renderer's composite mode on playback before the
 * base playback runs.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

/**
 * WMF record that passes its value to the renderer's composite mode.
 */
public final class ShortIndexRecord extends ShortValueRecord2 {

    public ShortIndexRecord() {
        super();
    }

    /**
     * Stores the value directly, so the record can be made in code without calling read. A later
     * read call would overwrite this value.
     */
    public ShortIndexRecord(short relValue) {
        this.value = relValue;
    }

    @Override
    public int getRecordCount() {
        return 260;
    }

    @Override
    public void playRecord(GraphicsRenderer r, Metafile2 container, int parameterCount)
            throws ImageException2 {
        r.setCompositeMode(value);
        super.playRecord(r, container, parameterCount);
    }
}
