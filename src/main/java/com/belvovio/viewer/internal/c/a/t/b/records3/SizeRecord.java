/*
 * Record 524 that hands the Dimension read by AbstractSizeRecord to the renderer's setWindowSize
 * and exposes it through getSize.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.awt.Dimension;

public final class SizeRecord extends AbstractSizeRecord {

    @Override
    public int getRecordCount() {
        return 524;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        renderer.setWindowSize(this.size);
        super.playRecord(renderer, meta, ref);
    }

    /**
     * Returns the stored Dimension object itself, which is null before read. Changing it also
     * changes what a later playRecord passes.
     */
    public Dimension getSize() {
        return this.size;
    }
}
