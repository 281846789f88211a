/*
 * Size record that on playback passes its dimension to graphics.setPositionExtent, then the base
 * play, and also exposes that dimension to callers.
 */
package com.belvovio.viewer.internal.metafile.records3;

import java.awt.Dimension;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;

public final class WindowExtentRecord extends DimensionRecord {
    @Override
    public int getType() {
        return 524;
    }

    @Override
    public void play(com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext graphics, com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2 metafile, int pageHeight) throws GraphicsException {
        graphics.setPositionExtent(size);
        super.play(graphics, metafile, pageHeight);
    }

    /**
     * Returns the stored Dimension, not a copy, so caller edits change what play and writeTo see;
     * null before read.
     */
    public Dimension getSize() {
        return size;
    }
}
