/*
 * Record 301 that hands its word value to the renderer's selectObject during playback.
 */
package com.belvovio.viewer.internal.c.a.t.b.records2;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

public final class SelectObjectRecord extends com.belvovio.viewer.internal.imaging.core.formats.wmf.records.WordRecord {

    public SelectObjectRecord() {
        super();
    }

    /**
     * Sets value directly through WordRecord, so this record can be played without parsing any
     * bytes.
     */
    public SelectObjectRecord(int value) {
        super(value);
    }

    @Override
    public int getRecordCount() {
        return 301;
    }

    @Override
    public void playRecord(GraphicsRenderer graphicsRenderer, Metafile2 wmf, int parameter) throws ImageException2 {
        graphicsRenderer.selectObject(this.value);
        super.playRecord(graphicsRenderer, wmf, parameter);
    }

}
